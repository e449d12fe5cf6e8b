/*
 * Stand-in for the MSA (MIIT) OAID SDK's MdidSdkHelper: the real SDK cannot be had here; InitSdk
 * answers its listener at once, inside the call, and returns 0. The ids are name-based UUIDs made
 * from the device's Settings.Secure ANDROID_ID, one per id kind, so they stay the same on one device.
 * Without an ANDROID_ID the listener gets isSupport false and three empty ids.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper-stub";

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final boolean supported = !TextUtils.isEmpty(androidId);
        final String oaid = supported ? idFrom("OAID", androidId) : "";
        final String vaid = supported ? idFrom("VAID", androidId) : "";
        final String aaid = supported ? idFrom("AAID", androidId) : "";
        if (isLog) {
            Log.i(TAG, "InitSdk supported:" + supported + ";oaid:" + oaid);
        }
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 0;
    }

    // For example, kind OAID and ANDROID_ID abc give the UUID named by the bytes of "OAID:abc".
    private static String idFrom(String kind, String androidId) {
        return UUID.nameUUIDFromBytes((kind + ":" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
