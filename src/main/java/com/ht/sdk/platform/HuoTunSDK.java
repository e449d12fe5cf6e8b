/*
 * Adapts the Platform base class to the SdkCenter singleton: each lifecycle, login, pay, logout
 * and exit call is forwarded to SdkCenter. Login, logout and pay results return later through the
 * one HtSdkCallBack registered in initPlatform. That callback routes each result to a listener
 * stored in a field by loginPlatform, payPlatform, logout or setLogoutListener. initPlatform must
 * therefore run first, and the matching listener must be stored before its result arrives.
 */
package com.ht.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.mid.api.Platform;
import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.ToastUtils;

import java.util.HashMap;

/**
 * 父SDK的实现类
 */
public class HuoTunSDK extends Platform {

    /**
     * These three fields are written by loginPlatform, payPlatform and logout or
     * setLogoutListener, and read by the callback from initPlatform; each holds only the most
     * recent listener of its kind.
     */
    private SDKResultListener loginListener;
    private SDKResultListener payListener;
    private SDKResultListener logoutListener;

    public HuoTunSDK(Activity context) {
        super(context);
    }

    /**
     * The base exit runs first, then SdkCenter shows its exit flow; cancelling reports -5002 and
     * confirming reports an empty Bundle.
     */
    @Override
    public void exit(Activity activity, final SDKResultListener resultListener) {
        super.exit(activity, resultListener);
        SdkCenter.getInstance().exit(activity, new ExitListener() {
            @Override
            public void onCancel() {
                resultListener.onFail(-5002,"取消退出");
            }

            @Override
            public void onSuccess() {
                resultListener.onSuccess(new Bundle());
            }
        });
    }

    @Override
    public int getPlatformID() {
        return 100;
    }

    @Override
    public String getPlatformName() {
        return "HuoTunSDK";
    }

    @Override
    public String getPlatformSdkVersion() {
        return "3.0.1";
    }

    @Override
    protected void initPlatform(Activity context, final SDKResultListener initListener) {
        // Either argument being null throws IllegalArgumentException before SdkCenter is touched,
        // so no callback gets registered.
        if (context == null || initListener == null) {
            throw new IllegalArgumentException("the callbacklistener can't be null");
        }
        SdkCenter.getInstance().init(context, new HtSdkCallBack() {
            @Override
            public void onInitResult(int state) {
                // Only state 1001 counts as success; any other state is passed on unchanged as the
                // failure code.
                if(state == 1001){
                    initListener.onSuccess(new Bundle());
                }else{
                    initListener.onFail(state,"初始化失败！");
                }
            }

            @Override
            public void onLoginResult(int state, HtUser user) {
               // State 2001 with a non-null user forwards the user ID under the key platformUserId
               // to checkLoginToken2Server; any other state, or a null user, reports -2004 to the
               // listener stored by loginPlatform.
               if(state == 2001 && user != null){
                   HashMap<String,String> map = new HashMap<>();
                   map.put("platformUserId", user.getUserID());
                   checkLoginToken2Server(map, loginResult -> {
                   });
               }else{
                   loginListener.onFail(-2004, "平台登陆失败");
               }
            }

            @Override
            public void onLogoutResult(int state) {
                // Logout results are dropped when no logout listener has been set; 4001 is success
                // and any other state passes through as the failure code.
                if (logoutListener!=null) {
                   if(state == 4001){
                       logoutListener.onSuccess(new Bundle());
                   }else{
                       logoutListener.onFail(state,"logout fail.");
                   }
                }
            }

            @Override
            public void onPayResult(int state, String msg) {
               // Every state other than 3001 is reported as -3002, so the SdkCenter state itself
               // is not passed on.
               if(state==3001){
                   payListener.onSuccess(new Bundle());
               }else {
                   payListener.onFail(-3002, "支付失败");
               }
            }
        });

    }

    @Override
    public boolean isUsePlatformExit() {
        return true;
    }

    @Override
    public boolean isUsePlatformPolicy() {
        return false;
    }

    @Override
    protected void loginPlatform(Context context, SDKResultListener sdkLoginListener) {
        // The listener is stored before the network check; with no network only a toast is shown
        // and this call sends no result.
        this.loginListener = sdkLoginListener;
        if (!CommonUtil.isNetWorkAvailable(context)) {
            ToastUtils.toastShow(context, "网络故障，请检查.");
        } else {
            // SdkCenter receives the activity from the base class, not the context passed in.
            SdkCenter.getInstance().login(getActivity());
        }
    }

    @Override
    public void logout(Context context, SDKResultListener listener) {
        // The outcome arrives through onLogoutResult, once SdkCenter's server logout answers.
        this.logoutListener = listener;
        SdkCenter.getInstance().logout(getActivity());
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SdkCenter.getInstance().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        // Unlike onPause, this method and onResume skip the base implementation and forward
        // straight to SdkCenter.
        SdkCenter.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    @Override
    public void onResume(Activity activity) {
        SdkCenter.getInstance().onResume(activity);
    }

    @Override
    protected void payPlatform(Activity context, HtPayInfo htPayInfo, HashMap<String, Object> value, SDKResultListener listener) {
        // The flow matches loginPlatform: store the listener, check the network, and let
        // onPayResult deliver the outcome.
        payListener = listener;
        if (!CommonUtil.isNetWorkAvailable(context)) {
            ToastUtils.toastShow(context, "网络故障，请检查.");
        } else {
            SdkCenter.getInstance().pay(getActivity(), htPayInfo);
        }
    }

    @Override
    public void setLogoutListener(SDKResultListener listener) {
        // Registering here without calling logout still gives onLogoutResult a target for logouts
        // that SdkCenter reports on its own.
        this.logoutListener = listener;
    }

    @Override
    public void submitRoleInfo(Context context, HtRoleInfo roleInfo) {
        super.submitRoleInfo(context, roleInfo);
        // Role info reaches the base class first, then SdkCenter with the base class's activity.
        SdkCenter.getInstance().submitRoleInfo(getActivity(), roleInfo);
    }
}
