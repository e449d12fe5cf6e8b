/*
 * Checks the ad layer through HtAdSdk and the ad-report plug-in through AdSDK under Robolectric,
 * steering each one with application meta-data that is written before its init reads it. A shared
 * recorder turns every ad callback into a short word in calls, so each test can assert the exact
 * order of show, reward, close or failure. Callbacks that arrive later are awaited with
 * TestHost.waitFor, while failures reported at once are asserted right away.
 */
package com.ht.sdk;

import static com.ht.sdk.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.report.TestReport;
import com.ht.sdk.reward.HtAdSdk;
import com.ht.sdk.reward.api.IAdCallback;
import com.ht.sdk.reward.api.InitCallback;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ad layer started by HtApplication (HtAdSdk, picked by HT_AD_CLASS) and the ad-report plug-in (AdSDK, HT_AD_TYPE). */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, so the waitFor checks can read the list while callbacks add to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Each callback appends one word, and a failure also carries its code; for example, a failure
     * with code -1006 records "failed -1006".
     */
    private final IAdCallback.IVideoIAdCallback recorder = new IAdCallback.IVideoIAdCallback() {
        public void onAdShow() {
            calls.add("show");
        }

        public void onAdClose() {
            calls.add("close");
        }

        public void onAdClick() {
            calls.add("click");
        }

        public void onAdShowFailed(int code, String msg) {
            calls.add("failed " + code);
        }

        public void onAdReward() {
            calls.add("reward");
        }

        public void onAdClickSkip() {
            calls.add("skip");
        }
    };

    /**
     * Writes into the shadow package manager's copy of the application meta-data, so later
     * meta-data reads by the code under test see the value.
     */
    private void setMetaData(String name, String value) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(name, value);
    }

    /**
     * Waits for the first init callback, asserts it was the success, and removes it so later
     * assertions see only ad callbacks.
     */
    private AppActivity initAds() {
        AppActivity game = TestHost.game();
        HtAdSdk.getInstance().init(game, "game-user-key", new InitCallback() {
            public void onInitSuccess() {
                calls.add("init");
            }

            public void onInitFailed(int code, String msg) {
                calls.add("init failed " + code);
            }
        });
        waitFor("the ad init", () -> !calls.isEmpty());
        assertEquals("init", calls.remove(0));
        return game;
    }

    /** No HT_AD_TYPE leaves the plug-in off; HT_AD_TYPE testReport loads com.ht.sdk.report.TestReport. */
    @Test
    public void adReportPluginIsLoadedByHtAdTypeAndOffWithoutIt() {
        TestHost.server();
        // The list is static and outlives a single test, so it is emptied before this one records
        // anything.
        TestReport.CALLS.clear();
        // No HT_AD_TYPE is set on this first pass, so loginReport reaches no plug-in and the
        // channel id is empty.
        AdSDK.getInstance().initInApplication(app);
        AdSDK.getInstance().loginReport("player");
        assertEquals("", AdSDK.getInstance().getchannelId(null));

        setMetaData(AdSDK.AD_TYPE, "testReport");
        AdSDK.getInstance().initInApplication(app);
        AdSDK.getInstance().loginReport("player");
        HtRoleInfo role = new HtRoleInfo();
        role.setRoleID("role-1");
        role.setReportType(2);
        role.setRoleLevel(9);
        AdSDK.getInstance().onRoleinfo(role);
        // The plug-in records its construction, the application init, the login and then the
        // role's id, report type and level: role-1, 2 and 9 become "role role-1 2 9".
        assertEquals(List.of("new", "onApplicationCreate", "login player", "role role-1 2 9"), TestReport.CALLS);
        assertEquals("test-channel", AdSDK.getInstance().getchannelId(null));
    }

    /** HT_AD_CLASS XmAdHelper plays the MiMo reward video (no dialog): shown, reward, closed. */
    @Test
    public void htAdClassPicksXmAdHelperWhoseVideoRewards() {
        setMetaData("HT_AD_CLASS", "com.ht.sdk.reward.XmAdHelper");
        // onApplicationCreate runs again after the meta-data is set, so the class named by
        // HT_AD_CLASS is the one picked.
        HtAdSdk.getInstance().onApplicationCreate(app);
        AppActivity game = initAds();
        HtAdSdk.getInstance().showVideoRewardAd(game, recorder);
        waitFor("the video closed", () -> calls.contains("close"));
        assertEquals(List.of("show", "reward", "close"), calls);
    }

    /** Video failure: a video shown before the ad SDK's init fails with -1006. */
    @Test
    public void showVideoBeforeInitFailsWithMinus1006() {
        AppActivity game = TestHost.game();
        // initAds is not called here, and the failure is asserted at once without waiting.
        HtAdSdk.getInstance().showVideoRewardAd(game, recorder);
        assertEquals(List.of("failed -1006"), calls);
    }

    /** The banner ad of SimpleAdHelper (no HT_AD_CLASS) shows a dialog whose close button reports the close. */
    @Test
    public void bannerShowsTheSimpleAdDialogThatReportsClose() {
        // No HT_AD_CLASS is set, so the default helper shows its banner as an AlertDialog.
        AppActivity game = initAds();
        HtAdSdk.getInstance().showBannerAd(game, recorder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the banner closed", () -> calls.contains("close"));
        assertEquals(List.of("show", "close"), calls);
    }
}
