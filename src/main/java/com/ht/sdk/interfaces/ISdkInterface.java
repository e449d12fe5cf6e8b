/*
 * What the game calls on the SDK: init with the result callback, login, logout, pay, role
 * reports and exit, plus the Activity lifecycle and result hooks that the game forwards from its
 * main Activity. MidGameApi implements it and routes each call to the channel Platform.
 */
package com.ht.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;

public interface ISdkInterface {

    void init(Activity activity, HtSdkCallBack callBack);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, HtPayInfo payInfo);

    void submitRoleInfo(Activity activity, HtRoleInfo roleInfo);

    void exit(Activity activity, ExitListener exitListener);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
