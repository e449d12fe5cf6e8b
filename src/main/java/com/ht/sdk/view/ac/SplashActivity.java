/*
 * Shows a full-screen splash image that matches the game's orientation, reads the game activity's
 * class name from this activity's meta-data, then starts the mid SDK over the network. When the
 * init request succeeds, the server config is stored and the flow either shows a privacy dialog
 * first or goes straight to the READ_PHONE_STATE check. Both paths end in
 * onTimeoutToOpenGameActivity, which launches the game activity after one second and closes the
 * splash. A floating view covers the screen while the system permission prompt is up and is
 * removed when the result arrives or the activity is destroyed.
 */
package com.ht.sdk.view.ac;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.mid.local.LocalApi;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.mid.service.MidSDKService;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.MidServerConfig;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.view.HtDefaultPrivacyPolicyDialog;
import com.ht.sdk.view.Snackbar;

public class SplashActivity extends Activity {
    /**
     * Meta-data key on this activity's manifest entry. Its string value must be the fully
     * qualified class name of the game activity to launch, because it is later loaded through
     * Class.forName.
     */
    public static final String MAIN_ACTIVITY_PROXY = "HT_SDK_MAIN_ACT";

    private static final int REQUEST_PERMISSION_CODE = 88;
    private String mMainActivity;
    /**
     * Never changed, so whether getPermission asks for the permission depends only
     * on the SDK level, the current grant and the elapsed-time check.
     */
    private boolean requestPermissionInSplash = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout fatherView = new LinearLayout(this);
        fatherView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(fatherView);
        // 适应竖屏横屏
        if (!CommonUtil.isGameLandscape(this)) {
            fatherView.setBackgroundResource(RUtil.getDrawable(this, "ht_sdk_splash_port"));
        } else {
            fatherView.setBackgroundResource(RUtil.getDrawable(this, "ht_sdk_splash_land"));
        }
        try {
            //新建获取meta-data对象
            ActivityInfo app = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (app.metaData != null) {//通过key获取到想要获取的value
                mMainActivity = app.metaData.getString(MAIN_ACTIVITY_PROXY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("splash_debug", "SplashScreenActivity Fail to get activity");
            e.printStackTrace();
        }
        Logs.i("mainact:" + mMainActivity);
        // Without the meta-data entry there is no activity to hand over to, so startup fails hard
        // instead of leaving the user on the splash.
        if (mMainActivity == null) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }
        MidSDKService mHttpManager = new MidSDKService();
        // The game config is set up before the request, so the singleton is ready when the success
        // callback stores the server config into it.
        MidGameConfig.getInstance().initGameConfig(this);
        mHttpManager.initMidSdk(new HttpCallBack<MidServerConfig>() {
            @Override
            public void fail(String msg) {
                // On failure only a toast is shown and nothing retries, so the splash stays on
                // screen.
                Logs.i("初始化网络请求失败：" + msg);
                ToastUtils.toastShow(SplashActivity.this, "请求网络失败，请检查网络后重试！");
            }

            @Override
            public void success(MidServerConfig result) {
                MidGameConfig.getInstance().setMidServerConfig(result);
                // The privacy dialog appears only when it has never been accepted on this device
                // and the server's show-permission flag is 0. Any other combination goes straight
                // to the permission step.
                if (!LocalApi.isAlreadyShowPolicy(SplashActivity.this) && result.getShowPermissionView() == 0) {
                    showPravicy(result);
                } else {
                    getPermission(result);
                }
            }
        });

    }


    /**
     * Decides whether to ask for READ_PHONE_STATE or open the game directly. It opens the game
     * directly when the SDK is below 23, the permission is already granted, or the time since the
     * stored last-request time is within the server window. Otherwise it puts up the floating view
     * and fires the system request, whose answer arrives in onRequestPermissionsResult.
     */
    private void getPermission(MidServerConfig gameConfig) {
        // The server value is scaled by 1000 so it can be compared with millisecond differences
        // from currentTimeMillis; for example, 30 becomes 30000.
        long per = gameConfig.getShowPermissionPer() * 1000L;
        if (!requestPermissionInSplash || Build.VERSION.SDK_INT < 23
                || checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE)
                || (System.currentTimeMillis() - LocalApi.getLastApplyPermissionTime(SplashActivity.this) <= per)) {
            onTimeoutToOpenGameActivity();
        } else {
            LocalApi.setLastApplyPermissionTime(this, System.currentTimeMillis());                                  //开始申请权限前更新本地存储最后一次申请权限时间
            Snackbar.getInstance().startFloatView(SplashActivity.this, "");         //悬浮view实现phone权限时覆盖响应 直接隐藏权限view
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * Returns true below API 23, where permissions are granted at install time and
     * Activity.checkSelfPermission does not exist. Callers therefore treat old devices as already
     * granted.
     */
    private boolean checkSelfPermission(Activity context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        int checkpermission = context.checkSelfPermission(permission);
        return checkpermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the accept path, onSuccess, records that the policy was shown and moves on to the
     * permission step.
     */
    private void showPravicy(final MidServerConfig gameConfig) {
        HtDefaultPrivacyPolicyDialog policyDialog = new HtDefaultPrivacyPolicyDialog(this, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                LocalApi.setAlreadyShowPolicy(SplashActivity.this, true);
                getPermission(gameConfig);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
        policyDialog.show();
    }

    /**
     * Waits one second on the current thread's looper, then starts the class named in the
     * meta-data. It finishes the splash so that Back does not return to it. If the class cannot be
     * loaded, the error is only logged and the splash remains.
     */
    public void onTimeoutToOpenGameActivity() {
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                try {
                    intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
                    startActivity(intent);
                    finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.d("dwx", e.toString());
                }
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the floating view in case the activity goes away while the permission prompt is
        // still showing.
        Snackbar.getInstance().onDestroyFloatView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                Snackbar.getInstance().onDestroyFloatView();                    //移除刚启动的 悬浮view
                onTimeoutToOpenGameActivity();
            }
            break;
        }
    }

}
