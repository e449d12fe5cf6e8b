package com.ht.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.ht.sdk.activity.AgreementActivity;
import com.ht.sdk.center.HeartBeatHelper;
import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.PayControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.dialog.UserAgreementDialognew;
import com.ht.sdk.layout.floatview.FloatView;
import com.ht.sdk.layout.floatview.FloatViewOntouch;
import com.ht.sdk.layout.floatview.FloatWindowManager;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.reward.HtAdSdk;
import com.ht.sdk.reward.imp.AbBaseRewardImp;
import com.ht.sdk.util.v4.FileProvider;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.view.Snackbar;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.CYSDK;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The stand-in server, started once for the test JVM, and a wait that keeps the main looper running. */
public final class TestHost {
    private static StandInServer server;

    private TestHost() {
    }

    /**
     * Starts the server on first use, points the SDK's server settings at it and puts back what a
     * fresh app process has: Robolectric makes a new Application for every test, but the SDK's
     * statics outlive it, so the server settings and switches, the stand-ins' records and hooks, the
     * HtSdk and MidGameConfig singletons, the ad layer's init flag, the ad-report plug-in and the
     * official SDK's singletons and statics are reset.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        com.ht.sdk.mid.Config.Mid_Server = server.url();
        com.ht.sdk.mid.service.MidService.BASE_MID_DOMAIN = server.url();
        com.ht.sdk.center.Config.SERVER = server.url();
        com.ht.sdk.center.Config.HEARD_SERVER = server.url();
        server.refuseInit = false;
        server.orderPaid = false;
        server.showPermissionView = 0;
        server.firstPage = 0;
        server.needRealName = false;
        server.updateAvailable = false;
        server.heartTime = 15 * 60;
        server.isCoupon = 0;
        server.kfPageShow = 0;
        server.payNeedsRealName = false;
        server.ownPayUrls = false;
        server.noCustomerLink = false;
        server.forceUpdate = false;
        server.refuseVersionCheck = false;
        server.filesMissing = false;
        server.received.clear();
        Cocos2dxJavascriptJavaBridge.clearEvaluatedScripts();
        TalkingDataSDK.clearEvents();
        MiCommplatform.setPaidForTest(false);
        MiCommplatform.setLoginCancelledForTest(false);
        CYSDK.mUid = null;
        set(HtSdk.class, null, "instance", null);
        set(MidGameConfig.class, null, "instance", null);
        set(AdSDK.class, null, "iReport", null);
        set(AbBaseRewardImp.class, HtAdSdk.getInstance(), "isInitAdSuccess", false);
        // The official SDK: SdkCenter with its callback, activity, user and order flag, the heartbeat
        // timer, LoginControl and PayControl with the dialogs LoginControl keeps, the float buttons,
        // the reused toast, the last tips dialog, the permission notice that the login dialog leaves
        // up (made for an activity of an earlier test) and the agreement texts fetched at init.
        HeartBeatHelper.getHerper().stop();
        set(HeartBeatHelper.class, null, "herper", null);
        for (String name : new String[]{"instance", "mSdkCallBack", "mContext", "mCurrentLoginInfo"}) {
            set(SdkCenter.class, null, name, null);
        }
        SdkCenter.isGetOrderIng = false;
        for (String name : new String[]{"instance", "mLoginDialog", "mForgetPasswordDialog", "mRegistDialog"}) {
            set(LoginControl.class, null, name, null);
        }
        set(PayControl.class, null, "instance", null);
        set(FloatWindowManager.class, null, "mInstance", null);
        set(FloatWindowManager.class, null, "mFloatWindowView", null);
        set(FloatView.class, null, "mInstance", null);
        set(FloatViewOntouch.class, null, "sInstance", null);
        set(ToastUtils.class, null, "toast", null);
        set(DialogManager.class, null, "tipsDialog", null);
        set(Snackbar.class, null, "mInstance", null);
        AgreementActivity.AGREEMENT = "";
        AgreementActivity.PRIVACY = "";
        UserAgreementDialognew.AGREEMENT = "";
        UserAgreementDialognew.PRIVACY = "";
        // One external storage as on a device (Robolectric gives the public folders another root),
        // and the FileProvider's roots, kept per process, read again from this test's folders.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            Field roots = FileProvider.class.getSuperclass().getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** The game's activity as Android creates it: AppActivity.onCreate hands it to CYSDK. */
    public static AppActivity game() {
        server();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Runs the script's CYSDK.init(userKey) with the privacy dialog already accepted and the phone
     * state granted, and waits for both CYSDK_INIT events (account SDK, then ad SDK).
     */
    public static AppActivity initGame() {
        AppActivity game = game();
        server.showPermissionView = 1;
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CYSDK.init("game-user-key");
        waitFor("two CYSDK_INIT events", () -> events("CYSDK_INIT").size() == 2);
        return game;
    }

    /** The scripts the Cocos bridge received that fire the named event, oldest first. */
    public static List<String> events(String name) {
        return Cocos2dxJavascriptJavaBridge.getEvaluatedScripts().stream()
                .filter(s -> s.contains(name)).collect(Collectors.toList());
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a real half second and a little more, past the SDK's quick-click guard. */
    public static void pastQuickClick() {
        long end = System.currentTimeMillis() + 520;
        waitFor("the quick-click window", () -> System.currentTimeMillis() > end);
    }

    private static void set(Class<?> owner, Object target, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
