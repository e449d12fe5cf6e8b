/*
 * Exercises SDK screens outside the main login and centre flow: the two web activities, the web
 * and coupon dialog fragments, DialogManager's message, agreement and confirm dialogs, the
 * deprecated dialog factories, the legacy floating view, and the notch, navigation-bar, keyboard
 * and config helpers. Activities are built directly with Robolectric from an intent, while dialogs
 * are found through the base class's fragment-tag wait. Web views are driven through the chrome
 * and view clients their shadows store, whose callbacks the test calls by hand. Tests that need
 * the server's configuration or a logged-in user run init or the full login first.
 */
package com.ht.sdk.center;

import static com.ht.sdk.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.sdk.activity.AgreementActivity;
import com.ht.sdk.activity.CommonActivity;
import com.ht.sdk.layout.dialog.CommomWebDialog;
import com.ht.sdk.layout.dialog.CouponDialog;
import com.ht.sdk.layout.dialog.UserAgreementDialognew;
import com.ht.sdk.layout.floatview.FloatView;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.NotchScreenUtil;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** Web pages, DialogManager's messages, the deprecated calls and the device helpers. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends OfficialFlow {

    /**
     * Points the given extras at type and runs the activity through Robolectric's create, start
     * and resume, so onCreate has already read the extras when the test looks.
     */
    private <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(game, type)).setup().get();
    }

    /** CommonActivity loads its URL, answers the file chooser and hands other schemes to the system. */
    @Test
    public void commonActivityLoadsItsUrlAnswersTheFileChooserAndHandsOtherLinksToTheSystem() {
        String url = server.url() + "/pages/customer.html?roleID=r1&serverID=s1";
        CommonActivity page = start(CommonActivity.class, new Intent().putExtra("ht_url", url));
        // The page adds its WebView as the first child of the ht_blank_view container, so it is
        // taken from there rather than by id.
        WebView web = (WebView) ((ViewGroup) page.findViewById(RUtil.ID(page, "ht_blank_view"))).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Robolectric does not drive page loading, so full progress is reported by hand; at 100
        // the progress bar is hidden.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(RUtil.ID(page, "ht_webview_pb")).getVisibility());

        Uri[][] chosen = new Uri[1][];
        // Returning true means the page took the file request; it starts a chooser for result
        // whose wrapped intent picks images, and a RESULT_OK with a data URI reaches the callback
        // as a one-element array.
        assertTrue(chrome.onShowFileChooser(web, value -> chosen[0] = value, null));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        Uri picture = Uri.parse("content://media/external/images/1");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen[0]);

        // A non-web scheme is not loaded in the view: the client returns true and starts an
        // activity for result with that URI, and on its result the page finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=800012345"));
        ShadowActivity.IntentForResult qq = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("mqqwpa://im/chat?uin=800012345", qq.intent.getDataString());
        shadowOf(page).receiveResult(qq.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    /** AgreementActivity shows the privacy text it fetched; the agreement then comes from that fetch. */
    @Test
    public void agreementActivityShowsThePrivacyTextItFetchedAndTheAgreementFromThatFetch() {
        init();
        // Type 2 selects the privacy page; its text arrives from the server, so the test waits for
        // non-empty content.
        Activity privacy = start(AgreementActivity.class, new Intent().putExtra("type", 2));
        TextView content = privacy.findViewById(RUtil.ID(privacy, "ht_agreement_content"));
        waitFor("the privacy text", () -> content.getText().length() > 0);
        assertEquals("隐私条款", text(privacy.getWindow().getDecorView(), "ht_agreement_title"));
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("隐私政策（渠道 1001）"));

        // The user-agreement page shows its text at once, and the server saw a single agreement
        // request: the one fetch carried both texts and the second page reused it.
        Activity agreement = start(AgreementActivity.class, new Intent().putExtra("type", 1));
        assertTrue(text(agreement.getWindow().getDecorView(), "ht_agreement_content").startsWith("用户协议（渠道 1001）"));
        assertEquals(1, server.bodiesAt("/api/member/agreement").size());
    }

    /** CommomWebDialog loads its page, starts the file picker, and the page's back control closes it. */
    @Test
    public void commonWebDialogLoadsItsPagePicksAFileAndThePagesBackControlClosesIt() throws Exception {
        CommomWebDialog dialog = new CommomWebDialog();
        dialog.show(game.getFragmentManager(), "web");
        View root = dialog("web");
        WebView web = find(root, "ht_commonweb_wb");
        // Created with no arguments, the dialog loads this fixed agreement URL.
        assertEquals("https://api.sdk.example//xieyi.html", shadowOf(web).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, find(root, "ht_commonweb_loading").getVisibility());
        Uri[][] chosen = new Uri[1][];
        // Unlike CommonActivity, this chooser asks for any file type, and it is started from the
        // hosting game activity, so the result is fed back through the game.
        assertTrue(chrome.onShowFileChooser(web, value -> chosen[0] = value, null));
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri file = Uri.parse("content://media/external/file/7");
        shadowOf(game).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        // The page's script bridge is registered under the name imagelistner; its closeActivity is
        // called by reflection as page script would call it, and after the looper runs the
        // fragment has been removed.
        Object page = shadowOf(web).getJavascriptInterface("imagelistner");
        page.getClass().getMethod("closeActivity").invoke(page);
        idle(0);
        assertFalse(dialog.isAdded());
    }

    /** CouponDialog lists the coupons usable for the pay in progress; a row's button closes it. */
    @Test
    public void couponDialogListsTheCouponsUsableForThePayInProgress() {
        initAndLogin();
        // The pay dialog is opened first so CouponDialog has a pay in progress; for this 25 order
        // the server returns two usable coupons.
        sdk.pay(game, order(25, "cp-9"));
        dialog("paydialog");
        CouponDialog coupons = new CouponDialog();
        coupons.show(game.getFragmentManager(), "coupons");
        View root = dialog("coupons");
        ListView list = find(root, "ht_coupon_center_lv");
        waitFor("the coupons", () -> list.getAdapter().getCount() == 2);
        // An extra looper pass lays out the list so its first row view exists for getChildAt.
        idle(0);
        assertEquals("满10减2", ((TextView) list.getChildAt(0).findViewById(RUtil.ID(game, "ht_item_coupon_name"))).getText());
        list.getChildAt(0).findViewById(RUtil.ID(game, "ht_item_coupon_use")).performClick();
        idle(0);
        assertFalse(coupons.isAdded());
    }

    /** DialogManager's messages replace each other, link to the agreement pages and confirm. */
    @Test
    public void dialogManagersMessagesReplaceEachOtherLinkToTheAgreementAndConfirm() {
        init();
        // A message shown without cancel hides the cancel button; a second message under the same
        // tipsDialog tag detaches the first window and shows its own text with cancel.
        DialogManager.showMessage(game, "第一条", false);
        View first = dialog("tipsDialog");
        assertEquals(View.GONE, find(first, "ht_tips_cancel").getVisibility());
        DialogManager.showMessage(game, "第二条", true);
        idle(0);
        assertFalse(first.isAttachedToWindow());
        View second = dialog("tipsDialog");
        assertEquals("第二条", text(second, "ht_tips_content"));
        assertEquals(View.VISIBLE, find(second, "ht_tips_cancel").getVisibility());

        // With an empty message this call shows its fixed prompt, whose text carries clickable
        // spans for the two documents; the second span opens the privacy dialog.
        DialogManager.showAccessUserAgreementTips(game, "", false);
        idle(0);
        View tips = dialog("tipsDialog");
        TextView content = find(tips, "ht_tips_content");
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", content.getText().toString());
        Spanned links = (Spanned) content.getText();
        links.getSpans(0, links.length(), ClickableSpan.class)[1].onClick(content);
        // UserAgreementDialognew is a plain Dialog, not a fragment, so it is found by type among
        // Robolectric's shown dialogs.
        UserAgreementDialognew privacy = (UserAgreementDialognew) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof UserAgreementDialognew).findFirst().get();
        TextView privacyText = privacy.findViewById(RUtil.ID(game, "ht_agreement_content"));
        waitFor("the privacy text", () -> privacyText.getText().toString().startsWith("隐私政策"));
        privacy.dismiss();

        boolean[] confirmed = new boolean[1];
        // The confirm dialog runs the given listener from its sure button and then closes itself.
        DialogManager.showConfirmMessageDialog(game, "将二维码保存到手机本地", v -> confirmed[0] = true);
        View confirm = dialog("tipsDialog");
        click(confirm, "ht_confirm_msg_sure");
        assertTrue(confirmed[0]);
        assertFalse(confirm.isAttachedToWindow());

        // The last message's activity has gone: the next message shows without touching it.
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        DialogManager.showMessage(gone.get(), "旧页面", false);
        idle(0);
        // The old activity goes through pause, stop and destroy after its message is shown, so the
        // dialog it owned belongs to a dead activity before the next call.
        gone.pause().stop().destroy();
        DialogManager.showMessage(game, "第三条", false);
        assertEquals("第三条", text(dialog("tipsDialog"), "ht_tips_content"));
    }

    /** The deprecated pay, registration, forgot-password, public-account and real-name-success calls. */
    @Test
    public void deprecatedCallsOpenTheirCurrentScreens() {
        initAndLogin();
        // The old pay factories return dialog fragments whose price view shows the order money as
        // a float text, e.g. 600 as 600.0.
        View oldPay = show(PayControl.getInstance().createPayDialog(game, order(600, "d-1")), "oldpay");
        assertEquals("600.0", text(oldPay, "ht_pay_price"));
        View newPay = show(PayControl.getInstance().createPayNewDialog(game, order(300, "d-2")), "newpay");
        assertEquals("300.0", text(newPay, "ht_pay_price"));
        // Both remaining factories fill ht_login_child_title, so their screens are told apart by
        // its text.
        View regist = show(LoginControl.getInstance().createRegistDialog(game), "regist");
        assertEquals("账号注册", text(regist, "ht_login_child_title"));
        View forget = show(LoginControl.getInstance().createForgetPwdDialog(game), "forget");
        assertEquals("忘记密码", text(forget, "ht_login_child_title"));

        // The public-account call opens a notice dialog whose picture loads asynchronously, hence
        // the wait for a drawable.
        DialogManager.openPublicDialog(game);
        View notice = dialog("officialAccountDialog");
        assertEquals("防沉迷公告", text(notice, "ht_notice_title_tv"));
        ImageView picture = find(notice, "ht_notice_gzh_img");
        waitFor("the picture", () -> picture.getDrawable() != null);
        DialogManager.showFcmSuccessDialog(game);
        assertEquals("实名认证成功！", text(dialog("fcmSuccessDialog"), "ht_tips_content"));
    }

    /**
     * Shows fragment on the game under tag, waits until it is visible and returns its decor view.
     */
    private View show(DialogFragment fragment, String tag) {
        fragment.show(game.getFragmentManager(), tag);
        return dialog(tag);
    }

    /** The legacy FloatView shrinks after 3 s, snaps right after a drag; a tap wakes it, the next opens the centre. */
    @Test
    public void theLegacyFloatViewShrinksSnapsToTheRightAfterADragAndATapOpensTheCentre() {
        init();
        // The legacy view starts with the full logo and, left alone, switches to the small
        // left-edge logo.
        FloatView.getInstance().startFloatView(game);
        View icon = find(FloatView.getInstance().getContentView(), "ht_img_floatwindows");
        int full = RUtil.getDrawable(game, "ht_float_logo");
        assertEquals(full, background(icon));
        waitFor("the small icon", () -> background(icon) == RUtil.getDrawable(game, "ht_float_logo_small_left"));

        // A drag ending at x 300, right of the middle of the 320-wide screen, snaps the view to
        // the right edge; release restores the full logo, then the small right logo follows.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 240);
        touch(icon, MotionEvent.ACTION_MOVE, 300, 300);
        touch(icon, MotionEvent.ACTION_UP, 300, 300);
        idle(0);
        assertEquals(full, background(icon));
        waitFor("the small right icon", () -> background(icon) == RUtil.getDrawable(game, "ht_float_logo_small_right"));

        // The first tap only wakes the small icon; the second opens the centre.
        touch(icon, MotionEvent.ACTION_DOWN, 310, 300);
        touch(icon, MotionEvent.ACTION_UP, 310, 300);
        idle(0);
        assertEquals(full, background(icon));
        assertNull(game.getFragmentManager().findFragmentByTag("userCenterDialog"));
        touch(icon, MotionEvent.ACTION_DOWN, 310, 300);
        touch(icon, MotionEvent.ACTION_UP, 310, 300);
        idle(0);
        dialog("userCenterDialog");
    }

    /**
     * View's private mBackgroundResource holds the id last passed to setBackgroundResource, which
     * is how the legacy view's logos are told apart.
     */
    private static int background(View view) {
        return ReflectionHelpers.getField(view, "mBackgroundResource");
    }

    /** Notch size by brand, navigation bar, keyboard resize, htConfig.ini agent and site id. */
    @Test
    public void deviceHelpersFindNotchNavigationBarKeyboardAndSiteId() {
        // With no brand set the notch size is 0; one brand reports the status bar height once its
        // notch system feature is present, and another reports 0 until its notch system property
        // is 1.
        assertEquals(0, NotchScreenUtil.getNotchSize(game));
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        int statusBar = game.getResources().getDimensionPixelSize(
                game.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(statusBar, NotchScreenUtil.getNotchSize(game));
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(0, NotchScreenUtil.getNotchSize(game));
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(NotchScreenUtil.getNotchSize(game) > 0);

        // The navigation bar check follows qemu.hw.mainkeys, 0 meaning a bar and 1 none, while the
        // height helper still returns a positive value.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        assertTrue(NotchScreenUtil.checkDeviceHasNavigationBar(game));
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertFalse(NotchScreenUtil.checkDeviceHasNavigationBar(game));
        assertTrue(NotchScreenUtil.getNavigationBarHeight(game) > 0);

        Rect visible = new Rect();
        // A content view that reports visible as its window's visible frame, so the test decides
        // what the keyboard covers.
        View content = new FrameLayout(game) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(visible);
            }
        };
        game.setContentView(content);
        idle(0);
        // After assistActivity, each global layout sets the content's layout height to the visible
        // height: half the root height while the keyboard is up, the full height once it closes.
        ScreenUtil.assistActivity(game);
        int height = content.getRootView().getHeight();
        visible.set(0, 0, 320, height / 2);   // the keyboard is up
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(height / 2, content.getLayoutParams().height);
        visible.set(0, 0, 320, height);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(height, content.getLayoutParams().height);

        // Init loads the configuration, after which the record info's ad id and the agent id hold
        // the configured values.
        init();
        assertEquals(345, SdkCenter.getInstance().getRecordInfo().getAdId());
        assertEquals(12, CommonUtil.getAgentId(game));
    }
}
