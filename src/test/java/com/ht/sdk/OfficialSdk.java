package com.ht.sdk;

import android.app.Activity;

import com.ht.sdk.mid.MidGameApi;
import com.ht.sdk.mid.api.Platform;
import com.ht.sdk.platform.HuoTunSDK;

/** The README's example: a game's MidGameApi that runs on the official SDK platform. */
public class OfficialSdk extends MidGameApi {
    @Override
    protected Platform getPlatform(Activity activity) {
        return new HuoTunSDK(activity);
    }
}
