/*
 * Starts the app from its manifest's launch intent, confirms the splash privacy dialog, grants the
 * phone-state permission if it is asked for, and opens whichever activity the splash starts next.
 * It then drives the game script's CYSDK calls in order, waiting after each one for its bridge
 * events or its server request. The printed field and print share one cursor, so each bridge line
 * is printed once. save draws each screen to a PNG.
 */
package com.ht.sdk;

import static com.ht.sdk.TestHost.events;
import static com.ht.sdk.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.ht.sdk.util.RUtil;

import org.cocos2dx.javascript.CYSDK;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/**
 * The start command (mvn -B test -Dtest=AppStart; left out of the plain test run): the app as Android
 * starts it from its manifest, then the game script's CYSDK calls. Prints every event line the Cocos
 * bridge receives and saves a PNG of each screen it passes under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * A relative path, so it resolves against the directory the test runs in.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Index of the next bridge script to print; it grows across print calls.
     */
    private int printed;

    @Test
    public void start() throws Exception {
        StandInServer server = TestHost.server();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed Android id, so the id the SDK reads is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f7a2b9c3d4e60");
        System.out.println("stand-in server at " + server.url() + "; application " + app.getClass().getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the splash activity; activityClass loads it from the intent's
        // component.
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        waitFor("the privacy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        save("1-splash-privacy", splash, privacy.getWindow().getDecorView(), true);
        privacy.findViewById(RUtil.ID(splash, "ht_privacy_tv_confirm")).performClick();
        // Null when the splash asked for no permission, and then the notice and the grant are
        // skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            ShadowWindowManagerImpl windows = Shadow.extract(splash.getWindowManager());
            // The notice is the window-manager view that holds ht_snackbar_title; it may be
            // absent, and save then draws only the activity.
            View notice = windows.getViews().stream()
                    .filter(v -> v.findViewById(RUtil.ID(splash, "ht_snackbar_title")) != null).findFirst().orElse(null);
            save("2-splash-phone-state-notice", splash, notice, false);
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // The grant is delivered by calling the splash's onRequestPermissionsResult directly.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Advances the main looper's clock two seconds, so work the splash posted with a delay
        // runs before its next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("opened " + game.getClass().getName());

        CYSDK.init("demo-user-key");
        // CYSDK_INIT is awaited twice before the lines are printed.
        print("CYSDK_INIT", 2);
        CYSDK.login();
        print("CYSDK_LOGIN", 1);
        CYSDK.updateRoleInfo(1, "10001", "Hero", 1, "0");
        waitFor("the role report", () -> !server.bodiesAt("/platform-api/role/report").isEmpty());
        System.out.println("role report sent: " + server.bodiesAt("/platform-api/role/report").get(0));
        CYSDK.showVideo("video-1", "Shop", "gold");
        waitFor("the ad dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        save("3-ad-dialog", game, ad.getWindow().getDecorView(), true);
        // The negative button is clicked, and the reward-success event is then awaited.
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        print("EVENT_REWARDVIDEO_SUCCESS", 1);
        CYSDK.logout();
        print("CYSDK_LOGOUT", 1);
        CYSDK.exit();
        print("CYSDK_EXIT", 1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Waits for count events of that name, then prints every bridge line not printed yet. */
    private void print(String event, int count) {
        waitFor(event, () -> events(event).size() >= count);
        List<String> scripts = Cocos2dxJavascriptJavaBridge.getEvaluatedScripts();
        // Starts at printed, so only lines added since the last call are shown.
        for (; printed < scripts.size(); printed++) {
            System.out.println("event: " + scripts.get(printed));
        }
    }

    /**
     * Draws the activity's window and over it another window: a dialog's, dimmed and centred, or the
     * permission notice, at the top 30 px down as Snackbar places it; saved as target/screens/name.png.
     */
    private static void save(String name, Activity activity, View window, boolean dialog) throws IOException {
        // Runs pending main-thread work first, so the views are laid out before they are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog) {
            canvas.drawColor(0x99000000);
            // Under w360dp at xhdpi the screen is 720 px wide, so a dialog 648 px wide is shifted
            // (720 - 648) / 2 = 36 px right.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
        } else {
            canvas.translate(0, 30);
        }
        // The permission notice may be null, and then only the activity is drawn.
        if (window != null) {
            window.draw(canvas);
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
