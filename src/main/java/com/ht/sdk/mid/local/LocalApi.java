/*
 * Persists middleware SDK flags and identifiers as key-value pairs in the single preference file
 * SP_FILE, using SPUtils. When nothing is stored, each getter returns a fixed default: false for
 * the activation and policy flags, an empty string for the device id and uuid, and 0L for the
 * permission request times.
 */
package com.ht.sdk.mid.local;

import android.content.Context;

import com.ht.sdk.util.common.SPUtils;

public class LocalApi {
    //缓存文件标签
    public static final String SP_FILE="ht_mid_sdk.xml";


    public static void activate(Context mActivity, boolean isActivated){//保存激活状态
        SPUtils.put(mActivity, SP_FILE, "mid_sdk_isActivate", isActivated);

    }

    public static boolean isActivate(Context mActivity){
        // The cast needs the stored value to match the default's type. activate always writes a
        // boolean, so this key stays consistent.
        return (boolean) SPUtils.get(mActivity, SP_FILE, "mid_sdk_isActivate", false);
    }

    //获取中间件-设备编码
    public static String getDeviceId(Context mActivity){
        return (String) SPUtils.get(mActivity, SP_FILE, "mid_device_id", "");
    }

    public static String getUUid(Context mActivity){
        return (String) SPUtils.get(mActivity, SP_FILE, "mid_sdk_uuid", "");
    }

    //设置中间件设备编码
    public static void setDeviceId(Context mActivity,String deviceId){
        SPUtils.put(mActivity, SP_FILE, "mid_device_id", deviceId);
    }

    //设置中间件-uuid
    public static void setUUid(Context mActivity,String uuid){
        SPUtils.put(mActivity, SP_FILE, "mid_sdk_uuid", uuid);
    }


    /**
     * Separate keys keep the general and the login permission request times independent of each
     * other.
     */
    public static void setLastApplyPermissionTime(Context mActivity, Long time) {
        SPUtils.put(mActivity, SP_FILE, "lastApplyPermissionTime", time);
    }

    public static void setLastApplyLoginPermissionTime(Context mActivity, Long time) {
        SPUtils.put(mActivity, SP_FILE, "lastApplyLoginPermissionTime", time);
    }

    public static Long getLastApplyLoginPermissionTime(Context mActivity) {
        return (Long) SPUtils.get(mActivity, SP_FILE, "lastApplyLoginPermissionTime", 0L);
    }

    public static Long getLastApplyPermissionTime(Context mActivity) {
        return (Long) SPUtils.get(mActivity, SP_FILE, "lastApplyPermissionTime", 0L);
    }


    //设置政策弹框是否显示过
    public static void setAlreadyShowPolicy(Context mActivity, boolean isShow){
        SPUtils.put(mActivity, SP_FILE, "isShowPolicyView", isShow);

    }

    //获取政策弹框是否显示过
    public static boolean isAlreadyShowPolicy(Context mActivity){
        return (boolean) SPUtils.get(mActivity, SP_FILE, "isShowPolicyView", false);
    }
}
