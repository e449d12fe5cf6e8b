/*
 * Sends the ad-init POST to the mid server and passes the outcome to a caller's callback. The
 * constructor sets up the URL base: when Config.Mid_Server is non-empty it is copied into the
 * shared static MidService.BASE_MID_DOMAIN. initADSdk then puts AD_INIT_URL after that base. A
 * failure forwards only the error message, and a success forwards only the unwrapped data object.
 */
package com.ht.sdk.reward.service;

import android.text.TextUtils;

import com.ht.sdk.mid.Config;
import com.ht.sdk.mid.service.MidService;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.reward.uitls.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AdSDKService {
    public static final String AD_INIT_URL = "/platform-api/adver/init";

    public AdSDKService() {
        // Writes a static that every other MidService user shares, so constructing this class
        // changes the domain for the whole program; an empty value leaves the previous domain in
        // place.
        if (!TextUtils.isEmpty(Config.Mid_Server)) {
            MidService.BASE_MID_DOMAIN = Config.Mid_Server;
        }
    }

    public void initADSdk(String userKey, final HttpCallBack<AdInitResponse> callBack) {
        Map<String, Object> maps = new HashMap<>();
        // A null key is sent as an empty string, so the form field is always present.
        maps.put("userKey", userKey == null ? "" : userKey);
        String url = MidService.BASE_MID_DOMAIN + AD_INIT_URL;
        OKHttpUtils.getInstance().doPost(maps, url, new ResultCallback<BaseModel<AdInitResponse>>() {
            @Override
            public void httpFail(int code, String errorMsg) {
                LogUtils.i("initADSdk--fail-->code:" + code + "msg:" + errorMsg);
                callBack.fail(errorMsg);
            }

            @Override
            public void httpSuccess(BaseModel<AdInitResponse> response) {
                LogUtils.i("initADSdk--success-->result:" + response);
                // The caller gets only the data part; the rest of the BaseModel is logged and then
                // dropped.
                callBack.success(response.getData());
            }
        });
    }
}
