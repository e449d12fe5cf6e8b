/*
 * Base for every ad platform adapter, holding the steps all platforms share. onApplicationCreate
 * creates the HTTP service. init then prepares game, device and OAID data and requests the ad
 * config from the server. Only when that request succeeds does init store the config and hand
 * control to the subclass's initTargetAdSdk. The show methods log and pass straight to the
 * subclass hooks. getAdConfig and the meta-data helpers let subclasses read server and manifest
 * settings.
 */
package com.ht.sdk.reward.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.oaid.OaidFactory;
import com.ht.sdk.reward.api.IAdCallback;
import com.ht.sdk.reward.api.IAdInterface;
import com.ht.sdk.reward.api.InitCallback;
import com.ht.sdk.reward.service.AdInitResponse;
import com.ht.sdk.reward.service.AdSDKService;
import com.ht.sdk.reward.uitls.AdUtils;
import com.ht.sdk.reward.uitls.LogUtils;

public abstract class AdImp implements IAdInterface {

    protected Application mApplication;
    /**
     * Holds the server response from init and stays null until that request succeeds.
     */
    protected AdInitResponse mAdConfig;
    /**
     * Created in onApplicationCreate. init calls it directly, so onApplicationCreate must run
     * first.
     */
    protected AdSDKService mHttpManager;

    @Override
    public void onApplicationCreate(Application application) {
        LogUtils.i("ad->onApplicationCreate");
        this.mApplication = application;
        mHttpManager = new AdSDKService();
    }

    @Override
    public void init(Activity activity, String mediaKey, InitCallback callback) {
        LogUtils.i("ad->init");
        //初始化游戏信息
        MidGameConfig.getInstance().initGameConfig(activity);
        //初始化设备信息
        MidGameConfig.getInstance().initDevice(activity);
        //oaid初始化
        OaidFactory.getDefault().initOaid(activity, (oaid, vaid, aaid) -> MidGameConfig.getInstance().setOaid(oaid));
        //请求服务器，获取广告配置信息
        mHttpManager.initADSdk(mediaKey,  new HttpCallBack<AdInitResponse>() {
            @Override
            public void success(AdInitResponse result) {
                // The config is stored before the subclass hook runs, so initTargetAdSdk can read
                // it through getAdConfig.
                mAdConfig = result;
                initTargetAdSdk(activity,callback);
            }

            @Override
            public void fail(String msg) {
                // Any server failure becomes ERROR_CODE_INIT_SERVER, and the request's own message
                // is not passed on.
                callback.onInitFailed(AdConstant.ERROR_CODE_INIT_SERVER, AdConstant.get(AdConstant.ERROR_CODE_INIT_SERVER));
            }
        });
    }

    protected abstract void initTargetAdSdk(Activity activity, InitCallback callback);

    @Override
    public boolean isSupportAdType(int adType) {
        // Every ad type counts as supported unless a subclass overrides this.
        return true;
    }

    @Override
    public void showBannerAd(Activity activity, IAdCallback iAdCallback) {
        LogUtils.i("ad->showBannerAd");
        showTargetBannerRewardAd(activity, iAdCallback);
    }

    protected abstract void showTargetBannerRewardAd(Activity activity, IAdCallback iAdCallback);

    @Override
    public void showVideoRewardAd(Activity activity, IAdCallback.IVideoIAdCallback iVideoIAdCallback) {
        LogUtils.i("ad->showVideoRewardAd");
        showTargetVideoRewardAd(activity, iVideoIAdCallback);
    }

    protected abstract void showTargetVideoRewardAd(Activity activity, IAdCallback.IVideoIAdCallback iVideoIAdCallback);

    @Override
    public void exitGame(Activity activity) {
        LogUtils.i("ad->exitGame");
        //可不实现，广告厂商的特殊需求
    }

    public AdInitResponse getAdConfig() {
        // Returns an empty config when none has been fetched, so callers never receive null.
        if (null == mAdConfig) {
            mAdConfig = new AdInitResponse();
        }
        return mAdConfig;
    }


    /**
     * 获取key指定的字符串数据，并去掉ht_前缀
     */
    protected String getMetaDataRemoveFormat(Context context, String key) {
        String value = AdUtils.getStringFromMateData(context, key);
        // For example, "ht_abc" becomes "abc", and a value without the prefix comes back
        // unchanged.
        if (value.startsWith("ht_")) {
            return value.substring("ht_".length());
        }
        return value;
    }

    /**
     * 获取key指定的字符串数据
     */
    protected String getMetaDataStr(Context context, String key) {
        return AdUtils.getStringFromMateData(context, key);
    }

}
