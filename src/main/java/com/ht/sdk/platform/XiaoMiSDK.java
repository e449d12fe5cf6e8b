/*
 * Adapts the Platform base class to MiCommplatform. Init records user agreement and reports
 * success at once, without waiting for any callback. Login and pay start Mi's processes and
 * translate their result codes into listener calls. Exit goes through miAppExit. In both login and
 * pay, code -18006 produces no listener call at all.
 */
package com.ht.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.mid.api.Platform;
import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.util.Logs;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.HashMap;

public class XiaoMiSDK extends Platform {
    public XiaoMiSDK(Activity context) {
        super(context);
    }

    /**
     * 向小米SDK上报订单发货结果
     */
    private void reqeustOrderByMi() {
        String cpOrderId = "d4e9d5e3-9289-4d2c-8273-5c328a53e5dc";
        String errMsg = "发货成功";
        //是否发货成功
        boolean delivery = true;
        MiReportOrder order = new MiReportOrder();
        order.setCpOrderId(cpOrderId);
        order.setDelivery(delivery);
        order.setErrMsg(errMsg);
        MiCommplatform.getInstance().miReportOrder(order);
    }

    @Override
    public void exit(final Activity activity, final SDKResultListener exitResultListener) {
        super.exit(activity, exitResultListener);
        // Every exit code is logged; only 10001 reports success, and any other code reports -5002.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                Logs.i(TAG,"code:"+code);
                if(code == 10001){
                    exitResultListener.onSuccess(new Bundle());
                }else{
                    exitResultListener.onFail(-5002,"取消");
                }
            }
        });
    }

    @Override
    public int getPlatformID() {
        return 206;
    }

    @Override
    public String getPlatformName() {
        return "XIAOMI";
    }

    @Override
    public String getPlatformSdkVersion() {
        return "3.3.0.7";
    }

    @Override
    protected void initPlatform(Activity activity, SDKResultListener listener) {
        MiCommplatform.getInstance().onUserAgreed(activity);
        // Success is reported right after onUserAgreed returns, because nothing here waits for a
        // Mi callback.
        listener.onSuccess(new Bundle());
    }

    @Override
    public boolean isUsePlatformExit() {
        // Both flags defer to the base class instead of fixing a value as HuoTunSDK does.
        return super.isUsePlatformExit();
    }

    @Override
    public boolean isUsePlatformPolicy() {
        return super.isUsePlatformPolicy();
    }

    @Override
    protected void loginPlatform(Context context, final SDKResultListener sdkLoginListener) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // before login starts.
        MiCommplatform.getInstance().miLogin((Activity) context, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                Logs.i(TAG,"login code:"+code);
                switch (code) {
                    //登录成功
                    case 0:
                        // On code 0 the uid and session id go to checkLoginToken2Server under the
                        // keys uid and session.
                        String uid = miAccountInfo.getUid();
                        String session = miAccountInfo.getSessionId();
                        HashMap<String,String> map = new HashMap<>();
                        map.put("uid", uid);
                        map.put("session", session);
                        checkLoginToken2Server(map, loginResult -> {
                        });
                        break;
                    //取消登录
                    case -12:
                        // Cancel (-12) and any unlisted code both report -2004 and differ only in
                        // the message.
                        sdkLoginListener.onFail(-2004,"取消登录");
                        break;
                    //操作正在执行中，不回调
                    case -18006:
                        // This branch returns without calling the listener, so the caller keeps
                        // waiting for a later result.
                        break;
                    default:
                        //登录失败
                        sdkLoginListener.onFail(-2004,"登录失败");
                        break;
                }
            }
        });
    }

    @Override
    protected void payPlatform(Activity activity, HtPayInfo payInfo, HashMap<String, Object> param, final SDKResultListener payResultListener) {
        // Both values are read from param and cast to String; a missing key gives null, and a
        // non-String value throws ClassCastException.
        String cpOrderId = (String) param.get("cpOrderId");
        String cpUserInfo = (String) param.get("cpUserInfo");
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(cpOrderId);
        miBuyInfo.setCpUserInfo(cpUserInfo);
        // The amount is taken unchanged from payInfo.getMoney().
        miBuyInfo.setAmount(payInfo.getMoney());
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // Code 0 succeeds and -18004 reports -3002 with a cancel message; for example,
                // code 7 reaches the default branch and reports -3002 with the message "支付失败,
                // 渠道Code :7".
                switch (code) {
                    case 0:
                        payResultListener.onSuccess(new Bundle());
                        break;
                    case -18006:
                        break;
                    case -18004:
                        payResultListener.onFail(-3002, "取消支付");
                        break;
                    default:
                        payResultListener.onFail(-3002, "支付失败, 渠道Code :" + code);
                        break;
                }
            }
        });
    }

    @Override
    public void submitRoleInfo(Context context, HtRoleInfo roleInfo) {
        // Only the base implementation runs; role info is not forwarded to MiCommplatform.
        super.submitRoleInfo(context, roleInfo);
    }

}
