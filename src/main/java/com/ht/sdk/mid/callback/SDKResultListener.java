/*
 * Result of one middleware or channel step (init, login, pay, logout, exit, privacy consent).
 * onSuccess carries the step's values in a Bundle, which may be empty; after a login it holds
 * platformUserId, userToken, userName (Strings) and userId (a long). onFail carries a negative
 * code and a message.
 */
package com.ht.sdk.mid.callback;

import android.os.Bundle;

public interface SDKResultListener {

    void onSuccess(Bundle data);

    void onFail(int code, String msg);
}
