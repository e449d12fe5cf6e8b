/*
 * Supplies the process-wide ad entry point and picks the ad platform at runtime. getAdPlatform
 * reads the HT_AD_CLASS meta-data value, loads that class by name and calls its constructor that
 * takes an Application. It falls back to SimpleAdHelper when the value is empty or when any
 * reflective step throws.
 */
package com.ht.sdk.reward;

import android.app.Application;
import android.text.TextUtils;

import com.ht.sdk.reward.imp.AbBaseRewardImp;
import com.ht.sdk.reward.imp.AdImp;
import com.ht.sdk.reward.imp.SimpleAdHelper;
import com.ht.sdk.reward.uitls.AdUtils;
import com.ht.sdk.reward.uitls.LogUtils;

import java.lang.reflect.Constructor;

/**
 * 常规广告SDK。
 * 如果更换了广告渠道，请放广告渠道的依赖gradle,然后定义广告渠道的实现类，然后在AndroidManifest.xml中的
 * meta-data中以HT_AD_CLASS配置该实现类，未配置时使用SimpleAdHelper。
 */
public class HtAdSdk extends AbBaseRewardImp {
    private static HtAdSdk instance = null;

    private HtAdSdk() {
    }

    /**
     * The instance is created on the first call and the same object is returned afterwards.
     */
    public static HtAdSdk getInstance() {
        if (null == instance) {
            instance = new HtAdSdk();
        }
        return instance;
    }

    @Override
    protected AdImp getAdPlatform(Application application) {
        try {
            // 获取渠道所对应的广告厂商类
            String adClassName = AdUtils.getStringFromMateData(application,"HT_AD_CLASS");
            // An empty or absent HT_AD_CLASS value selects the built-in SimpleAdHelper by its
            // class name.
            String adImpClass = !TextUtils.isEmpty(adClassName)? adClassName : "com.ht.sdk.reward.imp.SimpleAdHelper";
            Class<?> aDHelperClass = Class.forName(adImpClass);
            // 获取构造函数
            Constructor<?> adConstructor = aDHelperClass.getDeclaredConstructor(Application.class);
            // This lets a non-public constructor be invoked, but the class must still declare one
            // taking exactly an Application. Otherwise getDeclaredConstructor throws and the catch
            // below returns SimpleAdHelper.
            adConstructor.setAccessible(true);
            return (AdImp) adConstructor.newInstance(application);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w("请检查AndroidManifest.xml中的HT_AD_CLASS字段时否正确！！");
            return new SimpleAdHelper(application);
        }
    }
}
