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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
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

import java.lang.reflect.Type;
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
        post("initMidSdk", MID_INIT_URL, params, MidServerConfig.class, callBack);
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
        post("loginForServer", MID_LOGIN_CHECK_URL, params, LoginReturn.class, callBack);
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
        post("requestOrderFormServer", MID_ORDER_CREATE_URL, params, new TypeToken<HashMap<String, Object>>() {}.getType(), callBack);
    }

    /**
     * 查询中间件订单支付结果; success means the server reports the order as paid
     */
    public void requestOrderResultForServer(String orderId, final HttpCallBack<Object> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        post("requestOrderResultForServer", MID_ORDER_QUERY_URL, params, Object.class, callBack);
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
     * Posts params to path and hands the reply on to callBack, logging it under name: the data of a
     * code-200 reply, parsed into type, to success; the text of a failed request or of another code
     * to fail, as does data that will not parse ("请求失败", as OKHttpUtils reports a reply it
     * cannot parse). The data is parsed here because ResultCallback takes its type from the class
     * that extends it, which one callback for every type cannot give.
     */
    private static <T> void post(final String name, String path, Map<String, Object> params, final Type type, final HttpCallBack<T> callBack) {
        OKHttpUtils.getInstance().doPost(params, getUrl(path), new ResultCallback<BaseModel<JsonElement>>() {
            @Override
            public void httpFail(int code, String msg) {
                Logs.i(name + "-->fail:" + code + ";" + msg);
                callBack.fail(msg);
            }

            @Override
            public void httpSuccess(BaseModel<JsonElement> result) {
                T data;
                try {
                    data = new Gson().fromJson(result.getData(), type);
                } catch (JsonParseException e) {
                    httpFail(-1001, "请求失败");
                    return;
                }
                Logs.i(name + "-->result:" + result);
                callBack.success(data);
            }
        });
    }
}
