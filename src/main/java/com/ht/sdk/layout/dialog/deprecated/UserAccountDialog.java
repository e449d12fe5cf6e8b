/*
 * What is left of the old user-account dialog: only its LogoutCallback, through which
 * LoginControl.logout tells SdkCenter whether the server accepted the logout.
 */
package com.ht.sdk.layout.dialog.deprecated;

public class UserAccountDialog {

    public interface LogoutCallback {

        void success(String msg);

        void fail(String errMsg);
    }
}
