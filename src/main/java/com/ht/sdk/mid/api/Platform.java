/*
 * Base for a channel adapter that connects the game's SDK calls to a concrete channel and to the
 * middleware server. Subclasses supply initPlatform, loginPlatform and payPlatform, plus the
 * identity methods. This class wraps their callbacks, checks login tokens with the server through
 * checkLoginToken2Server, and creates a server order before handing payment to payPlatform. The
 * init, login, pay and logout listeners are static fields, so every instance shares them and each
 * new call replaces the listener that pending callbacks will notify. The lifecycle hooks and exit
 * only log.
 */
package com.ht.sdk.mid.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.entity.LoginReturn;
import com.ht.sdk.mid.callback.MLoginListener;
import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.mid.service.MidSDKService;
import com.ht.sdk.net.HtUtils;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.ToastUtils;

import java.util.HashMap;

public abstract class Platform implements PlatformSDKInterface{
    //Template print log identification
    public static final String TAG = "ht-channel-sdk";
    /**
     * Activity passed to the constructor. Meta-data lookups, login verification and pay-result
     * toasts use it, not the Activity passed to individual calls.
     */
    public Activity mActivity;
    public MidSDKService httpManager;
    /**
     * Static, so a second Platform instance or a repeated call overwrites the listener that any
     * still-pending callback will report to.
     */
    private static  SDKResultListener initListener,loginListener,payListener,logoutListener;
//————————————————————————————————————————————————————【初始化】——————————————————————————————————————————————————————————
    /*      平台类快捷方法        */
    public Platform(Activity mActivity){
        this.mActivity=mActivity;
        httpManager = new MidSDKService();
    }

    public void init(Activity mActivity, SDKResultListener listener) {
        Logs.w(TAG ,"Platform--->init");
        // Written through this but stored in the shared static field. Success is forwarded
        // unchanged, while failure goes through onInitFail so it is logged first.
        this.initListener = listener;
        initPlatform(mActivity, new SDKResultListener() {
            @Override
            public void onSuccess(Bundle object) {
                initListener.onSuccess(object);
            }

            @Override
            public void onFail(int code, String msg) {
                onInitFail(code, msg);
            }
        });
    }

    /**
     * 渠道初始化
     * @param mActivity
     * @param listener
     */
    protected abstract void initPlatform(Activity mActivity, SDKResultListener listener);

//————————————————————————————————————————————————————【登陆】——————————————————————————————————————————————————————————

    @Override
    public void login(Context context, SDKResultListener listener) {
        // The listener is stored before delegating so that checkLoginToken2Server and onLoginFail
        // can report to it later. The subclass receives the same listener.
        Logs.w(TAG ,"Platform--->login");
        loginListener = listener;
        loginPlatform(context, listener);
    }

    protected abstract void loginPlatform(Context context, SDKResultListener listener);

    /**
     * 向服务器验证登录令牌
     */
    protected void checkLoginToken2Server(HashMap<String ,String > loginParam, final MLoginListener loginListener) {
        // Inside this method the parameter loginListener shadows the static field.
        // Platform.loginListener is the game's listener and receives a Bundle first, then the
        // parameter receives the raw LoginReturn. A null response goes through onLoginFail, which
        // also clears the current user. A request failure reports -2004 directly and leaves the
        // user as it was.
        httpManager.loginForServer(mActivity, loginParam, new HttpCallBack<LoginReturn>() {
            @Override
            public void success(LoginReturn lr) {
                if(lr == null){
                    onLoginFail("平台登陆验证失败");
                    return;
                }
                // Bundle keys read by the game side are platformUserId, userToken, userId (a long)
                // and userName.
                Bundle userInfo = new Bundle();
                //平台用户id
                userInfo.putString("platformUserId", lr.getPlatformUserId());
                //用户令牌
                userInfo.putString("userToken", lr.getToken());
                //服务id、用户id
                userInfo.putLong("userId", lr.getUid());
                //用户名
                userInfo.putString("userName", lr.getUname());
                Platform.loginListener.onSuccess(userInfo);
                loginListener.onSuccess(lr);
            }
            @Override
            public void fail(String msg) {
                Platform.loginListener.onFail(-2004,"平台登陆验证失败："+msg);
            }
        });
    }

    /**
     * Clearing the stored user makes later submitRoleInfo calls return early until a user is set
     * again. The failure is then reported with code -2004.
     */
    protected void onLoginFail(String msg){
        Logs.w(TAG ,"Platform--->登陆失败："+msg);
        MidGameConfig.getInstance().setCurrentUser(null);
        loginListener.onFail(-2004,msg);
    }

//————————————————————————————————————————————————————【支付】——————————————————————————————————————————————————————————
    @Override
    public void pay(final Activity mActivity, final HtPayInfo payInfo, SDKResultListener listener) {
        // The middleware order is created first, using this call's Activity. Only a non-null
        // result map reaches payPlatform, and the channel gets that map. Code -3003 marks an
        // order-creation failure (null map or failed request); -3002 marks a channel payment
        // failure.
        Logs.w(TAG ,"Platform--->pay");
        this.payListener = listener;
        //请求创建订单
        httpManager.requestOrderFormServer(mActivity, payInfo, new HttpCallBack<HashMap<String, Object>>() {
            @Override
            public void success(HashMap<String, Object> result) {
                if (result == null){
                    onPayFail(-3003,"中间件下单失败,订单不存在");
                    return;
                }
                //下单数据统计上报
                HtUtils.collect("110",payInfo.getMoney());
                payPlatform(mActivity, payInfo, result, new SDKResultListener() {
                    @Override
                    public void onSuccess(Bundle object) {
                        Object orderIdValue = result.get("orderId");
                        // A missing orderId becomes "" and the result query is skipped. A
                        // non-string value is converted, so an orderId of 123 is queried as "123".
                        // payListener is notified at once, without waiting for the query.
                        String orderId = orderIdValue == null ? "" : String.valueOf(orderIdValue);
                        if(!TextUtils.isEmpty(orderId)) {
                            Logs.i("查询订单【"+orderId+"】支付结果！");
                            checkMidOrderPayResult(orderId);
                        }
                        payListener.onSuccess(object);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        onPayFail(-3002,"平台支付失败了："+msg);
                    }
                });
            }
            @Override
            public void fail(String msg) {
                onPayFail(-3003,"中间件下单-请求失败");
            }
        });
    }

    protected abstract void payPlatform(Activity mActivity, HtPayInfo payInfo, HashMap<String, Object> result, SDKResultListener listener);


    /**
     * The query outcome is only shown as a toast on the constructor's Activity; it never reaches
     * payListener.
     */
    private void checkMidOrderPayResult(String orderId) {
        //模板查询订单结果到中间件
        httpManager.requestOrderResultForServer(orderId, new HttpCallBack() {
            @Override
            public void success(Object obj) {
                ToastUtils.toastShow(mActivity,"查询订单支付成功.");
            }
            @Override
            public void fail(String msg) {
                ToastUtils.toastShow(mActivity,""+msg);
            }
        });
    }


    public void onPayFail(int code,String msg){
        Logs.w(TAG ,"Platform--->支付失败："+msg);
        // Reports to the listener stored by the most recent pay call.
        payListener.onFail(code,msg);
    }

//————————————————————————————————————————————————————【登出】——————————————————————————————————————————————————————————

    @Override
    public void logout(Context context, SDKResultListener listener) {
        // Reports success immediately with an empty Bundle. No channel or server call happens
        // here.
        Logs.w(TAG ,"Platform--->logout");
        logoutListener = listener;
        logoutListener.onSuccess(new Bundle());
    }

    //————————————————————————————————————————————————————【退出】——————————————————————————————————————————————————————————

    @Override
    public void exit(Activity mActivity, SDKResultListener listener) {
        // Only logs; the listener is never called.
        Logs.w(TAG ,"Platform--->exit");
    }

    protected void onInitFail(int code,String msg){
        Logs.w(TAG ,"Platform--->初始化失败code:"+code+";msg:"+msg);
        initListener.onFail(code,msg);
    }

    /**
     * 从配置记录标签中获取 string
     * @param key
     * @return
     */
    protected String getMetaDataStr(String key) {
        return CommonUtil.getStringFromMateData(mActivity, key);
    }

    /**
     * 从配置记录标签中获取 string,并移除‘ht_’前缀
     * @param key
     * @return
     */
    protected String getMetaDataRemoveFormat(String key) {
        String str = CommonUtil.getStringFromMateData(mActivity, key);
        // For example, "ht_12345" gives "12345", and "ht_aht_b" gives "aht_b". A value without
        // the prefix comes back unchanged, and the bare prefix gives "".
        if(str.startsWith("ht_")){
            str = str.substring("ht_".length());
        }
        return str;
    }

    /**
     * 从配置记录标签中获取 number
     * @param key
     * @return
     */
    protected int getMetaDataInt(String key) {
        return CommonUtil.getIntFromMateData(mActivity, key);
    }

    /**
     * @return 是否加载中间件协议
     */
    public boolean isUsePlatformPolicy() {
        // Fixed defaults: no middleware policy, and the channel's exit dialog is used. Subclasses
        // can override them.
        return false;
    }

    /**
     * @return 是否使用平台退出框
     */
    public boolean isUsePlatformExit() {
        return true;
    }


//————————————————————————————————————————————————————【其他】——————————————————————————————————————————————————————————


    @Override
    public void submitRoleInfo(Context context, HtRoleInfo roleInfo) {
        Logs.w(TAG ,"Platform--->submitRoleInfo");
        // The user id comes from the HtUser stored in MidGameConfig, not from the channel. With no
        // stored user, for example after onLoginFail, the role info is dropped with an error log.
        HtUser accountInfo = MidGameConfig.getInstance().getUserInfo();
        if(accountInfo == null){
            Logs.e("用户未登陆");
            return;
        }
        String userID = accountInfo.getUserID();

        httpManager.submitRoleInfoToServer(roleInfo,userID);

    }

    /**
     * This and the following lifecycle and result hooks only log; subclasses override the ones
     * their channel needs.
     */
    @Override
    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
        Logs.w(TAG ,"Platform--->onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
        Logs.w(TAG ,"Platform--->onRequestPermissionsResult");
    }

    @Override
    public void onCreate(Activity mActivity) {
        Logs.w(TAG ,"Platform--->onCreate");
    }

    @Override
    public void onNewIntent(Activity mActivity, Intent intent) {
        Logs.w(TAG ,"Platform--->onNewIntent");
    }

    @Override
    public void onDestroy(Activity mActivity) {
        Logs.w(TAG ,"Platform--->onDestroy");

    }

    @Override
    public void onStart(Activity mActivity) {
        Logs.w(TAG ,"Platform--->onStart");
    }

    @Override
    public void onRestart(Activity mActivity) {
        Logs.w(TAG ,"Platform--->onRestart");
    }

    @Override
    public void onResume(Activity mActivity) {
        Logs.w(TAG ,"Platform--->onResume");
    }

    @Override
    public void onPause(Activity mActivity) {
        Logs.w(TAG ,"Platform--->onPause");
    }

    @Override
    public void onStop(Activity mActivity) {
        Logs.w(TAG ,"Platform--->onStop");
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 平台SDK版本
     * @return
     */
    public abstract String getPlatformSdkVersion();

    public abstract String getPlatformName();
    //获得渠道编码
    public abstract int getPlatformID();


    public void setLogoutListener(SDKResultListener logoutListener) {
        // Assigns the shared static field, so it affects every instance. logout overwrites it
        // again with its own argument.
        this.logoutListener = logoutListener;
    }
}
