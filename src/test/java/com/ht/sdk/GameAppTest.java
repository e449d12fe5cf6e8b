/*
 * Drives the game's script bridge end to end under Robolectric. Each test resets shared state
 * through TestHost.server(), directly or via game() and initGame(). It then calls a CYSDK static
 * entry and pumps the main looper with waitFor until the expected script reaches the Cocos bridge.
 * Finally it checks the event text, the bodies the server received, and what MiCommplatform and
 * TalkingDataSDK recorded. The activity must exist before any CYSDK call, since
 * AppActivity.onCreate hands itself to CYSDK. Events are counted by substring over every script
 * evaluated since the last reset, so each count includes earlier calls in the same test.
 */
package com.ht.sdk;

import static com.ht.sdk.TestHost.events;
import static com.ht.sdk.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.util.RUtil;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.CYSDK;
import org.cocos2dx.javascript.Config;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/** The game app as its script runs it: AppActivity hands itself to CYSDK, then CYSDK's static calls. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    /**
     * The dialog Robolectric saw created most recently; a dialog opened after this wait replaces
     * it as the latest.
     */
    private static Dialog shownDialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fit only for the first login of a test: it waits for a count of exactly one and returns the
     * first event, so a second call would return the old event or time out.
     */
    private static String login() {
        CYSDK.login();
        waitFor("CYSDK_LOGIN", () -> events("CYSDK_LOGIN").size() == 1);
        return events("CYSDK_LOGIN").get(0);
    }

    /** Server config, privacy dialog, phone-state request, Xiaomi init, then CYSDK_INIT 1001 twice. */
    @Test
    public void initWalksPrivacyAndPhoneStateThenFiresCysdkInitForAccountAndAds() {
        // Taken before game(), which calls server() again; the same server object comes back, so
        // its records are still read after that second reset.
        StandInServer server = TestHost.server();
        AppActivity game = TestHost.game();
        // The user key passed here must show up in the ad init request body checked at the end.
        CYSDK.init("game-user-key");
        Dialog privacy = shownDialog();
        // Accepting the privacy dialog is what moves init on to the phone-state permission
        // request.
        privacy.findViewById(RUtil.ID(game, "ht_privacy_tv_confirm")).performClick();
        waitFor("the phone-state request", () -> shadowOf(game).getLastRequestedPermission() != null);
        // The permission is denied, yet init still goes on to fire both events, so a denial does
        // not block init.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor("two CYSDK_INIT events", () -> events("CYSDK_INIT").size() == 2);

        List<String> init = events("CYSDK_INIT");
        // Only the prefix is checked; the arguments after the code are not fixed by this test.
        assertTrue(init.get(0), init.get(0).startsWith("cc.txy.event.fire('CYSDK_INIT', 1001,"));
        assertTrue(init.get(1), init.get(1).startsWith("cc.txy.event.fire('CYSDK_INIT', 1001,"));
        // The Xiaomi platform recorded this game activity as the one that agreed.
        assertEquals(game, MiCommplatform.getInstance().agreedActivity);
        assertEquals(Config.tdAppId, TalkingDataSDK.getAppId());
        assertTrue(server.bodiesAt("/platform-api/adver/init").get(0).contains("\"userKey\":\"game-user-key\""));
    }

    /** Init failure: the mid server refuses the config, so the script gets -1004 and the ad SDK is not started. */
    @Test
    public void initRefusedByTheServerFiresMinus1004() {
        StandInServer server = TestHost.server();
        TestHost.game();
        // Set after game(), because game() calls server(), which puts refuseInit back to false.
        server.refuseInit = true;
        CYSDK.init("game-user-key");
        // Only one event is expected: with the config refused, the second CYSDK_INIT never comes.
        waitFor("CYSDK_INIT", () -> events("CYSDK_INIT").size() == 1);
        assertTrue(events("CYSDK_INIT").get(0).startsWith("cc.txy.event.fire('CYSDK_INIT', -1004,"));
        assertTrue(server.bodiesAt("/platform-api/adver/init").isEmpty());
    }

    /** Xiaomi login, mid-server token check, 2001 with the server's uid; logout fires 4001 and clears the user. */
    @Test
    public void loginFires2001WithTheCheckedUidAndLogoutFires4001() {
        StandInServer server = TestHost.server();
        TestHost.initGame();
        String event = login();
        assertTrue(event, event.startsWith("cc.txy.event.fire('CYSDK_LOGIN', 2001,"));
        String uid = HtSdk.getInstance().getUser().getUserID();
        // The uid sits quoted in the event, followed by an argument starting with 'mid_'.
        assertTrue(event, event.contains("'" + uid + "', 'mid_"));
        assertTrue(server.bodiesAt("/platform-api/user/login-check").get(0).contains("\"session\""));

        CYSDK.logout();
        waitFor("CYSDK_LOGOUT", () -> events("CYSDK_LOGOUT").size() == 1);
        assertTrue(events("CYSDK_LOGOUT").get(0).startsWith("cc.txy.event.fire('CYSDK_LOGOUT', 4001,"));
        // Logout clears both the HtSdk user and the MidGameConfig user info.
        assertNull(HtSdk.getInstance().getUser());
        assertNull(MidGameConfig.getInstance().getUserInfo());
    }

    /** Login failure: the player cancels the Xiaomi login. */
    @Test
    public void cancelledLoginFiresMinus2004() {
        TestHost.initGame();
        // Set after initGame(), because server() resets the cancel switch to false.
        MiCommplatform.setLoginCancelledForTest(true);
        String event = login();
        assertTrue(event, event.startsWith("cc.txy.event.fire('CYSDK_LOGIN', -2004,"));
        assertNull(HtSdk.getInstance().getUser());
    }

    /** The role report reaches the mid server with the logged-in uid. */
    @Test
    public void roleReportReachesTheMidServerWithTheUid() {
        StandInServer server = TestHost.server();
        TestHost.initGame();
        login();
        // Only the role id is checked in the body; the other arguments just have to be accepted.
        CYSDK.updateRoleInfo(2, "role-7", "Hero", 12, "300");
        waitFor("the role report", () -> server.bodiesAt("/platform-api/role/report").size() == 1);
        String body = server.bodiesAt("/platform-api/role/report").get(0);
        assertTrue(body, body.contains("\"roleId\":\"role-7\""));
        assertTrue(body, body.contains("\"uid\":\"" + HtSdk.getInstance().getUser().getUserID() + "\""));
    }

    /** The Xiaomi exit confirms and the script gets CYSDK_EXIT. */
    @Test
    public void exitFiresCysdkExit() {
        TestHost.initGame();
        CYSDK.exit();
        waitFor("CYSDK_EXIT", () -> events("CYSDK_EXIT").size() == 1);
        // The exit event carries no arguments, so the whole script is compared.
        assertEquals("cc.txy.event.fire('CYSDK_EXIT');", events("CYSDK_EXIT").get(0));
    }

    /** A watched video fires code 0, a skipped one code 1; both send analytics events. */
    @Test
    public void rewardedVideoFiresCode0AndASkippedOneCode1() {
        TestHost.initGame();
        CYSDK.showVideo("v1", "Shop", "gold");
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the video event", () -> events("EVENT_REWARDVIDEO_SUCCESS").size() == 1);
        assertEquals("cc.txy.event.fire(cc.txy.msg.EVENT_REWARDVIDEO_SUCCESS, 'v1', 0, 'Shop');", events("EVENT_REWARDVIDEO_SUCCESS").get(0));
        assertTrue(TalkingDataSDK.getEvents().toString(), TalkingDataSDK.getEvents().contains("【视频广告】完成 {category=功能, detail=gold}"));

        CYSDK.showVideo("v2", "Bag", "gem");
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Events add up across the test, so the second video is awaited as a count of two and read
        // at index 1.
        waitFor("the second video event", () -> events("EVENT_REWARDVIDEO_SUCCESS").size() == 2);
        assertEquals("cc.txy.event.fire(cc.txy.msg.EVENT_REWARDVIDEO_SUCCESS, 'v2', 1, 'Bag');", events("EVENT_REWARDVIDEO_SUCCESS").get(1));
        assertTrue(TalkingDataSDK.getEvents().contains("【视频广告】展示 {category=功能, detail=gem}"));
    }

    /** Video failure: a video that cannot show (the ad SDK is not started) gives the script its failure code. */
    @Test
    public void aVideoThatCannotShowFiresItsFailureCode() {
        // game() without init leaves the ad layer's init flag at false, as server() reset it, so
        // the video cannot show.
        TestHost.game();
        CYSDK.showVideo("v0", "Shop", "gold");
        waitFor("the video event", () -> events("EVENT_REWARDVIDEO_SUCCESS").size() == 1);
        assertEquals("cc.txy.event.fire(cc.txy.msg.EVENT_REWARDVIDEO_SUCCESS, 'v0', -1006, 'Shop');", events("EVENT_REWARDVIDEO_SUCCESS").get(0));
    }

    /** Init asks the MSA service for the OAID and sends it in the device info. */
    @Test
    public void initPutsTheOaidIntoTheDeviceInfoSent() {
        StandInServer server = TestHost.server();
        // A non-empty ANDROID_ID is put in place before init reads the device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        TestHost.initGame();
        String oaid = MidGameConfig.getInstance().getDevice().getOaid();
        assertFalse(oaid == null || oaid.isEmpty());
        waitFor("the activation", () -> server.bodiesAt("/platform-api/device/activate").size() == 1);
        // The same OAID held in MidGameConfig must appear in the activation request body.
        assertTrue(server.bodiesAt("/platform-api/device/activate").get(0).contains("\"oaid\":\"" + oaid + "\""));
    }
}
