/*
 * Connects the shared reward-ad flow to the Xiaomi MiMo mediation SDK. initTargetAdSdk runs after
 * AdImp has fetched the server ad config. It resolves the app id and placement id from manifest
 * meta-data, letting server parameters take priority, then starts MimoSdk and MiMoNewSdk and
 * reports the result to the init callback. showTargetVideoRewardAd loads a reward video for the
 * stored placement id, and playVideo then routes the ad's events to the caller's listener and
 * shows it. Every later load uses the posId resolved during init, so init must run first.
 */
package com.ht.sdk.reward;

import android.app.Activity;
import android.app.Application;

import com.ht.sdk.reward.api.IAdCallback;
import com.ht.sdk.reward.api.InitCallback;
import com.ht.sdk.reward.imp.AdImp;
import com.ht.sdk.reward.uitls.AdUtils;
import com.ht.sdk.reward.uitls.LogUtils;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;

public class XmAdHelper extends AdImp {
    public static final String TAG = "Xm-AD-LOG";
    private String appID;//游戏开发者应用标识
    private String posId;//广告位id

    /**
     * Holds the listener of the latest video request, and each new request replaces it. The load
     * and playback callbacks report through this field, not through the method parameter.
     */
    private IAdCallback.IVideoIAdCallback mShowListener;


    public XmAdHelper(Application application) {
        this.mApplication = application;
    }

    @Override
    public String getApiVersion() {
        return "mimo_sdk_20230620";
    }

    @Override
    protected void initTargetAdSdk(Activity activity, InitCallback callback) {
        HashMap<String, String> adParams = getAdConfig().getAdverParams();
        // 获取广告渠道相关的参数
        appID = getMetaDataStr(activity, XmConstant.HT_XM_APPID);
        // This strips the prefix, so the meta-data value "mi_123" becomes "123". A value without
        // the prefix is used as it is.
        if (appID.startsWith("mi_")) {
            appID = appID.substring("mi_".length());
        }
        posId = getMetaDataStr(activity, XmConstant.HT_XM_POSID);
        LogUtils.i(TAG, "=====>appID：" + appID + ";posID:" + posId);
        // Values from the fetched server config override the manifest values. The logs before and
        // after this show which source ended up in effect.
        if (adParams.containsKey("appId")) {
            appID = adParams.get("appId");
        }
        if (adParams.containsKey("posId")) {
            posId = adParams.get("posId");
        }
        LogUtils.i(TAG, "==>appID：" + appID + ";posID:" + posId);
        /// 小米sdk初始化
        MimoSdk.init(activity, new MimoSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String errorMsg) {
                callback.onInitFailed(code, "xiaomi广告初始化失败::" + errorMsg);
            }
        });
        // 是否测试，是否暂存
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder().setDebug(false).setStaging(false).build();
        String appName = AdUtils.getAppName(activity);
        printStatusMsg(appID + ";" + appName);
        // The app name from AdUtils is passed with the resolved app id. onSuccess here is what
        // lets AbBaseRewardImp mark the platform as initialized.
        MiMoNewSdk.init(activity, appID, appName, config, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                // 初始化成功
                LogUtils.i(TAG, "xiaomi 广告初始化成功！！");
                callback.onInitSuccess();
            }

            @Override
            public void onFailed(int code) {
                // 初始化失败
                LogUtils.i(TAG, "小米广告初始化失败; error:" + code);
                callback.onInitFailed(code, "小米广告初始化失败！");
            }
        });
        //开启个性化广告
        MiMoNewSdk.setPersonalizedAdEnabled(true);
    }

    @Override
    protected void showTargetBannerRewardAd(Activity activity, IAdCallback callback) {

    }

    @Override
    protected void showTargetVideoRewardAd(Activity activity, IAdCallback.IVideoIAdCallback callback) {
        mShowListener = callback;
        // A new loader is built on every call, using the posId resolved in initTargetAdSdk.
        MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(activity.getApplication(), posId);
        MMAdConfig adConfig = new MMAdConfig();
        //是否支持一跳三  true:支持,false:不支持
        adConfig.supportDeeplink = true;
        //原生模板自渲染-强制性参数
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setRewardVideoActivity(activity);
        adRewardVideo.onCreate();
        adRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                printStatusMsg("=========onRewardVideoAdLoadError===========");
                printStatusMsg("请求视频广告失败.errorCode：" + error.errorCode + ";externalErrorCode:" + error.externalErrorCode + ";msg=" + error.errorMessage);
                // Load failures pass the library's error code and message straight to the caller.
                if (mShowListener != null) {
                    // 加载失败
                    mShowListener.onAdShowFailed(error.errorCode, error.errorMessage);
                }
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                printStatusMsg("=========onRewardVideoAdLoaded===========");
                // Playback starts as soon as the ad loads, and nothing is kept for later display.
                playVideo(activity, mmRewardVideoAd);
            }
        });
    }

    /**
     * A null ad counts as no fill and is reported as show failure -1 with a fixed message.
     * Otherwise the events are wired to mShowListener and the ad is shown on the given activity.
     */
    private void playVideo(Activity activity, MMRewardVideoAd mRewardVideoAd) {
        if (mRewardVideoAd == null) {
            if (mShowListener != null) {
                LogUtils.e(TAG, "广告请求成功，但无填充");
                mShowListener.onAdShowFailed(-1, "激励视频展示失败！");
            }
            return;
        }
        // Library events map one to one onto the caller's callbacks for shown, error, clicked,
        // closed, reward and skipped. Video completion is only logged.
        mRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                printStatusMsg("=========onAdShown===========");
                mShowListener.onAdShow();
            }

            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError error) {
                printStatusMsg("=========onAdError===========");
                printStatusMsg("视频播放错误，错误信息:errorCode:" + error.errorCode + ";externalErrorCode:" + error.externalErrorCode + "；msg:" + error.errorMessage);
                mShowListener.onAdShowFailed(error.errorCode, error.errorMessage);
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                printStatusMsg("=========onAdVideoComplete===========");
            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                printStatusMsg("=========onAdClicked===========");
                mShowListener.onAdClick();
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                printStatusMsg("=========onAdClosed===========");
                mShowListener.onAdClose();
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward amount) {
                printStatusMsg("=========onAdReward===========");
                mShowListener.onAdReward();
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                printStatusMsg("=========onAdVideoSkipped===========");
                mShowListener.onAdClickSkip();
            }
        });
        mRewardVideoAd.showAd(activity);
    }

    private void printStatusMsg(String msg) {
        LogUtils.i(TAG, "" + msg);
    }
}
