/*
 * Process-wide holder of middleware state: channel config, server-provided defaults, device
 * parameters and the logged-in user, all reached through the shared instance from getInstance.
 * initGameConfig fills the config from manifest meta-data, and initDevice collects device values
 * once. setSiteId, setPlatformID and setOaid do nothing until those init methods have created
 * their objects. When nothing is set, the server-config and device getters return fresh empty
 * objects instead of null.
 */
package com.ht.sdk.mid.local;

import android.app.Activity;

import com.ht.sdk.entity.DeviceParameter;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.entity.PlatformConfig;
import com.ht.sdk.net.model.MidServerConfig;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.common.SystemUtil;

/**
 * 游戏配置参数
 */
public class MidGameConfig {
    private static MidGameConfig instance ;
    public Activity mActivity;
    private PlatformConfig gameConfig;//渠道相关配置参数

    public MidServerConfig getMidServerConfig() {
        // The fallback object is not stored, so each call before setMidServerConfig returns a new
        // default instance and any changes to it are lost.
        if(midServerConfig == null){
            Logs.e("未请求到服务器默认设置！！！！");
            return new MidServerConfig();
        }
        return midServerConfig;
    }

    //请求到的默认配置，部分由服务器决定的设置需要在这里面查处
    private MidServerConfig midServerConfig;

    private DeviceParameter device;//设备的各项参数


    private HtUser currentUser;

    public static MidGameConfig  getInstance(){
        // Created on the first call; every later call returns the same object and shared state.
        if(instance == null){
            instance = new MidGameConfig();
        }
        return instance;
    }

    public void initGameConfig(Activity mActivity) {
        this.mActivity = mActivity;
        // An existing config is reused, so an earlier setPlatformID value survives. Site id and
        // app key are reread from HT_APP_ID and HT_APP_KEY on every call, replacing any setSiteId
        // value.
        if(gameConfig == null){
            gameConfig = new PlatformConfig();
        }

        gameConfig.setSiteId(CommonUtil.getIntFromMateData(mActivity, "HT_APP_ID"));
        gameConfig.setAppKey(CommonUtil.getStringFromMateData(mActivity, "HT_APP_KEY"));
    }

    public void initDevice(Activity mActivity) {
        // Values are collected only on the first call. Later calls keep that first snapshot,
        // including network type and IP, and uid starts as "0".
        if(device == null){
            device = new DeviceParameter();
            device.setImei(SystemUtil.getImei(mActivity));
            device.setUuid(SystemUtil.getDeviceParams(mActivity));
            device.setModel(SystemUtil.getSystemModel());
            device.setBrand(SystemUtil.getDeviceBrand());
            device.setManufacturer(SystemUtil.getSystemProductor());
            device.setDisplay(SystemUtil.getDisplay(mActivity));
            device.setNetwork(SystemUtil.getNetwordType(mActivity)+"");
            device.setNetWorkName(SystemUtil.getNetWorkName(mActivity));
            device.setIp(SystemUtil.getIPAddress(mActivity));
            device.setSystemversion(SystemUtil.getSystemVersion());
            device.setSystemsdkversion(SystemUtil.getSystemSdkVersion()+"");
            device.setEmulator(SystemUtil.notHasLightSensorManager(mActivity));
            device.setUa(System.getProperty("http.agent"));
            device.setUid("0");
            device.setPhonenum(SystemUtil.getPhoneNum(mActivity));
        }
    }

    public DeviceParameter getDevice() {
        if(device == null){
            // The returned object is not kept, so fields set on it, or setOaid called before
            // initDevice, have no lasting effect.
            return new DeviceParameter();
        }
        return device;
    }

    public PlatformConfig getGameConfig() {
        return gameConfig;
    }

    public Activity getActivity() {
        return mActivity;
    }

    //设置登录用户信息
    public void setCurrentUser(HtUser user){
        currentUser = user;
    }
    //获取登录用户信息
    public HtUser getUserInfo(){
        return currentUser;
    }
    public void setMidServerConfig(MidServerConfig midServerConfig) {
        this.midServerConfig = midServerConfig;
    }

    public void setOaid(String oaid) {
        if(device != null){
            device.setOaid(oaid);
        }
    }

    public void setSiteId(int siteId) {
        if(gameConfig == null){
            return;
        }
        gameConfig.setSiteId(siteId);
    }

    public void setPlatformID(int platformID) {
        if(gameConfig == null){
            return;
        }
        gameConfig.setPlatformId(platformID);
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
}
