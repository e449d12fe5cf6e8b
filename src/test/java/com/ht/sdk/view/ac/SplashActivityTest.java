/*
 * Drives SplashActivity in Robolectric after starting the test server; both tests wait for the
 * privacy dialog, then press its buttons and spans by resource ids looked up through RUtil.ID. The
 * first follows agreement through the READ_PHONE_STATE request, the overlay shown while it is
 * asked and the granted result, to the start of AppActivity; the second walks disagreement to the
 * confirm screen and back, then opens the privacy policy page and closes it.
 */
package com.ht.sdk.view.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ht.sdk.TestHost;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.util.RUtil;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashShowsPrivacyDialogAsksPhoneStateThenOpensTheGameActivity() {
        // The server is started before the activity is built, so it is already up when the splash
        // starts.
        TestHost.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog may appear only after setup returns, so the test polls until the latest
        // dialog exists and is showing.
        TestHost.waitFor("privacy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button agree = dialog.findViewById(RUtil.ID(splash, "ht_privacy_tv_confirm"));
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        // Agreeing triggers the permission request, whose first permission must be
        // READ_PHONE_STATE.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        ShadowWindowManagerImpl windows = Shadow.extract(splash.getWindowManager());
        // The view holding ht_snackbar_title is added straight to the window manager rather than
        // to the activity's layout, so it is searched among the window manager's views.
        assertTrue(windows.getViews().stream().anyMatch(v -> v.findViewById(RUtil.ID(splash, "ht_snackbar_title")) != null));
        // The grant is fed back by hand, since Robolectric shows no system permission screen.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Two seconds of main-looper time let the delayed start of the game activity run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Disagreeing leads to the confirm screen and back; a link opens its page in CommonWebView. */
    @Test
    public void privacyDialogDisagreeConfirmsAndItsLinksOpenTheirPages() {
        TestHost.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.waitFor("privacy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(RUtil.ID(splash, "ht_dialog_title_tv"));
        // Cancel swaps the same dialog to the 温馨提示 confirm screen instead of closing it, so the
        // title view read before still shows the change; its confirm button returns to the
        // guideline.
        dialog.findViewById(RUtil.ID(splash, "ht_privacy_tv_cancel")).performClick();
        assertEquals("温馨提示", title.getText().toString());
        dialog.findViewById(RUtil.ID(splash, "ht_privacy_tv_confirm")).performClick();
        assertEquals("个人隐私信息保护指引", title.getText().toString());

        TextView content = dialog.findViewById(RUtil.ID(splash, "ht_privacy_tv_content"));
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Index 1 is the second clickable span in the content text, which the test expects to open
        // the privacy policy.
        links[1].onClick(content);
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", ((TextView) page.findViewById(RUtil.ID(splash, "ht_mid_title_tv"))).getText().toString());
        WebView web = page.findViewById(RUtil.ID(splash, "ht_mid_web"));
        // The page must load the policy URL held in MidGameConfig's server config.
        assertEquals(MidGameConfig.getInstance().getMidServerConfig().getPolicyUrl(), shadowOf(web).getLastLoadedUrl());
        page.findViewById(RUtil.ID(splash, "ht_mid_close_tv")).performClick();
        assertFalse(page.isShowing());
    }
}
