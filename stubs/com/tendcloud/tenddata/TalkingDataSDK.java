/*
 * Stand-in for the TalkingData analytics SDK's TalkingDataSDK: the real SDK cannot be had here; it
 * sends nothing over the network. init keeps the app id, and onEvent logs each event with
 * android.util.Log and records it as "eventId params" (params in the map's toString form) in a static
 * list that tests read through getEvents and reset through clearEvents.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataSDK {
    private static final String TAG = "TalkingDataSDK-stub";
    private static final List<String> EVENTS = new ArrayList<>();
    private static String appId;

    public static void init(Context context, String appId, String channelId, String custom) {
        TalkingDataSDK.appId = appId;
        Log.i(TAG, "init appId:" + appId + ";channelId:" + channelId + ";custom:" + custom);
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> params) {
        String event = eventId + " " + params;
        Log.i(TAG, "onEvent " + event);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }

    /**
     * The app id given to the last init, or null before any init.
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * A copy of the events recorded so far, oldest first.
     */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }
}
