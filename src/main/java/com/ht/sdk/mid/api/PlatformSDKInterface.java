/*
 * What a channel adapter offers the middleware: login, pay, logout, exit and role reports, each
 * answering through an SDKResultListener, plus the Activity lifecycle and result hooks. Platform
 * implements all of it with defaults, so a channel overrides only what it needs.
 */
package com.ht.sdk.mid.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.mid.callback.SDKResultListener;

public interface PlatformSDKInterface {

    void login(Context context, SDKResultListener listener);

    void pay(Activity activity, HtPayInfo payInfo, SDKResultListener listener);

    void logout(Context context, SDKResultListener listener);

    void exit(Activity activity, SDKResultListener listener);

    void submitRoleInfo(Context context, HtRoleInfo roleInfo);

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
