/*
 * Sends the game's custom analytics events to TalkingData. onEvent uses the activity CYSDK keeps, so
 * CYSDK.init(AppActivity) must run first; the category and detail travel as the event's parameters.
 */
package org.cocos2dx.javascript;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.LinkedHashMap;
import java.util.Map;

public class SDKWrapper {

    /**
     * For example, onEvent("share", "feature", "shop") sends event share with the parameters
     * {category=feature, detail=shop}.
     */
    public static void onEvent(String eventName, String category, String detail) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("category", category);
        params.put("detail", detail);
        TalkingDataSDK.onEvent(CYSDK.mActivity, eventName, params);
    }
}
