/*
 * Stand-in for the Xiaomi MiMo ad-mediation SDK's MiMoNewSdk: the real SDK cannot be had here; init
 * always succeeds and reports onSuccess to its listener, posted on the main Looper as the real SDK
 * answers later rather than inside the call.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static final String TAG = "MiMoNewSdk-stub";

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        Log.i(TAG, "init appId:" + appId + ";appName:" + appName);
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        // The stand-in serves no ads, so there is nothing to personalise.
    }
}
