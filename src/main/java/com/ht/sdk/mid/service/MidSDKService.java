/*
 * Client of the mid server used by the middleware (MidGameApi, Platform, SplashActivity): init
 * config, device activation, login check, order creation and query, and role reports. Each call
 * POSTs a JSON map through OKHttpUtils.doPost to BASE_MID_DOMAIN plus its own path; OKHttpUtils
 * adds the common fields (adId, device, os, ref, platformId, sign, time) and parses the reply into
 * BaseModel. A reply with code 200 hands only its data to the caller's HttpCallBack.success; a
 * failed request or any other code hands the text to fail. The callbacks run on the main thread.
 */
package com.ht.sdk.mid.service;

import android.app.Activity;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.entity.LoginReturn;
import com.ht.sdk.mid.local.LocalApi;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.net.model.MidServerConfig;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.util.Logs;

import java.util.HashMap;
import java.util.Map;

public class MidSDKService extends MidService {

    public static final String MID_INIT_URL = "/platform-api/init/config";
    public static final String MID_ACTIVATE_URL = "/platform-api/device/activate";
    public static final String MID_LOGIN_CHECK_URL = "/platform-api/user/login-check";
    public static final String MID_ORDER_CREATE_URL = "/platform-api/order/create";
    public static final String MID_ORDER_QUERY_URL = "/platform-api/order/query";
    public static final String MID_ROLE_REPORT_URL = "/platform-api/role/report";

    /**
     * 获取中间件服务器配置
     */
    public void initMidSdk(final HttpCallBack<MidServerConfig> callBack) {
        // Only the common fields go out; the server picks the config from adId and platformId.
        Map<String, Object> params = new HashMap<>();
        OKHttpUtils.getInstance().doPost(params, getUrl(MID_INIT_URL), new ResultCallback<BaseModel<MidServerConfig>>() {
            @Override
            public void httpFail(int code, String msg) {
                Logs.i("initMidSdk-->fail:" + code + ";" + msg);
                callBack.fail(msg);
            }

            @Override
            public void httpSuccess(BaseModel<MidServerConfig> result) {
                Logs.i("initMidSdk-->result:" + result);
                callBack.success(result.getData());
            }
        });
    }

    /**
     * 设备激活上报，每次安装只上报一次
     */
    public void activate(final Activity activity) {
        if (LocalApi.isActivate(activity)) {
            Logs.i("activate-->already activated");
            return;
        }
        // The device parameters travel in the common "device" field. The flag is stored only
        // after the server accepted the report, so a failed report is tried again next time.
        Map<String, Object> params = new HashMap<>();
        OKHttpUtils.getInstance().doPost(params, getUrl(MID_ACTIVATE_URL), new ResultCallback<BaseModel<Object>>() {
            @Override
            public void httpFail(int code, String msg) {
                Logs.i("activate-->fail:" + code + ";" + msg);
            }

            @Override
            public void httpSuccess(BaseModel<Object> result) {
                Logs.i("activate-->result:" + result);
                LocalApi.activate(activity, true);
            }
        });
    }

    /**
     * 向中间件服务器验证渠道登录
     *
     * @param loginParam the channel's login values (for example uid and session, or
     *                   platformUserId), sent as they are
     */
    public void loginForServer(Activity activity, HashMap<String, String> loginParam, final HttpCallBack<LoginReturn> callBack) {
        // Copied, because OKHttpUtils adds its common fields to the map it is given.
        Map<String, Object> params = new HashMap<>();
        if (loginParam != null) {
            params.putAll(loginParam);
        }
        OKHttpUtils.getInstance().doPost(params, getUrl(MID_LOGIN_CHECK_URL), new ResultCallback<BaseModel<LoginReturn>>() {
            @Override
            public void httpFail(int code, String msg) {
                Logs.i("loginForServer-->fail:" + code + ";" + msg);
                callBack.fail(msg);
            }

            @Override
            public void httpSuccess(BaseModel<LoginReturn> result) {
                Logs.i("loginForServer-->result:" + result);
                callBack.success(result.getData());
            }
        });
    }

    /**
     * 中间件下单
     *
     * @param callBack gets the order as a map holding at least orderId, cpOrderId and cpUserInfo
     */
    public void requestOrderFormServer(Activity activity, HtPayInfo payInfo, final HttpCallBack<HashMap<String, Object>> callBack) {
        Map<String, Object> params = new HashMap<>();
        HtUser user = MidGameConfig.getInstance().getUserInfo();
        if (user != null) {
            params.put("uid", user.getUserID());
        }
        params.put("money", payInfo.getMoney());
        params.put("orderID", payInfo.getOrderID());
        params.put("ext", payInfo.getExt());
        params.put("roleName", payInfo.getRoleName());
        params.put("roleId", payInfo.getRoleId());
        params.put("roleLevel", payInfo.getRoleLevel());
        params.put("serverId", payInfo.getServerId());
        params.put("serverName", payInfo.getServerName());
        params.put("productId", payInfo.getProductId());
        params.put("productName", payInfo.getProductName());
        OKHttpUtils.getInstance().doPost(params, getUrl(MID_ORDER_CREATE_URL), new ResultCallback<BaseModel<HashMap<String, Object>>>() {
            @Override
            public void httpFail(int code, String msg) {
                Logs.i("requestOrderFormServer-->fail:" + code + ";" + msg);
                callBack.fail(msg);
            }

            @Override
            public void httpSuccess(BaseModel<HashMap<String, Object>> result) {
                Logs.i("requestOrderFormServer-->result:" + result);
                callBack.success(wholeNumbersToLong(result.getData()));
            }
        });
    }

    /**
     * 查询中间件订单支付结果; success means the server reports the order as paid
     */
    public void requestOrderResultForServer(String orderId, final HttpCallBack<Object> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        OKHttpUtils.getInstance().doPost(params, getUrl(MID_ORDER_QUERY_URL), new ResultCallback<BaseModel<Object>>() {
            @Override
            public void httpFail(int code, String msg) {
                Logs.i("requestOrderResultForServer-->fail:" + code + ";" + msg);
                callBack.fail(msg);
            }

            @Override
            public void httpSuccess(BaseModel<Object> result) {
                Logs.i("requestOrderResultForServer-->result:" + result);
                callBack.success(result.getData());
            }
        });
    }

    /**
     * 上报角色信息; the outcome is only logged
     */
    public void submitRoleInfoToServer(HtRoleInfo roleInfo, String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("reportType", roleInfo.getReportType());
        params.put("serverId", roleInfo.getServerID());
        params.put("serverName", roleInfo.getServerName());
        params.put("roleId", roleInfo.getRoleID());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("roleCreateTime", roleInfo.getRoleCreateTime());
        params.put("totalCurrency", roleInfo.getTotalCurrency());
        params.put("power", roleInfo.getPower());
        params.put("vip", roleInfo.getVip());
        OKHttpUtils.getInstance().doPost(params, getUrl(MID_ROLE_REPORT_URL), new ResultCallback<BaseModel<Object>>() {
            @Override
            public void httpFail(int code, String msg) {
                Logs.i("submitRoleInfoToServer-->fail:" + code + ";" + msg);
            }

            @Override
            public void httpSuccess(BaseModel<Object> result) {
                Logs.i("submitRoleInfoToServer-->result:" + result);
            }
        });
    }

    /**
     * Gson reads every JSON number of an untyped map as a Double, so an orderId of 123 would
     * become 123.0. Whole numbers are turned back into Long (123); other values stay as they are.
     */
    private static HashMap<String, Object> wholeNumbersToLong(HashMap<String, Object> map) {
        if (map == null) {
            return null;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Double) {
                double d = (Double) value;
                if (d == Math.rint(d) && Math.abs(d) < 9.0E15) {
                    entry.setValue((long) d);
                }
            }
        }
        return map;
    }
}
