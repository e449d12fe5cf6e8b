/*
 * Stand-in for the Xiaomi game-center SDK's MiCommplatform: no real SDK can be had here, so this
 * singleton fakes sign-in and billing on the device itself. miLogin always signs in (code 0) with
 * a uid and session id derived from the device's ANDROID_ID, so they stay the same on one device,
 * unless a test marks sign-in as cancelled with setLoginCancelledForTest (Mi's cancel code -12).
 * miUniPay reports a failure unless a test marks payments as paid with setPaidForTest, and
 * miAppExit always confirms the exit (10001). Every callback is posted to the main thread, as a
 * real SDK answers later rather than inside the call. onUserAgreed and miUniPay keep what they
 * were given in public fields so tests can read it.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.gamecenter.sdk.utils.MD5;

import java.nio.charset.StandardCharsets;

public class MiCommplatform {
    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGIN_CANCELLED = -12;
    private static final int PAY_SUCCESS = 0;
    /**
     * Not one of the codes XiaoMiSDK handles by name (0, -18004, -18006), so it takes the
     * "支付失败" branch.
     */
    private static final int PAY_FAILED = -18003;
    private static final int EXIT_CONFIRMED = 10001;

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static volatile boolean paidForTest;
    private static volatile boolean loginCancelledForTest;

    /** The activity last passed to onUserAgreed; null until the user agreed. */
    public volatile Activity agreedActivity;
    /** The purchase last passed to miUniPay. */
    public volatile MiBuyInfo lastBuyInfo;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** Test hook: true makes later miUniPay calls answer 0 (paid) instead of a failure code. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Test hook: true makes later miLogin calls answer -12 (the user cancelled) without an account. */
    public static void setLoginCancelledForTest(boolean cancelled) {
        loginCancelledForTest = cancelled;
    }

    public void onUserAgreed(Activity activity) {
        this.agreedActivity = activity;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "unknown-device";
        }
        // Fifteen hex digits fit a positive long, giving a numeric uid like the real service's.
        String uidHash = MD5.getMD5(("uid:" + deviceId).getBytes(StandardCharsets.UTF_8));
        String uid = String.valueOf(Long.parseLong(uidHash.substring(0, 15), 16));
        String session = MD5.getMD5(("session:" + deviceId).getBytes(StandardCharsets.UTF_8));
        final MiAccountInfo account = new MiAccountInfo(uid, session);
        if (loginCancelledForTest) {
            postToMain(() -> listener.finishLoginProcess(LOGIN_CANCELLED, null));
            return;
        }
        postToMain(() -> listener.finishLoginProcess(LOGIN_SUCCESS, account));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        this.lastBuyInfo = buyInfo;
        final int code = paidForTest ? PAY_SUCCESS : PAY_FAILED;
        postToMain(() -> listener.finishPayProcess(code));
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        postToMain(() -> listener.onExit(EXIT_CONFIRMED));
    }

    public void miReportOrder(MiReportOrder order) {
    }

    // A Handler is made per call rather than once, so the main looper is looked up only when used.
    private static void postToMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
