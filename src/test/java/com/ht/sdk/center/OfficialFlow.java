package com.ht.sdk.center;

import static com.ht.sdk.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ht.sdk.OfficialSdk;
import com.ht.sdk.RecordingCallBack;
import com.ht.sdk.TestHost;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.layout.floatview.FloatView;
import com.ht.sdk.layout.floatview.FloatWindowManager;
import com.ht.sdk.layout.floatview.FloatWindowView;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.RegisterInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.Snackbar;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * A game on the official SDK platform: OfficialSdk (the README's caller) inits, logs in through the
 * login dialog and reports each result into {@link #results}. The official SDK's statics outlive a test in
 * Robolectric's shared sandbox, so TestHost.server puts them back before each test and timers are
 * stopped after it.
 */
abstract class OfficialFlow {
    static final String PWD = "abc123";
    private static int accounts;

    /** A new account for each test: the stand-in server keeps its accounts for the whole run. */
    final String user = "ht_player" + (++accounts);

    final List<String> results = new CopyOnWriteArrayList<>();
    final OfficialSdk sdk = new OfficialSdk();
    StandInServer server;
    AppActivity game;

    final HtSdkCallBack callback = new RecordingCallBack(results);

    @Before
    public void resetOfficialSdk() {
        game = TestHost.game();
        server = TestHost.server();
        server.showPermissionView = 1;
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Timers stop and dialogs close while the activity lives (a timer thread outliving it crashes the JVM). */
    @After
    public void stopTimers() {
        HeartBeatHelper.getHerper().stop();
        FloatWindowManager.getInstance().onDestroyFloatView();
        FloatView.getInstance().onDestroyFloatView();
        Snackbar.getInstance().onDestroyFloatView();   // the login dialog's notice, else later notices are ignored
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idle(0);
    }

    /** Init, with the login dialog opening on its account page. */
    void init() {
        server.firstPage = 2;
        sdk.init(game, callback);
        waitFor("the init result", () -> results.stream().anyMatch(r -> r.startsWith("init ")));
    }

    /** Init, an account registered on the server, then the login dialog's account page. */
    void initAndLogin() {
        init();
        String[] registered = new String[1];
        LoginControl.getInstance().quickRegist(user, PWD, new HttpCallBack<RegisterInfo>() {
            public void success(RegisterInfo info) {
                registered[0] = "ok";
            }

            public void fail(String msg) {
                registered[0] = msg;
            }
        });
        waitFor("the registration", () -> registered[0] != null);
        TestHost.pastQuickClick();
        sdk.login(game);
        View login = dialog("logindialog");
        this.<TextView>find(login, "ht_account_login_account").setText(user);
        this.<TextView>find(login, "ht_account_login_password").setText(PWD);
        click(login, "ht_login_agreement_cb");
        click(login, "ht_login_confirm");
        waitFor("login 2001", () -> results.contains("login 2001"));
        // The heartbeat has a test of its own; a beat racing a logout here would log out the next test's user.
        HeartBeatHelper.getHerper().stop();
        shadowOf(game).clearNextStartedActivities();   // the login dialog's storage-permission request
        TestHost.pastQuickClick();
    }

    static HtPayInfo order(int money, String cpOrderId) {
        HtPayInfo info = new HtPayInfo();
        info.setMoney(money);
        info.setOrderID(cpOrderId);
        info.setProductName(money + "钻石");
        info.setServerId("s1");
        return info;
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /** The content of the dialog fragment shown under tag, once it is there. */
    View dialog(String tag) {
        return dialog(game, tag);
    }

    static View dialog(Activity activity, String tag) {
        waitFor(tag, () -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T find(View root, String id) {
        return (T) root.findViewById(RUtil.ID(game, id));
    }

    View click(View root, String id) {
        find(root, id).performClick();
        idle(0);
        return root;
    }

    String text(View root, String id) {
        return this.<TextView>find(root, id).getText().toString();
    }

    static FloatWindowView floatButton() {
        return ReflectionHelpers.getStaticField(FloatWindowManager.class, "mFloatWindowView");
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Runs the main looper, moving its clock on by millis. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
