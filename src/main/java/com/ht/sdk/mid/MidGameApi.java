/*
 * Abstract middleware that routes game calls (init, login, pay, logout, exit, role reports,
 * activity lifecycle) to a channel Platform that the subclass supplies through getPlatform. init
 * loads the local config and then fetches a server config over HTTP. On success it either goes
 * straight to platform init, when the platform owns the privacy step, or walks initMidSDK's chain
 * of privacy dialog, phone-state request and platform init. Every result reaches the game through
 * the one HtSdkCallBack passed to init, with fixed codes: 1001 init, 2001 login, 3001 pay, 4001
 * logout. The flags platfromInited, platfromLogined and platfromPaying gate login and pay, and the
 * user record lives in the MidGameConfig singleton.
 */
package com.ht.sdk.mid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.entity.HtUserInfo;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.FcmListener;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.interfaces.ISdkInterface;
import com.ht.sdk.mid.api.Platform;
import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.mid.local.LocalApi;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.mid.service.MidSDKService;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.MidServerConfig;
import com.ht.sdk.oaid.OaidFactory;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.view.HtDefaultPrivacyPolicyDialog;
import com.ht.sdk.view.Snackbar;

public abstract class MidGameApi implements ISdkInterface {
    /**
     * Orientation values kept for callers; setScreenOrientation only logs and ignores them.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;    //竖屏
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;   //横屏
    public static final int SCREEN_ORIENTATION_AUTO = 2;        //自适应
    /**
     * onRequestPermissionsResult matches this code to resume init instead of forwarding the result
     * to the platform.
     */
    private static final int REQUEST_PERMISSION_CODE = 88;
    protected boolean platfromInited;
    protected boolean platfromLogined;

    /**
     * Set only by the init HTTP success; initMidSDK reads showPermissionView and showPermissionPer
     * from it, so initMidSDK must not run before that response.
     */
    protected MidServerConfig gameConfig;
    /**
     * 启动、登录、支付解决方案基础接口
     */
    Platform sdkapi;
    /**
     * Stored by init. Login, logout and pay results call it without a null check, so init must
     * come first.
     */
    HtSdkCallBack baseInitListener;
    /**
     * 是否支付中
     */
    protected boolean platfromPaying;
    private MidSDKService mHttpManager;
    /**
     * Shared by logout() and handed to the platform after every login, so a logout the platform
     * starts itself also clears the user, resets the login flag and reports 4001. A failure passes
     * the platform's code through unchanged.
     */
    SDKResultListener logoutListener = new SDKResultListener() {
        @Override
        public void onSuccess(Bundle data) {
            platfromLogined = false;
            MidGameConfig.getInstance().setCurrentUser(null);
            baseInitListener.onLogoutResult(4001);
        }

        @Override
        public void onFail(int code, String msg) {
            baseInitListener.onLogoutResult(code);
        }
    };
    /**
     * Time of the previous login or pay call, in milliseconds, used by isQuickClick.
     */
    private long clickTime;
    private Activity mActivity;

    private boolean checkSelfPermission(Activity activity, String permission) {
        // Before M, permissions are granted at install time, so this counts as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void initDevice() {
        MidGameConfig.getInstance().initDevice(mActivity);
        // The OAID arrives asynchronously and is stored whenever the callback fires. The 500 ms
        // sleep blocks the calling thread before the device info is logged.
        OaidFactory.getDefault().initOaid(mActivity, (oaid, flag, msg) -> {
            MidGameConfig.getInstance().setOaid(oaid);
        });
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logs.i("设备参数:devices:" + MidGameConfig.getInstance().getDevice());
    }

    /**
     * 初始化失败调用的方法
     */
    private void initFail(int code, String msg) {
        Logs.i("初始化失败,code:" + code + ";msg:" + msg);
        platfromInited = false;
        if (baseInitListener != null) {
            baseInitListener.onInitResult(code);
        }
    }

    private void initPlatformSdk(Activity activity) {
        // When the middleware owns the privacy step, device info is gathered before platform init
        // and again in initPlatformSdkSuccess. When the platform owns it, device info is gathered
        // only after the platform reports success.
        if (!sdkapi.isUsePlatformPolicy()) {
            initDevice();
        }

        sdkapi.init(activity, new SDKResultListener() {

            @Override
            public void onSuccess(Bundle data) {
                initPlatformSdkSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                // Every platform init failure is reported as -1002, with the platform's message
                // appended.
                initFail(-1002, "平台初始化失败:" + msg);
            }
        });
    }

    /**
     * 平台SDK 初始化成功
     */
    private void initPlatformSdkSuccess() {
        // The init flag is set before activation and the 1001 callback, so a login triggered from
        // that callback passes the platfromInited check.
        platfromInited = true;

        initDevice();
        mHttpManager.activate(mActivity);
        if (baseInitListener != null) {
            baseInitListener.onInitResult(1001);
        }
    }

    private boolean isQuickClick() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        // Exactly 500 ms counts as quick. Calls at t=1000 and t=1400 make the second one quick,
        // and a third call at t=1950 is not quick.
        if ((currentTime - clickTime) > 500) {
            result = false;
        } else {
            Logs.w("玩家快速点击了，或者CP调用接口太过频繁");
            result = true;
        }
        // Updated on every call, rejected ones included, so continuous tapping keeps extending the
        // window. Login and pay share it, so a pay within 500 ms of login is also dropped.
        clickTime = currentTime;
        return result;
    }

    /**
     * 支付失败
     */
    private void payFail(int code, String msg) {
        Logs.i("支付失败,code:" + code + "；msg:" + msg);
        // Clearing the flag here lets the next pay go through after any failure.
        platfromPaying = false;
        if (baseInitListener != null) {
            baseInitListener.onPayResult(code, msg);
        }
    }

    private void showPolicyDialog(Activity activity, SDKResultListener listener) {
        HtDefaultPrivacyPolicyDialog dialog = new HtDefaultPrivacyPolicyDialog(activity, listener);
        dialog.show();
    }

    @Override
    public void exit(final Activity activity, final ExitListener exitListener) {
        // The platform's own exit is used when it offers one. Otherwise a built-in dialog appears
        // whose "退出" button ends the process with System.exit(0) and whose cancel button only
        // logs.
        if (sdkapi != null && sdkapi.isUsePlatformExit()) {
            sdkapi.exit(activity, new SDKResultListener() {
                @Override
                public void onSuccess(Bundle data) {
                    exitListener.onSuccess();
                }

                @Override
                public void onFail(int code, String msg) {
                    exitListener.onCancel();
                }
            });
        } else {
            new AlertDialog.Builder(activity).setTitle("退出提示")//设置对话框标题
                    .setMessage("是否退出游戏？")//设置显示的内容
                    .setNegativeButton("退出", (dialog, which) -> {//添加退出按钮
                        System.exit(0);
                    }).setPositiveButton("取消", (dialog, which) -> {//添加取消按钮
                        Logs.i("取消退出");
                    }).setCancelable(true).create().show();//显示对话框
        }
    }


    /**
     * A null return makes init report -1002 and stop before any network request.
     */
    protected abstract Platform getPlatform(Activity activity);

    public HtUser getUser() {
        // Returns null until a login has succeeded, and again after logoutListener clears the
        // flag.
        if (sdkapi != null && isLogin()) {
            return MidGameConfig.getInstance().getUserInfo();
        }
        return null;
    }

    @Deprecated
    public HtUserInfo getUserInfo(Activity activity) {
        // Never returns null: when nobody is logged in, the fields stay unset.
        HtUserInfo info = new HtUserInfo();
        if (sdkapi != null && isLogin()) {
            HtUser userInfo = MidGameConfig.getInstance().getUserInfo();
            if (userInfo != null) {
                info.setUserID(userInfo.getUserID());
                info.setUserName(userInfo.getUserName());
                info.setUserToken(userInfo.getUserToken());
            }
        }
        return info;
    }

    @Override
    public void init(Activity activity, HtSdkCallBack baseInitListener) {
        Logs.i("中间件-初始化...");
        this.baseInitListener = baseInitListener;
        mActivity = activity;
        mHttpManager = new MidSDKService();
        // The local game config is loaded before the platform is created and before the server
        // request is built.
        MidGameConfig.getInstance().initGameConfig(activity);
        sdkapi = getPlatform(activity);
        printSdkVersion();
        // printSdkVersion has already run, so a missing platform is reported only after the
        // middleware version is logged.
        if (sdkapi == null) {
            initFail(-1002, "平台初始化失败，平台不存在！");
            return;
        }

        MidGameConfig.getInstance().setPlatformID(sdkapi.getPlatformID());
        Logs.i("平台参数:gameConfig：" + MidGameConfig.getInstance().getGameConfig());

        mHttpManager.initMidSdk(new HttpCallBack<MidServerConfig>() {
            public void fail(String msg) {
                Logs.i("初始化网络请求失败：" + msg);
                // A network failure ends init with -1004.
                initFail(-1004, "SDK初始化请求失败：" + msg);
            }

            public void success(MidServerConfig gameConfig) {
                // Stored before the null check, so a null response also overwrites the copy in
                // MidGameConfig before -1004 is reported.
                MidGameApi.this.gameConfig = gameConfig;
                MidGameConfig.getInstance().setMidServerConfig(gameConfig);
                if (MidGameApi.this.gameConfig == null) {
                    initFail(-1004, "SDK初始化请求失败!!");
                    return;
                }
                // The platform-owned privacy path skips the dialog and permission steps entirely.
                if (sdkapi.isUsePlatformPolicy()) {
                    initPlatformSdk(activity);
                } else {
                    initMidSDK(activity);
                }
            }
        });

    }

    public void initMidSDK(Activity activity) {
        // Each pass takes the first step still pending: the privacy dialog (not yet accepted and
        // showPermissionView is 0), then on M+ the phone-state request (not granted, and the last
        // request is older than showPermissionPer seconds), otherwise platform init. Accepting the
        // dialog records it and re-enters this method; onFail is empty, so declining ends the
        // chain there.
        if (!LocalApi.isAlreadyShowPolicy(activity) && gameConfig.getShowPermissionView() == 0) {
            showPolicyDialog(activity, new SDKResultListener() {
                @Override
                public void onSuccess(Bundle data) {
                    LocalApi.setAlreadyShowPolicy(activity, true);
                    initMidSDK(activity);
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                && System.currentTimeMillis() - LocalApi.getLastApplyPermissionTime(activity) > 1000L * gameConfig.getShowPermissionPer()) {
            // showPermissionPer is in seconds, hence the 1000L factor; with 86400, the prompt
            // appears at most once a day. The time is saved before asking, so the throttle starts
            // at the request itself.
            LocalApi.setLastApplyPermissionTime(activity, System.currentTimeMillis());
            Snackbar.getInstance().startFloatView(activity, "");
            // The answer comes back through onRequestPermissionsResult, which continues to
            // platform init whether the permission was granted or not.
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION_CODE);
        } else {
            initPlatformSdk(activity);
        }
    }

    public boolean isLogin() {
        return this.platfromLogined;
    }

    @Override
    public void login(Activity activity) {
        Logs.w("中间件-登陆接口");
        // The checks run in this order: a missing platform reports -2003, a platform not yet
        // initialised only shows a toast with no callback, and a quick repeat is dropped silently.
        if (sdkapi == null) {
            Logs.w("平台初始化未完成");
            baseInitListener.onLoginResult(-2003, null);
        } else if (!platfromInited) {
            ToastUtils.toastShow(activity, "SDK未初始化，请先进行初始化！！");
        } else if (isQuickClick()) {
            Logs.e("点击太快了，请慢一点！！");
        } else {
            // Removes the floating view that initMidSDK shows during the permission request.
            Snackbar.getInstance().onDestroyFloatView();
            // The platform login is posted to the main thread, so this method returns before any
            // result arrives.
            runOnUIThread(() -> sdkapi.login(activity, new SDKResultListener() {
                @Override
                public void onSuccess(Bundle data) {
                    // Attached on every successful login so that later platform-side logouts reach
                    // logoutListener.
                    sdkapi.setLogoutListener(logoutListener);
                    // 登录成功
                    HtUser usermsg = new HtUser();
                    // Read with get and concatenated, so a numeric or string id becomes text; a
                    // missing key gives "null".
                    usermsg.setUserID("" + data.get("userId"));
                    usermsg.setUserName(data.getString("userName"));
                    usermsg.setUserToken(data.getString("userToken"));
                    MidGameConfig.getInstance().setCurrentUser(usermsg);
                    platfromLogined = true;
                    baseInitListener.onLoginResult(2001, usermsg);
                }

                @Override
                public void onFail(int code, String msg) {
                    Logs.e("平台登陆失败：code:" + code + ";msg:" + msg);
                    baseInitListener.onLoginResult(code, null);
                }
            }));
        }
    }

    @Override
    public void logout(Activity activity) {
        if (sdkapi != null) {
            // The result arrives through logoutListener, which clears the user and reports 4001.
            runOnUIThread(() -> sdkapi.logout(activity, logoutListener));
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (sdkapi != null) {
            sdkapi.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (sdkapi != null) {
            sdkapi.onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (sdkapi != null) {
            sdkapi.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (sdkapi != null) {
            sdkapi.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (sdkapi != null) {
            sdkapi.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // This middleware's own request code is consumed here and never reaches the platform.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            Snackbar.getInstance().onDestroyFloatView();
            initPlatformSdk(activity);
            return;
        }
        if (sdkapi != null) {
            sdkapi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (sdkapi != null) {
            sdkapi.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (sdkapi != null) {
            sdkapi.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (sdkapi != null) {
            sdkapi.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (sdkapi != null) {
            sdkapi.onStop(activity);
        }
    }

    @Deprecated
    public void openPublicDialog() {
        ToastUtils.toastShow(mActivity, "关注官方公众号！！");
    }

    @Override
    public void pay(final Activity activity, final HtPayInfo payInfo) {
        // The quick-click check comes first, so even a call made before init or login updates
        // clickTime. Not logged in reports -3004; a pay already in progress only shows a toast.
        if (isQuickClick()) {
            Logs.e("点击太快了，请慢一点！！");
        } else if (sdkapi == null) {
            ToastUtils.toastShow(activity, "未初始化！");
        } else if (!isLogin()) {
            payFail(-3004, "用户未登录");
        } else if (platfromPaying) {
            ToastUtils.toastShow(activity, "订单支付中，请勿重复下单~");
        } else {
            platfromPaying = true;
            sdkapi.pay(activity, payInfo, new SDKResultListener() {
                @Override
                public void onSuccess(Bundle data) {
                    platfromPaying = false;
                    // On success the order ID from payInfo is passed back as the message.
                    baseInitListener.onPayResult(3001, payInfo.getOrderID());
                }

                @Override
                public void onFail(int code, String msg) {
                    payFail(code, msg);
                }
            });
        }
    }

    /**
     * Called from init right after getPlatform, so the channel line appears only when a platform
     * exists.
     */
    public void printSdkVersion() {
        if (sdkapi != null) {
            Logs.i("当前渠道：" + sdkapi.getPlatformName() + "; 渠道版本为：" + sdkapi.getPlatformSdkVersion());
        }
        Logs.i("当前中间件-SDK版本：2.2.1");
    }

    @Deprecated
    public void realNameAuthentication(Activity activity, FcmListener listener) {
        ToastUtils.toastShow(mActivity, "请前往用户中心进行实名认证操作！！");
    }


    public void runOnUIThread(Runnable runnable) {
        // Posting always queues the runnable, even from the main thread, so it runs after the
        // current call returns.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(runnable);
    }

    @Deprecated
    public void setScreenOrientation(int orientation) {
        Logs.e("此方法已经废弃！");
    }

    @Deprecated
    public void showPolicyView(Activity activity) {
        showPolicyDialog(activity, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle data) {
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    public void showPolicyView(Activity activity, SDKResultListener listener) {
        showPolicyDialog(activity, listener);
    }

    @Override
    public void submitRoleInfo(Activity activity, HtRoleInfo roleInfo) {
        // reportType must be 1 to 5 and roleID non-empty: a type of 0 or 6, or a blank ID, gets a
        // toast and nothing is forwarded.
        if (roleInfo == null || roleInfo.getReportType() < 1 || roleInfo.getReportType() > 5 || TextUtils.isEmpty(roleInfo.getRoleID())) {
            Logs.e("角色信息不存在！！！");
            ToastUtils.toastShow(activity, "角色信息缺失！！");
            return;
        }
        if (sdkapi != null) {
            sdkapi.submitRoleInfo(activity, roleInfo);
        }
    }
}
