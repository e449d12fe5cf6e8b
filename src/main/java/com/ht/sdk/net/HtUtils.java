/*
 * Statistics reports to the mid server. collect sends one event (for example "110" when an order
 * has been created) with its amount in fen to BASE_MID_DOMAIN + EVENT_COLLECT_URL, together with
 * the logged-in user id when there is one; OKHttpUtils adds the common fields. The report is fire
 * and forget: its outcome is only logged and never reaches the caller.
 */
package com.ht.sdk.net;

import com.ht.sdk.entity.HtUser;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.mid.service.MidService;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.util.Logs;

import java.util.HashMap;
import java.util.Map;

public class HtUtils {

    public static final String EVENT_COLLECT_URL = "/platform-api/event/collect";

    private HtUtils() {
    }

    /**
     * 数据统计上报
     *
     * @param eventCode event code, for example "110" (order created)
     * @param money     amount in fen that goes with the event
     */
    public static void collect(final String eventCode, int money) {
        Map<String, Object> params = new HashMap<>();
        params.put("eventCode", eventCode);
        params.put("money", money);
        HtUser user = MidGameConfig.getInstance().getUserInfo();
        if (user != null) {
            params.put("uid", user.getUserID());
        }
        OKHttpUtils.getInstance().doPost(params, MidService.BASE_MID_DOMAIN + EVENT_COLLECT_URL, new ResultCallback<BaseModel<Object>>() {
            @Override
            public void httpFail(int code, String msg) {
                Logs.i("collect[" + eventCode + "]-->fail:" + code + ";" + msg);
            }

            @Override
            public void httpSuccess(BaseModel<Object> result) {
                Logs.i("collect[" + eventCode + "]-->result:" + result);
            }
        });
    }
}
