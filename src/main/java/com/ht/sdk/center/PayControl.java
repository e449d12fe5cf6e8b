/*
 * Runs the payment round trips with the server: creating an order, fetching the data needed to
 * pay, and querying an order's payment result. Each request builds a parameter map, posts it
 * through OKHttpUtils, and passes the response's data or message, or the error message, to the
 * caller's HttpCallBack. The pay and status URLs default to BaseService paths but are replaced by
 * URLs from SdkCenter's game config when those are set and contain "http". The one shared instance
 * also keeps one object of each payment dialog type and reuses it with new pay info.
 */
package com.ht.sdk.center;

import android.app.Activity;
import android.content.Context;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.layout.dialog.deprecated.PayDialog;
import com.ht.sdk.layout.dialog.deprecated.PayDialogNew;
import com.ht.sdk.layout.pay.PayControllDialog;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.net.model.FinalPayInfo;
import com.ht.sdk.net.model.OrderInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.common.MD5;
import com.ht.sdk.util.common.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PayControl {
    private PayDialog mPayDialog;
    private PayDialogNew mPayNewDialog;
    private PayControllDialog mPayControllDialog;
    /**
     * Created on the first getInstance call and then reused, so the dialog fields above keep their
     * objects across calls.
     */
    private static PayControl instance;

    public static PayControl getInstance() {
        if (instance == null) {
            instance = new PayControl();
        }
        return instance;
    }

    /**
     * 支付结果查询
     *
     * @param cpOrderId 订单号
     */
    public void checkOrderPayResult(String cpOrderId, HttpCallBack<String> back) {
        Map<String, Object> params = new HashMap<>();
        // The caller's order id is sent under the key "orderId".
        params.put("orderId", cpOrderId);
        String url = BaseService.URL + BaseService.CHECK_ORDER_PAY_RESULT;
        // A custom status URL replaces the default only when it is non-empty by StringUtil and
        // contains "http"; a value like "query.do" is ignored and the BaseService URL is kept.
        if (SdkCenter.getInstance().getGameConfig() != null) {
            String customUrl = SdkCenter.getInstance().getGameConfig().getPayStatusUrl();
            if (StringUtil.isNotNull(customUrl) && customUrl.contains("http")) {
                url = customUrl;
                Logs.i("使用回传的url进行查询：" + url);
            }
        }

        OKHttpUtils.getInstance().doPost(params, url, new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                Logs.i("checkOrderPayResult-result:" + result);

                // Only the response message goes to the caller, not its data, so the result text
                // is whatever the server puts in msg.
                back.success(result.getMsg());
            }

            @Override
            public void httpFail(int errCode, String errMsg) {
                back.fail(errMsg);
            }

        });


    }

    /**
     * The same dialog object is returned on every call; setPayInfo overwrites the previous pay
     * info, so the dialog always shows the most recent call's payment.
     */
    public PayControllDialog createPayControllDialog(Context context, HtPayInfo htPayInfo) {
        if (mPayControllDialog == null) {
            mPayControllDialog = new PayControllDialog();
        }

        mPayControllDialog.setPayInfo(htPayInfo);

        return mPayControllDialog;
    }

    @Deprecated
    public PayDialog createPayDialog(Context context, HtPayInfo htPayInfo) {
        if (mPayDialog == null) {
            mPayDialog = new PayDialog();
        }

        mPayDialog.setPayInfo(htPayInfo);

        return mPayDialog;
    }

    @Deprecated
    public PayDialogNew createPayNewDialog(Context context, HtPayInfo htPayInfo) {
        if (mPayNewDialog == null) {
            mPayNewDialog = new PayDialogNew();
        }

        mPayNewDialog.setPayInfo(htPayInfo);

        return mPayNewDialog;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 游戏支付流程
    ///////////////////////////////////////////////////////////////////////////


    /**
     * 生成订单
     */
    public void requestOrderByService(Activity activity, HtPayInfo payInfo, int couponMemberId, HttpCallBack<OrderInfo> callBack) {
        Map<String, Object> params = new HashMap<>();

        // The coupon id is sent even when it is 0, which is the value the three-argument overload
        // passes.
        params.put("couponMenberId", couponMemberId);
        HtUser userInfo = MidGameConfig.getInstance().getUserInfo();
        // User id, name and session token are only added to the parameters when a user is stored
        // in MidGameConfig.
        if (userInfo != null) {
            params.put("uid", userInfo.getUserID());
            params.put("uname", userInfo.getUserName());
            params.put("sessionid", userInfo.getUserToken());
        }
        // The empty-string prefix turns each value into text, so a null reference is sent as the
        // text "null".
        params.put("money", "" + payInfo.getMoney());
        params.put("cpOrderId", "" + payInfo.getOrderID()); //商户订单号
        params.put("extension", "" + payInfo.getExt()); //扩展参数
        params.put("rolename", "" + payInfo.getRoleName()); // 角色名
        params.put("roleid", "" + payInfo.getRoleId()); // 角色ID
        params.put("rolelevel", "" + payInfo.getRoleLevel()); // 角色等级
        params.put("serverid", "" + payInfo.getServerId()); //服务器id
        params.put("servername", "" + payInfo.getServerName()); //服务器名
        params.put("productid", "" + payInfo.getProductId()); // 道具id
        params.put("productname", "" + payInfo.getProductName()); //道具计费点名称
        // One timestamp read feeds both the sign and the "time" parameter, so the server can
        // rebuild the same string and check the hash.
        long nowTime = System.currentTimeMillis();
        int siteId = SdkCenter.getInstance().getPlatFormInfo().getSiteId();

        // The MD5 input joins money, user id, site id, server id and the timestamp in that order,
        // matching the note on the next line; changing the order or the values breaks the sign
        // check.
        String key = MD5.getMD5String(payInfo.getMoney() + userInfo.getUserID() + siteId + payInfo.getServerId() + nowTime);
        params.put("sign", key); // 安全校验字符串md5加密（money+uid+siteId+serverId+时间戳）
        params.put("time", "" + nowTime);

        // Order creation posts to BaseService.BaseUrl, while the other requests here use
        // BaseService.URL or a configured URL.
        OKHttpUtils.getInstance().doPost(params, BaseService.BaseUrl + BaseService.GET_ORDER_URL, new ResultCallback<BaseModel<OrderInfo>>() {
            @Override
            public void httpSuccess(BaseModel<OrderInfo> result) {
                Logs.i("requestOrderByService-result:" + result);

                callBack.success(result.getData());

            }

            @Override
            public void httpFail(int errCode, String errMsg) {
                callBack.fail(errMsg);
            }

        });
    }

    /**
     * Creates an order without a coupon by passing 0 as the coupon id.
     */
    public void requestOrderByService(Activity activity, HtPayInfo payInfo, HttpCallBack<OrderInfo> callBack) {
        requestOrderByService(activity, payInfo, 0, callBack);

    }


    /**
     * 获取支付的URL
     *
     * @param payChannel 支付渠道
     * @param orderId    订单号
     * @param callBack   支付的回调
     */
    @Deprecated
    public void requestPayUrlFormServer(String payChannel, String orderId, int couponMemberId, HttpCallBack<FinalPayInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        // This variant sends the coupon id with the pay request and always posts to the default
        // BaseService URL, ignoring any URL from the game config.
        params.put("orderId", orderId);
        params.put("payType", payChannel);
        params.put("couponMenberId", couponMemberId);
        OKHttpUtils.getInstance().doPost(params, BaseService.URL + BaseService.GET_PAY_ULR, new ResultCallback<BaseModel<FinalPayInfo>>() {
            @Override
            public void httpSuccess(BaseModel<FinalPayInfo> result) {
                Logs.i("requestPayUrlFormServer-result:" + result);

                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int errCode, String errMsg) {
                callBack.fail(errMsg);
            }

        });
    }


    /**
     * 获取支付的URL
     *
     * @param payChannel 支付渠道
     * @param orderId    订单号
     * @param callBack   支付的回调
     */
    public void requestPayUrlFormServer(String payChannel, String orderId, HttpCallBack<FinalPayInfo> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("payType", payChannel);

        // Starts from the default pay URL; the block below swaps in the game config's pay URL
        // under the same non-empty and "http" rule as the status query.
        String url = BaseService.URL + BaseService.GET_PAY_ULR;

        if (SdkCenter.getInstance().getGameConfig()!=null){
            String customUrl = SdkCenter.getInstance().getGameConfig().getPayUrl();
            if (StringUtil.isNotNull(customUrl)&&customUrl.contains("http")){
                url = customUrl;
                Logs.i("使用回传的url进行支付："+url);
            }
        }


        OKHttpUtils.getInstance().doPost(params, url, new ResultCallback<BaseModel<FinalPayInfo>>() {
            @Override
            public void httpSuccess(BaseModel<FinalPayInfo> result) {
                Logs.i("requestPayUrlFormServer-result:" + result);

                // The response's data object is handed to the caller as the final pay info.
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int errCode, String errMsg) {
                callBack.fail(errMsg);
            }

        });
    }

}
