/*
 * Stand-in for the Xiaomi MiMo ad SDK's MimoSdk: the real SDK cannot be had here; init always
 * succeeds and calls success on its callback, posted on the main Looper.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MimoSdk {

    public static void init(Context context, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
