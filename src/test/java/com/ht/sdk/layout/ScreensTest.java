package com.ht.sdk.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.sdk.TestHost;
import com.ht.sdk.activity.AgreementActivity;
import com.ht.sdk.activity.CommonActivity;
import com.ht.sdk.activity.WebPayActivity;
import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.layout.dialog.CenterControllDialog;
import com.ht.sdk.layout.dialog.CommomWebDialog;
import com.ht.sdk.layout.dialog.CouponDialog;
import com.ht.sdk.layout.dialog.SwiAccountLoadingPop;
import com.ht.sdk.layout.dialog.UpdateDialog;
import com.ht.sdk.layout.dialog.UserAgreementDialognew;
import com.ht.sdk.layout.floatview.FloatView;
import com.ht.sdk.layout.floatview.FloatWindowManager;
import com.ht.sdk.layout.floatview.FloatWindowView;
import com.ht.sdk.layout.pay.PayControllDialog;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.UpdateUtil;
import com.ht.sdk.util.v4.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens each screen of the official SDK the way the code shows it and finds in it every view the
 * code looks up by name, so a missing layout, id, drawable, style, string or colour fails here. A
 * picture of each screen is saved as target/screens/NAME.png. Server data comes as net.model
 * beans; the stand-in server answers every other request with a failure.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ScreensTest {

    private static final String LOGIN = "ht_login_child_title ht_login_child_back login_child_logo ht_login_child_ll ";
    private static final String CENTER = "ht_close_img ht_center_useraccount_tv ht_center_title_user ht_center_logo ht_center_ll ht_center_back ht_center_title_tv ";
    private static final String PAY = "ht_close_img ht_pay_ll ht_pay_back ht_pay_title_tv ";
    private static final String COUPONS = "ht_coupon_center_lv ht_coupon_center_pro ht_coupon_center_nothing ht_coupon_center_tips ";
    private static final String COUPON_ROW = "ht_item_coupon_name ht_item_coupon_condition ht_item_coupon_type ht_item_coupon_validity ht_item_coupon_limits";

    /** Screen (its layout, the name of its picture) and the ids looked up in it. */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {"ht_login_by_account", LOGIN + "ht_login_confirm ht_account_layout ht_login_agreement_tv ht_login_privacy_tv ht_login_agreement_cb ht_account_login_account ht_account_login_password ht_login_see_password ht_account_login_more ht_login_del_account ht_login_to_phone ht_login_to_regist ht_login_to_visitor ht_login_forget"},
                // The adapter renumbers both row ids as it binds them (and dereferences both), so
                // the row is checked by its text.
                {"ht_login_history_item", ""},
                {"ht_login_by_phone", LOGIN + "ht_login_phone_number_et ht_login_phone_code_et ht_login_get_code_btn ht_login_confirm ht_login_to_account ht_login_to_regist ht_login_to_visitor ht_login_agreement_tv ht_login_privacy_tv ht_login_agreement_cb"},
                {"ht_login_reigst_view", LOGIN + "ht_regist_confirm_btn ht_regist_pwd_et ht_regist_account_et ht_register_agreement_tv ht_register_privacy_tv ht_regist_reflsh_account ht_regist_see_password ht_register_agreement_cb ht_login_to_visitor"},
                {"ht_login_forget_view", LOGIN + "ht_forget_pwd_account_et ht_forget_pwd_number_et ht_forget_pwd_code_et ht_resetpwd_pwd_et ht_resetpwd_again_et ht_forget_pwd_get_code_btn ht_forget_pwd_reset_btn"},
                {"ht_login_logout_view", LOGIN + "ht_login_confirm_btn ht_logint_logout_btn ht_logout_confirm_pwd_et ht_logout_confirm_account_et ht_logout_confirm_see_password"},
                {"ht_dialog_quick_regist", "ht_close_img ht_quick_regist_account ht_quick_regist_pwd ht_quick_regist_time"},
                {"ht_swich_account_layout", "ht_switch_bt ht_switch_tv"},
                {"ht_dialog_agreement", "ht_close_img ht_agreement_content ht_agreement_title ht_agreement_unconnect"},
                {"ht_agreement_layout", "ht_close_img ht_agreement_content ht_agreement_title ht_agreement_pro ht_agreement_unconnect"},
                {"ht_center_view", CENTER + "ht_center_version_tv ht_center_tips_tv ht_center_password_ly ht_center_bind_ly ht_center_customer_ly ht_center_fcm_ly ht_center_ac_del ht_center_coupon_ly ht_center_logout_ly"},
                {"ht_center_coupon_view", CENTER + COUPONS + "ht_coupon_tips " + COUPON_ROW},
                {"ht_coupon_tips_layout", ""},
                {"ht_center_fcm_view", CENTER + "ht_et_fcm_name ht_et_fcm_number ht_fcm_confirm"},
                {"ht_center_bind_view", CENTER + "ht_binding_confirm_btn ht_binding_get_code_btn ht_binding_phone_number_et ht_binding_phone_code_et"},
                {"ht_center_change_view", CENTER + "ht_change_oldpwd_et ht_changepwd_newpwd_et ht_changepwd_again_et ht_changepwd_confirm"},
                {"ht_center_customer_view", CENTER + "ht_tv_add_qq ht_tv_call_phone ht_tv_add_qq_group ht_customer_no_ly ht_customer_ly"},
                {"ht_floatwindow1", "ht_img_floatwindows"},
                {"ht_floatwindow", "ht_img_floatwindows"},
                {"ht_pay_view", PAY + "ht_pay_zfb ht_pay_coupon_ly ht_pay_confirm ht_pay_wx_img ht_pay_zfb_img ht_pay_wx ht_pay_hotline_layout ht_pay_price ht_pay_old_price ht_pay_productdesc ht_pay_customer_phone ht_pay_coupon_price ht_pay_coupon_num ht_wx_pay_tips ht_zfb_pay_tips"},
                {"ht_item_my_coupon", PAY + COUPONS + "ht_coupon_tips ht_item_coupon_use " + COUPON_ROW},
                {"ht_pay_web_layout", "ht_pay_web_wv"},
                {"ht_dialog_coupon", "ht_close_img " + COUPONS + "ht_item_coupon_use " + COUPON_ROW},
                {"ht_dialog_fcm", "ht_close_img ht_et_fcm_name ht_et_fcm_number ht_fcm_confirm ht_fcm_next_time ht_fcm_tips_tv ht_fcm_tips_tv2"},
                {"ht_dialog_common_tips", "ht_close_img ht_common_tip_left_btn ht_common_tip_right_btn ht_common_tip_tv"},
                {"ht_dialog_fcm_notice", "ht_close_img ht_notice_title_tv ht_notice_gzh_img ht_notice_desc_tv ht_notice_success_btn"},
                {"ht_confirm_msg_dialog", "ht_close_img ht_confirm_msg_cancel ht_confirm_msg_sure ht_confirm_msg_content ht_confirm_msg_title"},
                {"ht_tips_dialog", "ht_close_img ht_tips_cancel ht_tips_sure ht_tips_content ht_tips_title"},
                {"ht_dialog_update", "ht_update_later ht_update_now ht_update_content ht_update_probar"},
                {"ht_dialog_exit", "ht_close_img ht_exit_sure ht_exit_gzh_ly ht_exit_gzh_content ht_exit_gzh_tips ht_exit_gzh_img ht_exit_default_view ht_exit_cencal"},
                {"ht_common_layout", "ht_blank_view ht_webview_pb"},
                {"ht_dialog_commonweb", "ht_close_img ht_commonweb_loading ht_commonweb_wb"},
        });
    }

    private final String screen;
    private final String ids;
    private final GameConfig config = new GameConfig();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Activity activity;
    private Runnable close = () -> { };

    public ScreensTest(String screen, String ids) {
        this.screen = screen;
        this.ids = ids;
    }

    @Before
    public void setUp() {
        // What SdkCenter.init and a login leave behind: the server address, the platform and
        // device settings, the game config and the logged-in user.
        BaseService.create().setDomain(TestHost.server().url());
        activity = start(Activity.class, null);
        MidGameConfig.getInstance().initGameConfig(activity);
        MidGameConfig.getInstance().initDevice(activity);
        LoginInfo user = new LoginInfo();
        user.setUid("1001");
        user.setUname("ht_player1");
        user.setFcm("0");
        ReflectionHelpers.setField(SdkCenter.getInstance(), "mGameConfig", config);
        ReflectionHelpers.setStaticField(SdkCenter.class, "mCurrentLoginInfo", user);
        // The login dialog is kept by LoginControl; each test has a new activity.
        ReflectionHelpers.setStaticField(LoginControl.class, "mLoginDialog", null);
        // Requests run at once; their answers arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        close.run();
        // Dialogs are closed while their activity lives, so their timers stop.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idle();
        for (ActivityController<? extends Activity> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void opensAndShowsItsViews() throws Exception {
        View root = open();
        assertNotNull(screen, root);
        for (String id : ids.split(" ")) {
            if (!id.isEmpty()) {
                assertNotNull(screen + ": " + id, root.findViewById(RUtil.ID(activity, id)));
            }
        }
        picture(root);
    }

    private View open() {
        switch (screen) {
            case "ht_login_reigst_view":
                return login(0, false);
            case "ht_login_by_phone":
                return login(1, false);
            case "ht_login_by_account":
                return login(2, false);
            case "ht_login_forget_view":
                return click(login(2, false), "ht_login_forget");
            case "ht_login_logout_view":
                return login(2, true);
            case "ht_login_history_item": {
                LoginControl.getInstance().addNewAccount(activity, "ht_player1", "abc123");
                LoginControl.getInstance().addNewAccount(activity, "ht_player2", "abc456");
                click(login(2, false), "ht_account_login_more");
                ListView list = (ListView) popup().getContentView();
                assertEquals(2, list.getChildCount());
                assertTrue(((ViewGroup) list.getChildAt(0)).getChildAt(0) instanceof TextView);
                return list.getRootView();
            }
            case "ht_dialog_quick_regist":
                DialogManager.showQuickRegistView(activity, "ht_player1", "abc123", null);
                return dialog("quickregistdialog");
            case "ht_swich_account_layout": {
                SwiAccountLoadingPop pop = new SwiAccountLoadingPop(activity, "ht_player1");
                pop.showPop();
                View root = popup().getContentView().getRootView();
                close = () -> root.findViewById(RUtil.ID(activity, "ht_switch_bt")).performClick();
                return root;
            }
            case "ht_dialog_agreement":
                UserAgreementDialognew.AGREEMENT = "用户协议的正文。";
                DialogManager.showUserAgreement(activity, 1);
                idle();
                return ShadowDialog.getLatestDialog().getWindow().getDecorView();
            case "ht_agreement_layout":
                AgreementActivity.AGREEMENT = "用户协议的正文。";
                return start(AgreementActivity.class, new Intent().putExtra("type", 1)).getWindow().getDecorView();
            case "ht_center_view":
                return center();
            case "ht_center_coupon_view":
                return withCoupons(click(center(), "ht_center_coupon_ly"));
            case "ht_coupon_tips_layout":
                click(click(center(), "ht_center_coupon_ly"), "ht_coupon_tips");
                return popup().getContentView().getRootView();
            case "ht_center_fcm_view":
                return click(center(), "ht_center_fcm_ly");
            case "ht_center_bind_view":
                return click(center(), "ht_center_bind_ly");
            case "ht_center_change_view":
                SdkCenter.getInstance().getLoginInfo().setBindPhone("1");
                return click(center(), "ht_center_password_ly");
            case "ht_center_customer_view": {
                // The centre shows it when the server has no online customer link; opened directly here.
                View root = center();
                ((ViewGroup) root.findViewById(RUtil.ID(activity, "ht_center_ll"))).removeAllViews();
                ReflectionHelpers.callInstanceMethod(activity.getFragmentManager().findFragmentByTag("userCenterDialog"), "showCustomerView");
                idle();
                return root;
            }
            case "ht_floatwindow1": {
                FloatWindowManager.getInstance().showFloatWindows(activity);
                idle();
                close = () -> FloatWindowManager.getInstance().onDestroyFloatView();
                FloatWindowView button = ReflectionHelpers.getStaticField(FloatWindowManager.class, "mFloatWindowView");
                ImageView logo = button.findViewById(RUtil.ID(activity, "ht_img_floatwindows"));
                // The logos it shows docked at either edge, then the full one again.
                button.setLeftImageResource();
                assertNotNull(logo.getDrawable());
                button.setRightImageResource();
                assertNotNull(logo.getDrawable());
                button.setImageResource();
                assertNotNull(logo.getDrawable());
                return button;
            }
            case "ht_floatwindow": {
                FloatView.getInstance().startFloatView(activity);
                close = () -> FloatView.getInstance().onDestroyFloatView();
                View root = popup().getContentView().getRootView();
                assertNotNull(root.findViewById(RUtil.ID(activity, "ht_img_floatwindows")).getBackground());
                return root;
            }
            case "ht_pay_view":
                return pay();
            case "ht_item_my_coupon":
                return withCoupons(click(pay(), "ht_pay_coupon_ly"));
            case "ht_pay_web_layout": {
                // An Alipay page has the Alipay art behind it, in portrait and in landscape.
                Intent alipay = new Intent().putExtra("payType", "alipay").putExtra("payUrl", "http://127.0.0.1/pay").putExtra("orderId", "1");
                View root = start(WebPayActivity.class, alipay).getWindow().getDecorView();
                assertNotNull(root.findViewById(RUtil.ID(activity, "ht_pay_web_wv")).getBackground());
                RuntimeEnvironment.setQualifiers("+land");
                View land = start(WebPayActivity.class, new Intent(alipay)).getWindow().getDecorView();
                assertNotNull(land.findViewById(RUtil.ID(activity, "ht_pay_web_wv")).getBackground());
                return root;
            }
            case "ht_dialog_coupon": {
                CouponDialog coupons = new CouponDialog();
                return withCoupons(show(coupons));
            }
            case "ht_dialog_fcm":
                DialogManager.showFcmDialog(activity);
                return dialog("userfcmdialog");
            case "ht_dialog_common_tips":
                DialogManager.showFcmTipsDialog(activity);
                return dialog("fcmtip");
            case "ht_dialog_fcm_notice":
                DialogManager.showFcmNoticeDialog(activity);
                return dialog("fcmNoticeDialog");
            case "ht_confirm_msg_dialog":
                DialogManager.showConfirmMessageDialog(activity, "将二维码保存到手机本地", null);
                return dialog("tipsDialog");
            case "ht_tips_dialog":
                DialogManager.showAccessUserAgreementTips(activity, "", true);
                return dialog("tipsDialog");
            case "ht_dialog_update": {
                // The downloaded update is handed to the installer through the file provider. It is
                // Download/my-game.apk on external storage (Robolectric puts the public Download
                // folder elsewhere, so the path is built from the storage root).
                File apk = new File(Environment.getExternalStorageDirectory(), "Download/my-game.apk");
                assertEquals(new File(UpdateUtil.getApkFileAbPath()).getName(), apk.getName());
                assertEquals("content://com.ht.sdk.game.fileProvider/download/my-game.apk",
                        FileProvider.getUriForFile(activity, UpdateUtil.getfileprovider(activity), apk).toString());
                UpdateInfo update = new UpdateInfo();
                update.setUpdateType(1);
                return show(new UpdateDialog(update));
            }
            case "ht_dialog_exit":
                DialogManager.showExitDialog(activity, null);
                return dialog("exitDialog");
            case "ht_common_layout":
                return start(CommonActivity.class, new Intent().putExtra("ht_url", "http://127.0.0.1/kf")).getWindow().getDecorView();
            case "ht_dialog_commonweb":
                return show(new CommomWebDialog());
            default:
                throw new AssertionError("no way to open " + screen);
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent == null ? null : intent.setClass(activity, type)).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private View login(int firstPage, boolean confirm) {
        config.setFirstPage(firstPage);
        LoginControl.getInstance().createLoginDialog(activity, confirm).show(activity.getFragmentManager(), "logindialog");
        return dialog("logindialog");
    }

    /** The user centre, as the float button opens it. */
    private View center() {
        new CenterControllDialog().show(activity.getFragmentManager(), "userCenterDialog");
        return dialog("userCenterDialog");
    }

    /** The pay dialog, as SdkCenter.pay opens it once the order is checked. */
    private View pay() {
        HtPayInfo order = new HtPayInfo();
        order.setMoney(600);
        order.setProductName("60钻石");
        PayControllDialog pay = new PayControllDialog();
        pay.setPayInfo(order);
        return show(pay);
    }

    private View show(DialogFragment fragment) {
        fragment.show(activity.getFragmentManager(), "screen");
        return dialog("screen");
    }

    private View dialog(String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment.getDialog().getWindow().getDecorView();
    }

    private View click(View root, String id) {
        root.findViewById(RUtil.ID(activity, id)).performClick();
        idle();
        return root;
    }

    private android.widget.PopupWindow popup() {
        idle();
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /** Two coupons in the list's data, standing for the server's answer. */
    private View withCoupons(View root) {
        ListView list = root.findViewById(RUtil.ID(activity, "ht_coupon_center_lv"));
        Object owner = activity.getFragmentManager().findFragmentByTag("screen");
        if (!(owner instanceof CouponDialog)) {
            View page = list;
            while (!(page instanceof BaseView)) {
                page = (View) page.getParent();
            }
            owner = page;
        }
        List<Coupon> data = ReflectionHelpers.getField(owner, "mDatas");
        for (int type = 0; type < 2; type++) {
            Coupon coupon = new Coupon();
            coupon.setCouponName("新手券");
            coupon.setCouponValue(10 + type * 5);
            coupon.setCouponType(type);
            coupon.setCondition("满100元可用");
            coupon.setValidityDate("有效期至2027-12-31");
            coupon.setUseValue("全部游戏");
            data.add(coupon);
        }
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        idle();
        return root;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Draws the screen's window over a grey backdrop (the dim behind a dialog) into a PNG. */
    private void picture(View root) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, screen + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
