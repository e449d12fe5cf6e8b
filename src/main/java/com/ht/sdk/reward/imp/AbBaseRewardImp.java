/*
 * Front layer that every public ad call passes through before reaching the chosen AdImp.
 * onApplicationCreate must run first: it gets the platform object from the subclass, forwards the
 * application to it and starts crash reporting. init delegates once and records success in
 * isInitAdSuccess. The show methods and exitGame do nothing useful until that flag is set, and the
 * show methods answer with the not-initialized error instead.
 */
package com.ht.sdk.reward.imp;

import android.app.Activity;
import android.app.Application;

import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.reward.api.IAdCallback;
import com.ht.sdk.reward.api.IAdInterface;
import com.ht.sdk.reward.api.InitCallback;
import com.ht.sdk.reward.uitls.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

public abstract class AbBaseRewardImp implements IAdInterface {
    /**
     * Set only by onApplicationCreate, so it stays null if that method never ran.
     */
    private AdImp adSdkApi;
    /**
     * True only after the platform's init callback reported success. A later failure resets it,
     * which lets init be tried again.
     */
    private boolean isInitAdSuccess;

    protected abstract AdImp getAdPlatform(Application application);

    @Override
    public void onApplicationCreate(Application application) {
        adSdkApi = getAdPlatform(application);
        // A null application or a null platform object stops start-up with a RuntimeException, so
        // the error does not surface later.
        if (null == application || null == adSdkApi) {
            LogUtils.e("广告SDK实例化失败！！！");
            throw new RuntimeException("the ad SDK instance unsuccessful!!");
        }
        adSdkApi.onApplicationCreate(application);
        // Crash reporting is configured after the platform is created. Its debug flag comes from
        // this module's BuildConfig.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppChannel("达文西");
        strategy.setAppVersion("1.0.1");
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG, strategy);
    }


    @Override
    public void init(Activity activity, String userKey, InitCallback callback) {
        if (null == activity || null == callback) {
            LogUtils.e("application以及callback不能为空！！");
            throw new RuntimeException("the application and the callback listener can not be null!!");
        }
        // A missing platform means onApplicationCreate never ran. It is reported through the
        // callback as ERROR_CODE_INIT instead of being thrown.
        if (null == adSdkApi) {
            callback.onInitFailed(AdConstant.ERROR_CODE_INIT, AdConstant.get(AdConstant.ERROR_CODE_INIT));
            return;
        }
        //打印日志
        printSdkVersion();
        // A second init after success only logs a warning, and the callback passed that time is
        // never invoked.
        if (!isInitAdSuccess) {
            adSdkApi.init(activity, userKey, new InitCallback() {
                @Override
                public void onInitSuccess() {
                    isInitAdSuccess = true;
                    callback.onInitSuccess();
                }

                @Override
                public void onInitFailed(int code, String msg) {
                    isInitAdSuccess = false;
                    callback.onInitFailed(code, msg);
                }
            });
        } else {
            LogUtils.w("广告SDK已经初始化过了！请勿重复初始化");
        }

    }


    @Override
    public void showBannerAd(Activity activity, IAdCallback iAdCallback) {
        // Null arguments or a missing platform are only logged, and no callback is made.
        if (null == activity || null == iAdCallback || null == adSdkApi) {
            LogUtils.e("广告SDK未初始化成功！！");
            return;
        }
        // 未初始化成功，则回调失败
        if (!isInitAdSuccess) {
            failInitSdk(iAdCallback);
            return;
        }
        adSdkApi.showBannerAd(activity, iAdCallback);
    }


    @Override
    public void showVideoRewardAd(Activity activity, IAdCallback.IVideoIAdCallback iVideoIAdCallback) {
        if (null == activity || null == iVideoIAdCallback ||
                null == adSdkApi) {
            LogUtils.e("广告SDK未初始化成功！！");
            return;
        }
        // Before init succeeds, the caller gets ERROR_CODE_UN_INIT (-1006) through onAdShowFailed.
        if (!isInitAdSuccess) {
            failInitSdk(iVideoIAdCallback);
            return;
        }
        adSdkApi.showVideoRewardAd(activity, iVideoIAdCallback);
    }

    @Override
    public boolean isSupportAdType(int adType) {
        return adSdkApi.isSupportAdType(adType);
    }

    @Override
    public String getApiVersion() {
        return "1.0.1";
    }

    @Override
    @Deprecated
    public void exitGame(Activity activity) {
        // Does nothing unless an activity is given and init has succeeded.
        if (null != activity && null != adSdkApi && isInitAdSuccess) {
            adSdkApi.exitGame(activity);
        }
    }

    private void failInitSdk(IAdCallback callback) {
        callback.onAdShowFailed(AdConstant.ERROR_CODE_UN_INIT, AdConstant.get(AdConstant.ERROR_CODE_UN_INIT));
    }


    /**
     * 打印SDK的版本号
     */
    private void printSdkVersion() {
        if (null != adSdkApi) {
            LogUtils.i("当前广告SDK版本：" + adSdkApi.getApiVersion());
        }
    }

    /**
     * The role info is only logged. htRoleInfo must be non-null because toString is called on it.
     */
    public void submitRoleInfo(Activity activity, HtRoleInfo htRoleInfo) {
        LogUtils.d("角色信息上报：" + htRoleInfo.toString());
    }
}
