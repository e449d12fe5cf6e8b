/*
 * Sends the SDK's requests to the server: game config, user agreement, coupons, customer service
 * links, update checks, ad reports, role data and device activation. Most methods fill a parameter
 * map and send it asynchronously to BaseUrl plus a path from BaseService. On success they hand the
 * response's data to the caller's HttpCallBack, and on failure they pass the failure text to fail.
 * Login and role data are read from SdkCenter at call time, so a missing login or role simply
 * leaves those fields out. BaseUrl is static and must be set through setDomain first, or every
 * address starts with the text "null".
 */
package com.ht.sdk.net.service;

import android.app.Activity;
import android.os.Environment;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.DeviceParameter;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.AdReportRecord;
import com.ht.sdk.net.model.AgreeMentContent;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.Customer;
import com.ht.sdk.net.model.CustomerInfo;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.common.MD5;
import com.ht.sdk.util.common.SPUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemService extends BaseService {

    /**
     * 获取游戏配置参数
     *
     * @param callBack
     */
    public void getGameConfigFromServer(final HttpCallBack<GameConfig> callBack) {

        Map<String, Object> params = new HashMap<>();
        // The whole DeviceParameter object goes in as one value. No login data is sent, so this
        // request can run before any login.
        params.put("device_params", new DeviceParameter());
        OKHttpUtils.getInstance().doPost(params, BaseUrl + SDK_INIT_URL, new ResultCallback<BaseModel<GameConfig>>() {
            @Override
            public void httpFail(int code, String result) {
                Logs.i("getConstantsFormServer-->result:" + result);
                callBack.fail(result);
            }

            @Override
            public void httpSuccess(BaseModel<GameConfig> result) {
                Logs.i("getConstantsFormServer-->result:" + result);
                // Only the data part of the response reaches the caller. The wrapping BaseModel is
                // dropped here and in the other callbacks.
                callBack.success(result.getData());
            }
        });

    }

    /**
     * 获取用户协议
     *
     * @param callBack
     */
    public void getAgreementFormServer(final HttpCallBack<AgreeMentContent> callBack) {
        Map<String, Object> params = new HashMap<>();
        // adid is the platform info's site id. This is the only request in the class sent through
        // doAsyncGet rather than doPost.
        String adid = String.valueOf(SdkCenter.getInstance().getPlatFormInfo().getSiteId());
        params.put("adid", adid);
        OKHttpUtils.getInstance().doAsyncGet(BaseUrl + USER_AGREEMENTURL, params, new ResultCallback<BaseModel<AgreeMentContent>>() {
            @Override
            public void httpFail(int code, String result) {
                callBack.fail(result);
            }

            @Override
            public void httpSuccess(BaseModel<AgreeMentContent> result) {
                Logs.i("getAgreementFormServer-->result:" + result);
                callBack.success(result.getData());
            }
        });
    }

    /**
     * 获取账号当前可用的优惠券列表
     *
     * @param callBack
     */
    public void getCanUseCouponListFormServer(final HttpCallBack<List<Coupon>> callBack) {
        Map<String, Object> params = new HashMap<>();
        LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
        // With no login, memberId and token are left out of the map rather than sent as null.
        if (loginInfo != null) {
            String uid = loginInfo.getUid();
            String token = loginInfo.getToken();
            params.put("memberId", uid);
            params.put("token", token);
        }
        OKHttpUtils.getInstance().doPost(params, BaseUrl + GET_ACCOUNT_COUPON_LIST_URL, new ResultCallback<BaseModel<List<Coupon>>>() {
            @Override
            public void httpFail(int code, String result) {
                callBack.fail(result);
            }

            @Override
            public void httpSuccess(BaseModel<List<Coupon>> result) {
                Logs.i("getCanUseCouponListFormServer-->result:" + result);
                callBack.success(result.getData());
            }
        });
    }

    /**
     * 获取当前可用的充值用的优惠券
     *
     * @param payMoney 充值金额
     * @param callBack
     */
    public void getCanUseToPayCouponFormServer(int payMoney, final HttpCallBack<List<Coupon>> callBack) {
        Map<String, Object> params = new HashMap<>();
        LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
        if (loginInfo != null) {
            String uid = loginInfo.getUid();
            String token = loginInfo.getToken();
            params.put("memberId", uid);
            params.put("token", token);
        }
        // Adds the pay amount as an int under money, on top of the same login fields as
        // getCanUseCouponListFormServer.
        params.put("money", payMoney);
        OKHttpUtils.getInstance().doPost(params, BaseUrl + GET_GAME_COUPON_LIST_URL, new ResultCallback<BaseModel<List<Coupon>>>() {
            @Override
            public void httpFail(int code, String result) {
                callBack.fail(result);
            }

            @Override
            public void httpSuccess(BaseModel<List<Coupon>> result) {
                Logs.i("getCanUseToPayCouponFormServer-->result:" + result);
                callBack.success(result.getData());
            }
        });
    }

    /**
     * 获取客服地址
     *
     * @param callback
     */
    public void getCustomerFormServer(final HttpCallBack<CustomerInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // Sends an empty map. The response is parsed as a list of Customer, and the CustomerInfo
        // handed to the caller is built in httpSuccess.
        OKHttpUtils.getInstance().doPost(params, BaseUrl + CUSTOMER_URL, new ResultCallback<BaseModel<List<Customer>>>() {

            @Override
            public void httpFail(int code, String result) {
                callback.fail(result);
            }

            @Override
            public void httpSuccess(BaseModel<List<Customer>> result) {
                Logs.i("getCustomerFormServer-->result:" + result);
                CustomerInfo customerInfo = new CustomerInfo();
                List<Customer> list = result.getData();
                // The received list is copied into the collection of a new CustomerInfo, so the
                // caller gets a wrapper rather than the server's list object; no list leaves it empty.
                if (list != null) {
                    customerInfo.getData().addAll(list);
                }
                callback.success(customerInfo);
            }
        });
    }


    /**
     * 获取在线客服地址
     *
     * @param callBack
     */
    public void getOnlineCustomerUrl(final HttpCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        HtRoleInfo htRoleInfo = SdkCenter.getInstance().getmCurrentRoleInfo();
        // Role fields come from the role last stored in SdkCenter. Before any role is set, the
        // request carries no fields at all.
        if (htRoleInfo != null) {
            params.put("roleID", htRoleInfo.getRoleID());
            params.put("roleName", htRoleInfo.getRoleName());
            params.put("serverID", htRoleInfo.getServerID());
            params.put("serverName", htRoleInfo.getServerName());
        }
        OKHttpUtils.getInstance().doPost(params, BaseUrl + CUSTOMER_URL_NEW, new ResultCallback<BaseModel<String>>() {

            @Override
            public void httpFail(int code, String result) {
                Logs.i("getOnlineCustomerUrl-->result:" + result);
                callBack.fail(result);
            }

            @Override
            public void httpSuccess(BaseModel<String> result) {
                Logs.i("getOnlineCustomerUrl-->result:" + result);
                callBack.success(result.getData());
            }
        });
    }


    /**
     * 检查更新
     *
     * @param version
     * @param callback
     */
    public void checkUpdate(String version, final HttpCallBack<UpdateInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // The caller's version string is sent as cur_version, and any comparison is left to the
        // server.
        params.put("cur_version", version);
        OKHttpUtils.getInstance().doPost(params, BaseUrl + UPDATE_URL, new ResultCallback<BaseModel<UpdateInfo>>() {

            @Override
            public void httpFail(int code, String result) {
                callback.fail(result);
            }

            @Override
            public void httpSuccess(BaseModel<UpdateInfo> result) {
                Logs.i("checkUpdate-->result:" + result);
                callback.success(result.getData());
            }
        });
    }


    /**
     * 发送上报记录
     *
     * @param adReportRecord
     * @param typeid
     * @param uploadType
     * @param result
     * @param orderStatus
     */
    public void sendAdReport2Server(AdReportRecord adReportRecord, String typeid, String uploadType, String result, String orderStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("adId", adReportRecord.getAdId());
        params.put("imei", adReportRecord.getImei());
        params.put("uuid", adReportRecord.getUuid());
        params.put("oaid", adReportRecord.getOaid());
        params.put("inputTypeId", typeid);
        // The logged-in uid takes priority over the one stored in the record. The record's uid is
        // used only when no login is active or the login info is null.
        if (SdkCenter.getInstance().isLogin() && SdkCenter.getInstance().getLoginInfo() != null) {
            params.put("uid", SdkCenter.getInstance().getLoginInfo().getUid());
        } else {
            params.put("uid", adReportRecord.getUid());
        }
        params.put("reportResult", result);
        params.put("reportData", orderStatus);
        // Exactly one of act, reg and pay is "1" and the other two are empty strings. For example,
        // uploadType "reg" sends reg=1, act="" and pay="". Any other value sends none of the three
        // keys.
        if (uploadType.equals("act")) {
            params.put("act", "1");
            params.put("reg", "");
            params.put("pay", "");

        }
        if (uploadType.equals("reg")) {
            params.put("reg", "1");
            params.put("act", "");
            params.put("pay", "");

        }
        if (uploadType.equals("pay")) {
            params.put("pay", "1");
            params.put("act", "");
            params.put("reg", "");

        }
        // Unlike the callback overload used elsewhere, this overload returns whether the server
        // answered code 200, which is only logged. No callback reports the outcome to the caller.
        boolean res = OKHttpUtils.getInstance().doPost(BaseUrl + SEND_REPORT_RECORD, params);
        Logs.i("sendAdReport2Server result-->" + uploadType + " " + res);
    }


    @Deprecated
    public void submitRoleInfoToServer(HtRoleInfo roleInfo, String uid) {
        final Map<String, Object> params = new HashMap<>();
        // Prefixing "" turns each value into a string, so a null getter result is sent as the text
        // "null". power and vip go in unchanged.
        params.put("uid", "" + uid);
        params.put("dataType", "" + roleInfo.getReportType());
        params.put("serverid", "" + roleInfo.getServerID());
        params.put("serverName", "" + roleInfo.getServerName());
        params.put("roleId", "" + roleInfo.getRoleID());
        params.put("roleName", "" + roleInfo.getRoleName());
        params.put("roleLevel", "" + roleInfo.getRoleLevel());
        params.put("roleCreateTime", "" + roleInfo.getRoleCreateTime());
        params.put("moneyNum", "" + roleInfo.getTotalCurrency());
        params.put("power", roleInfo.getPower());
        params.put("vip", roleInfo.getVip());
        // params is final so the new thread can read it. doSyncPost runs off the caller's thread,
        // and its result is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OKHttpUtils.getInstance().doSyncPost(BaseUrl + SUBMIT_ROLE_URL, params);
            }
        }).start();

    }


    @Deprecated
    public void activateReport(final Activity context) {
        final boolean isActivate = (boolean) SPUtils.get(context, LoginControl.SP_FILE, "isActivate", false);

        Logs.d("activateReport-" + isActivate);
        // The marker directory is named "download" followed by the MD5 of the package name, so
        // each app gets its own marker.
        File file = new File(Environment.getExternalStorageDirectory(), "download" + MD5.getMD5String("" + context.getPackageName()));
        Logs.d("activateReport-" + file.getName() + ";" + file.exists());
        // Reports only when neither marker exists and a network is available; otherwise it just
        // logs the stored flag.
        if (!file.exists() && !isActivate && CommonUtil.isNetWorkAvailable(context)) {
            Logs.i( "-----------activateReport----------------");
            // The directory is created before the request is sent, so later calls skip reporting
            // even if this request fails.
            file.mkdirs();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DeviceParameter deviceParam = SdkCenter.getInstance().getDeviceParam();

                    Map<String, Object> params = new HashMap<>();
                    params.put("androidVersion", deviceParam.getSystemsdkversion());
                    params.put("imei", deviceParam.getImei());
                    params.put("ipAdress", deviceParam.getIp());
                    params.put("networkType", deviceParam.getNetwork());
                    params.put("uuid", deviceParam.getUuid());

                    boolean isSuccess = OKHttpUtils.getInstance().doSyncPost(BaseUrl + ACTIVATE_GAME_URL, params);
                    // The flag is stored as true whatever isSuccess is, so a failed report is not
                    // retried.
                    SPUtils.put(context, LoginControl.SP_FILE, "isActivate", true);
                    Logs.i("activateReport->" + isSuccess);
                }
            }).start();
        } else {
            Logs.i("activateReport->" + isActivate);
        }
    }

}
