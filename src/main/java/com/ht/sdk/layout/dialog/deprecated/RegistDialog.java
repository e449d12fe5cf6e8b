/*
 * The old registration dialog, kept for LoginControl.createRegistDialog. It is the login dialog,
 * LoginNewDialog, opened on its registration page: after the usual setup it goes back to the
 * account page and follows that page's register link, the same way a user would.
 */
package com.ht.sdk.layout.dialog.deprecated;

import android.view.View;

import com.ht.sdk.layout.login.LoginNewDialog;
import com.ht.sdk.util.RUtil;

public class RegistDialog extends LoginNewDialog {

    @Override
    public void initView(View view) {
        super.initView(view);
        view.findViewById(RUtil.ID(getActivity(), "ht_login_child_back")).callOnClick();
        view.findViewById(RUtil.ID(getActivity(), "ht_login_to_regist")).callOnClick();
    }
}
