/*
 * The Cocos game's activity, opened by SplashActivity through its HT_SDK_MAIN_ACT meta-data. onCreate
 * hands this activity to CYSDK, which the game's script then drives, and every lifecycle call,
 * activity result and permission result is forwarded to the HtSdk singleton so the channel platform
 * sees them.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.ht.sdk.HtSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CYSDK.init(this);
        HtSdk.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HtSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HtSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HtSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HtSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HtSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HtSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HtSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HtSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HtSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
