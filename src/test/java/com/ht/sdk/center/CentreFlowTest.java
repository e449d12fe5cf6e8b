/*
 * Drives the SDK's in-game screens as a player would, after the base class's init and login: the
 * float button's drag, snap and fade, and the user centre's pages for phone binding, password
 * change, real name, coupons, customer service, account deletion and logout, and the exit dialog.
 * Each test finds views by resource name under the decor view of a dialog fragment, clicks them
 * and runs the main looper. It then waits for toasts, game callback results or request bodies
 * recorded by the test server. The centre swaps its pages inside one dialog window, so one root
 * view serves a whole test.
 */
package com.ht.sdk.center;

import static com.ht.sdk.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ht.sdk.activity.CommonActivity;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.layout.floatview.FloatWindowManager;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.report.IReport;
import com.ht.sdk.util.RUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The float button, the user centre and the exit dialog, after OfficialSdk's init and login. */
@RunWith(RobolectricTestRunner.class)
public class CentreFlowTest extends OfficialFlow {

    /**
     * Phone number the binding test types in; the SMS code the server issues is then looked up
     * under this same value.
     */
    private static final String PHONE = "13800000000";

    /**
     * The image inside the float button that FloatWindowManager holds in a static field; tests tap
     * and drag this view rather than the window itself.
     */
    private ImageView floatIcon() {
        return find(floatButton(), "ht_img_floatwindows");
    }

    /** The user centre, opened from the float button. */
    private View centre() {
        // A tap on the icon is what opens the centre; dialog then waits until the fragment tagged
        // userCenterDialog is showing and returns its decor view, so every centre page's views are
        // found under it.
        floatIcon().performClick();
        return dialog("userCenterDialog");
    }

    /**
     * Reads ImageView's private mResource, the resource id last given to setImageResource, which
     * is how the tests tell the full logo from the small edge logo.
     */
    private int iconResource() {
        return ReflectionHelpers.getField(floatIcon(), "mResource");
    }

    /** The float button after login: drag, snap to the right edge, small icon after 5 s, dimmed 3 s later; a tap opens the centre. */
    @Test
    public void theFloatButtonDragsSnapsToAnEdgeShrinksAndATapOpensTheCentre() {
        // The float button only appears after login, so the full init and login run first.
        initAndLogin();
        ImageView icon = floatIcon();
        assertTrue(icon.isAttachedToWindow());
        // The layout params FloatWindowManager moves the window with; at.x and at.y are read after
        // each touch to follow the drag and the snap.
        WindowManager.LayoutParams at = ReflectionHelpers.getField(FloatWindowManager.getInstance(), "mLayoutParams");
        touch(icon, MotionEvent.ACTION_DOWN, 10, 200);
        idle(150);
        touch(icon, MotionEvent.ACTION_MOVE, 250, 300);
        // During the move the window's y follows the touch y less half the icon height, e.g. 300
        // minus half the measured height, so the finger stays at the icon's centre.
        assertEquals(300 - icon.getMeasuredHeight() / 2, at.y);
        touch(icon, MotionEvent.ACTION_UP, 250, 300);
        // Right of the middle of a 320 x 470 screen: snapped to the right edge.
        assertEquals(470, at.x);
        // Five seconds with no touch swaps in the small right-edge logo, matching the edge it
        // snapped to; three more seconds dim the whole button to 0.8 alpha.
        idle(5000);
        assertEquals(RUtil.getDrawable(game, "ht_float_logo_small_right"), iconResource());
        idle(3000);
        assertEquals(0.8f, floatButton().getAlpha(), 0);

        // A press and release at the same point with no move between counts as a tap: it restores
        // the full logo and full alpha and opens the centre.
        touch(icon, MotionEvent.ACTION_DOWN, 465, 300);
        touch(icon, MotionEvent.ACTION_UP, 465, 300);
        idle(0);
        assertEquals(RUtil.getDrawable(game, "ht_float_logo"), iconResource());
        assertEquals(1f, floatButton().getAlpha(), 0);
        assertNotNull(dialog("userCenterDialog"));
    }

    /** Bind phone (a wrong SMS code refused), then change password (a wrong old one refused). */
    @Test
    public void bindingAPhoneNeedsTheRightSmsCodeAndThenThePasswordChangesWithTheRightOldOne() {
        initAndLogin();
        View centre = centre();
        // Before any phone is bound, the password row shows a toast instead of opening its page.
        click(centre, "ht_center_password_ly");
        assertEquals("修改密码，请先绑定手机", ShadowToast.getTextOfLatestToast());

        click(centre, "ht_center_bind_ly");
        this.<TextView>find(centre, "ht_binding_phone_number_et").setText(PHONE);
        // Requesting a code makes the server issue one for PHONE; waiting for it keeps the
        // wrong-code check from racing the request.
        click(centre, "ht_binding_get_code_btn");
        waitFor("the SMS code", () -> server.smsCodeFor(PHONE) != null);
        // Any code other than the issued one is refused with a toast; the issued code is then read
        // back from the server and accepted.
        this.<TextView>find(centre, "ht_binding_phone_code_et").setText("12345");
        click(centre, "ht_binding_confirm_btn");
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        this.<TextView>find(centre, "ht_binding_phone_code_et").setText(server.smsCodeFor(PHONE));
        click(centre, "ht_binding_confirm_btn");
        waitFor("the binding", () -> "绑定手机成功".equals(ShadowToast.getTextOfLatestToast()));

        // With a phone bound, the same row now opens the change-password form.
        click(centre, "ht_center_password_ly");
        // The new password and its repeat match, so only the wrong old password can cause the
        // refusal.
        this.<TextView>find(centre, "ht_change_oldpwd_et").setText("wrong1");
        this.<TextView>find(centre, "ht_changepwd_newpwd_et").setText("new456");
        this.<TextView>find(centre, "ht_changepwd_again_et").setText("new456");
        click(centre, "ht_changepwd_confirm");
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        this.<TextView>find(centre, "ht_change_oldpwd_et").setText(PWD);
        click(centre, "ht_changepwd_confirm");
        waitFor("the change", () -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the change, the login history file stores the new password under the account name.
        assertEquals("new456", game.getSharedPreferences(LoginControl.HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE).getString(user, ""));
        assertNotNull(find(centre, "ht_center_fcm_ly"));   // back on the centre's menu
    }

    /** Real name in the centre; empty fields refused before any request. */
    @Test
    public void realNameNeedsBothFieldsThenMarksTheAccountVerified() {
        initAndLogin();
        View centre = centre();
        // The real-name row opens its form; confirming with both fields empty is refused locally,
        // so the server has received no setFcm body.
        click(centre, "ht_center_fcm_ly");
        click(centre, "ht_fcm_confirm");
        assertEquals("姓名或身份证id不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.bodiesAt("/api/member/setFcm").isEmpty());

        // With name and ID number filled the request goes out; success marks the cached login info
        // as verified, fcm "1", with an adult age.
        this.<TextView>find(centre, "ht_et_fcm_name").setText("张三");
        this.<TextView>find(centre, "ht_et_fcm_number").setText("110101199001011234");
        click(centre, "ht_fcm_confirm");
        waitFor("the real name", () -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", SdkCenter.getInstance().getLoginInfo().getFcm());
        assertTrue(SdkCenter.getInstance().getLoginInfo().getAge() >= 18);
        // Once verified, the same row shows a toast rather than the form again.
        click(centre, "ht_center_fcm_ly");
        assertEquals("你已经完成了实名认证", ShadowToast.getTextOfLatestToast());
    }

    /** The account's coupons with the tips popup, the online customer page, the deletion message, logout 4001. */
    @Test
    public void couponsCustomerServiceAccountDeletionAndLogoutFromTheCentre() {
        initAndLogin();
        View centre = centre();
        click(centre, "ht_center_coupon_ly");
        ListView coupons = find(centre, "ht_coupon_center_lv");
        // The coupon page fills its list from a server reply; waiting on the adapter count avoids
        // reading it before the reply, and three is what this account is given.
        waitFor("the account's coupons", () -> coupons.getAdapter().getCount() == 3);
        click(centre, "ht_coupon_tips");
        // The tips popup is not a dialog fragment, so it is taken from Robolectric's record of the
        // latest popup window, and dismissed before leaving the page.
        PopupWindow tips = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(tips.isShowing());
        assertNotNull(tips.getContentView());
        tips.dismiss();
        // Back returns to the centre's menu so the next row can be clicked under the same root.
        click(centre, "ht_center_back");

        click(centre, "ht_center_customer_ly");
        // With an online link configured, the customer row starts CommonActivity with the server's
        // customer page in the ht_url extra; the start is awaited rather than assumed to happen at
        // once.
        waitFor("the online page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent online = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), online.getComponent().getClassName());
        assertTrue(online.getStringExtra("ht_url").startsWith(server.url() + "/pages/customer.html"));

        // Account deletion only shows a message sending the player to customer service; its sure
        // button closes it.
        click(centre, "ht_center_ac_del");
        View message = dialog("tipsDialog");
        assertTrue(text(message, "ht_tips_content").startsWith("为保障您的账号安全，注销账号需点击“客服”"));
        click(message, "ht_tips_sure");

        // Logout reports 4001 to the game callback, removes the float button from its window and
        // sends exactly one unlogin request.
        click(centre, "ht_center_logout_ly");
        waitFor("logout 4001", () -> results.contains("logout 4001"));
        assertFalse(floatIcon().isAttachedToWindow());
        assertEquals(1, server.bodiesAt("/api/member/unlogin").size());
    }

    /** With no online customer link the centre shows the QQ and phone rows: QQ copied, phone dialled. */
    @Test
    public void withoutAnOnlineLinkCustomerServiceListsQqAndPhone() {
        // Set before init, so the configuration the SDK fetches carries no online customer link.
        server.noCustomerLink = true;
        initAndLogin();
        View centre = centre();
        click(centre, "ht_center_customer_ly");
        // Without the link, the customer row shows contact rows inside the centre instead of
        // starting an activity; the row is both looked up and checked as shown, since it may be
        // absent or hidden before the reply.
        waitFor("the contacts", () -> find(centre, "ht_tv_add_qq") != null && find(centre, "ht_tv_add_qq").isShown());
        assertEquals("客服中心", text(centre, "ht_center_title_tv"));
        // Tapping the ht_tv_add_qq row copies its number to the clipboard; the phone row starts a
        // dial intent with a tel: URI rather than placing a call.
        click(centre, "ht_tv_add_qq");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(centre, "ht_tv_call_phone");
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    /**
     * The exit dialog's official-account block (text, picture, copy on tap); confirming reports
     * the exit. Each way out tells the game once: confirm onSuccess, cancel and the back key onCancel.
     */
    @Test
    public void exitShowsTheOfficialAccountThatCopiesOnTapAndConfirmingReportsTheExit() {
        // Collects, in order, the names of AdSDK report calls and the listener's callbacks, so the
        // test can see the exit report arrives before onSuccess.
        List<String> calls = new CopyOnWriteArrayList<>();
        // Replaces AdSDK's static reporter with a dynamic proxy that records each method name and
        // returns an empty string for methods returning String, null for the rest.
        ReflectionHelpers.setStaticField(AdSDK.class, "iReport", Proxy.newProxyInstance(
                IReport.class.getClassLoader(), new Class<?>[]{IReport.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == String.class ? "" : null;
                }));
        // Only init here: the exit dialog is opened without a logged-in user.
        init();
        ExitListener listener = new ExitListener() {
            public void onCancel() {
                calls.add("cancel");
            }

            public void onSuccess() {
                calls.add("success");
            }
        };
        sdk.exit(game, listener);
        View exit = dialog("exitDialog");
        assertEquals("公众号：ht_game_1001", text(exit, "ht_exit_gzh_content"));
        assertEquals("关注公众号领取礼包", text(exit, "ht_exit_gzh_tips"));
        ImageView picture = find(exit, "ht_exit_gzh_img");
        // The picture loads asynchronously, so the test waits until the image view has a drawable.
        waitFor("the picture", () -> picture.getDrawable() != null);
        // Tapping the block copies the account name without its label prefix and confirms with a
        // toast.
        click(exit, "ht_exit_gzh_ly");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ht_game_1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功...", ShadowToast.getTextOfLatestToast());

        click(exit, "ht_exit_sure");
        // Only the last two calls are checked, since init and the dialog may already have reported
        // other events; exit is reported before the listener's onSuccess.
        assertEquals(List.of("exit", "success"), calls.subList(calls.size() - 2, calls.size()));

        // Clearing makes the later checks exact: neither the cancel button nor the back key
        // reports anything, and each calls onCancel once.
        calls.clear();
        sdk.exit(game, listener);
        click(dialog("exitDialog"), "ht_exit_cencal");
        assertEquals(List.of("cancel"), calls);
        sdk.exit(game, listener);
        View back = dialog("exitDialog");
        // The back key goes to the dialog's decor view as a down then up pair; the idle lets the
        // resulting dismissal and callback run.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertEquals(List.of("cancel", "cancel"), calls);
    }
}
