package com.ht.sdk.center;

import static com.ht.sdk.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ht.sdk.TestHost;
import com.ht.sdk.activity.CommonActivity;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.layout.dialog.UserAgreementDialognew;
import com.ht.sdk.layout.floatview.FloatWindowView;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.NewsInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.RUtil;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The official SDK's account flows (update, login, real name, logout, heartbeat, server reports) as
 * a game runs them: a MidGameApi on HuoTunSDK (OfficialSdk) inits and logs in, and the player types
 * into the SDK's screens and taps them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest extends OfficialFlow {
    private static final String LOGIN = "logindialog";

    /** Init and the login-before-init path: a login asked before init ends only toasts; init gives 1001. */
    @Test
    public void initReports1001AndALoginAskedBeforeItOnlyToasts() {
        begin();
        sdk.login(game);
        waitFor("the init result", () -> !results.isEmpty());
        assertEquals("SDK未初始化，请先进行初始化！！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("init 1001"), results);
        assertNull(shown(LOGIN));
        assertEquals(1, server.bodiesAt("/api/member/checkVersion").size());
    }

    /** Init with a newer version: the update dialog downloads the APK and hands it to the installer, which the FileProvider serves. */
    @Test
    public void aNewerVersionShowsTheUpdateDialogThatDownloadsAndInstallsTheApk() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        server.updateAvailable = true;
        start();
        waitFor("the update dialog", () -> shown("updateDialog") != null);
        assertTrue(results.isEmpty());
        click("updateDialog", "ht_update_now");
        waitFor("the install intent", () -> shadowOf(game).peekNextStartedActivity() != null);

        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.ht.sdk.game.fileProvider/download/my-game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream apk = game.getContentResolver().openInputStream(install.getData())) {
            assertEquals("stand-in APK game-1.1.apk", new String(apk.readAllBytes(), "UTF-8"));
        }
        assertEquals("立即安装", text("updateDialog", "ht_update_now"));

        // Android 7.0 gets the same content URI (a file URI is refused there).
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        try {
            click("updateDialog", "ht_update_now");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(install.getDataString(), shadowOf(game).getNextStartedActivity().getDataString());
    }

    /** A download that fails (the APK answers 404) says so, and the player may try again or put the update off. */
    @Test
    public void aFailedDownloadSaysSoAndLetsThePlayerRetryOrPutTheUpdateOff() {
        server.updateAvailable = true;
        server.filesMissing = true;
        start();
        click("updateDialog", "ht_update_now");
        waitFor("the failure", () -> view("updateDialog", "ht_update_content").getVisibility() == View.VISIBLE);
        assertEquals("更新失败，请检查网络配置~", text("updateDialog", "ht_update_content"));
        assertTrue(view("updateDialog", "ht_update_now").isEnabled());
        assertEquals(View.VISIBLE, view("updateDialog", "ht_update_later").getVisibility());
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    /** A forced update's dialog comes back, with its update, when the system recreates the game's activity. */
    @Test
    public void theUpdateDialogComesBackWhenTheActivityIsRecreated() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        server.updateAvailable = true;
        server.forceUpdate = true;
        start();
        game = controller.recreate().get();
        assertEquals("立即更新", text("updateDialog", "ht_update_now"));
        assertEquals(View.GONE, view("updateDialog", "ht_update_later").getVisibility());
    }

    /** An optional update put off ("稍后") ends init with 1001, and the game's own login then logs in. */
    @Test
    public void puttingOffAnOptionalUpdateEndsInitAndTheGamesLoginThenLogsIn() {
        server.updateAvailable = true;
        server.firstPage = 2;
        start();
        click("updateDialog", "ht_update_later");
        waitFor("the init result", () -> !results.isEmpty());
        assertNull(shown(LOGIN));
        logIn();
        assertEquals(List.of("init 1001", "login 2001"), results);
    }

    /** A failed update check still ends init, and the game's login goes on. */
    @Test
    public void aFailedUpdateCheckStillLetsTheGameLogIn() {
        server.refuseVersionCheck = true;
        loggedIn();
        assertEquals(List.of("init 1001", "login 2001"), results);
    }

    /** Account login, with a wrong password first: -2004 and the dialog stays; then 2001, float button, heartbeat. */
    @Test
    public void accountLoginRefusesAWrongPasswordThenReports2001WithTheFloatButton() {
        server.firstPage = 2;
        start();
        String name = account("right1");
        openLogin();
        click(LOGIN, "ht_login_agreement_cb");
        type("ht_account_login_account", name);
        type("ht_account_login_password", "wrong1");
        click(LOGIN, "ht_login_confirm");
        waitFor("the refusal", () -> results.contains("login -2004"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(LOGIN));

        type("ht_account_login_password", "right1");
        click(LOGIN, "ht_login_confirm");
        waitFor("login 2001", () -> results.contains("login 2001"));
        assertTrue(floatShown());
        assertNull(shown(LOGIN));
        waitFor("the first heartbeat", () -> !server.bodiesAt("/api/member/heartbeat").isEmpty());
    }

    /** Phone login: a wrong SMS code is refused, the code the server sent logs in. */
    @Test
    public void phoneLoginRefusesAWrongSmsCodeThenLogsInWithTheSentOne() {
        server.firstPage = 1;
        start();
        String phone = phone();
        openLogin();
        click(LOGIN, "ht_login_agreement_cb");
        type("ht_login_phone_number_et", phone);
        click(LOGIN, "ht_login_get_code_btn");
        waitFor("the SMS code", () -> server.smsCodeFor(phone) != null);
        String code = server.smsCodeFor(phone);
        type("ht_login_phone_code_et", code.equals("000000") ? "111111" : "000000");
        click(LOGIN, "ht_login_confirm");
        waitFor("the refusal", () -> results.contains("login -2004"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type("ht_login_phone_code_et", code);
        click(LOGIN, "ht_login_confirm");
        waitFor("login 2001", () -> results.contains("login 2001"));
        assertTrue(floatShown());
    }

    /** Quick registration: a taken name is refused; the random account registers, is shown and saved as a picture, then logs in. */
    @Test
    public void quickRegistrationRefusesATakenNameThenShowsTheNewAccountAndLogsIn() {
        start();
        String taken = account("abc123");
        openLogin();
        waitFor("the random account", () -> !text(LOGIN, "ht_regist_account_et").isEmpty());
        String random = text(LOGIN, "ht_regist_account_et");
        String pwd = text(LOGIN, "ht_regist_pwd_et");
        click(LOGIN, "ht_register_agreement_cb");
        type("ht_regist_account_et", taken);
        click(LOGIN, "ht_regist_confirm_btn");
        waitFor("the refusal", () -> ("账号已存在: " + taken).equals(ShadowToast.getTextOfLatestToast()));

        type("ht_regist_account_et", random);
        click(LOGIN, "ht_regist_confirm_btn");
        waitFor("the new account dialog", () -> shown("quickregistdialog") != null);
        assertEquals(random, text("quickregistdialog", "ht_quick_regist_account"));
        assertEquals(pwd, text("quickregistdialog", "ht_quick_regist_pwd"));
        assertNull(shown(LOGIN));
        File pictures = new File(Environment.getExternalStorageDirectory(), game.getPackageName());
        waitFor("the account's picture", () -> pictures.list() != null && pictures.list().length == 1);

        click("quickregistdialog", "ht_close_img");
        waitFor("login 2001", () -> results.contains("login 2001"));
        assertTrue(floatShown());
    }

    /** When the new account's picture cannot be saved (a file stands where its folder goes), the player is told so. */
    @Test
    public void quickRegistrationSaysSoWhenTheAccountsPictureCannotBeSaved() throws Exception {
        start();
        assertTrue(new File(Environment.getExternalStorageDirectory(), game.getPackageName()).createNewFile());
        openLogin();
        waitFor("the random account", () -> !text(LOGIN, "ht_regist_account_et").isEmpty());
        click(LOGIN, "ht_register_agreement_cb");
        click(LOGIN, "ht_regist_confirm_btn");
        waitFor("the new account dialog", () -> shown("quickregistdialog") != null);
        waitFor("the toast", () -> "截图保存失败，请牢记账号密码".equals(ShadowToast.getTextOfLatestToast()));
        // Closing the dialog logs in; waiting keeps the answer out of the next test.
        click("quickregistdialog", "ht_close_img");
        waitFor("login 2001", () -> results.contains("login 2001"));
    }

    /** Forgotten password: the SMS code resets it, and the account logs in with the new one. */
    @Test
    public void forgottenPasswordResetLetsTheNewPasswordLogIn() {
        server.firstPage = 2;
        start();
        String phone = phoneAccount();
        openLogin();
        click(LOGIN, "ht_login_forget");
        type("ht_forget_pwd_account_et", phone);
        type("ht_forget_pwd_number_et", phone);
        click(LOGIN, "ht_forget_pwd_get_code_btn");
        waitFor("the SMS code", () -> server.smsCodeFor(phone) != null);
        type("ht_forget_pwd_code_et", server.smsCodeFor(phone));
        type("ht_resetpwd_pwd_et", "new123");
        type("ht_resetpwd_again_et", "new123");
        click(LOGIN, "ht_forget_pwd_reset_btn");
        waitFor("the account page", () -> view(LOGIN, "ht_account_login_account") != null);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        click(LOGIN, "ht_login_agreement_cb");
        type("ht_account_login_account", phone);
        type("ht_account_login_password", "new123");
        click(LOGIN, "ht_login_confirm");
        waitFor("login 2001", () -> results.contains("login 2001"));
    }

    /** Visitor login: the visitor account is shown, then logged in. */
    @Test
    public void visitorLoginShowsTheVisitorAccountThenLogsIn() {
        server.firstPage = 2;
        start();
        openLogin();
        click(LOGIN, "ht_login_agreement_cb");
        click(LOGIN, "ht_login_to_visitor");
        waitFor("the visitor account dialog", () -> shown("quickregistdialog") != null);
        assertTrue(text("quickregistdialog", "ht_quick_regist_account").startsWith("yk"));
        click("quickregistdialog", "ht_close_img");
        waitFor("login 2001", () -> results.contains("login 2001"));
        assertNull(shown(LOGIN));
        assertTrue(floatShown());
    }

    /** Account page: the drop-down lists the saved accounts and a pick fills both fields; the eye shows the password; entries and fields clear. */
    @Test
    public void theHistoryDropDownFillsTheFieldsShowsThePasswordAndDeletesAnEntry() {
        server.firstPage = 2;
        start();
        LoginControl.getInstance().addNewAccount(game, "ht_saved1", "pwd111");
        LoginControl.getInstance().addNewAccount(game, "ht_saved2", "pwd222");
        openLogin();
        String first = text(LOGIN, "ht_account_login_account");   // the last saved account is filled in
        String other = first.equals("ht_saved1") ? "ht_saved2" : "ht_saved1";
        click(LOGIN, "ht_account_login_more");
        PopupWindow pop = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        historyRow(pop, other).getChildAt(0).performClick();
        assertFalse(pop.isShowing());
        assertEquals(other, text(LOGIN, "ht_account_login_account"));
        assertEquals(other.equals("ht_saved1") ? "pwd111" : "pwd222", text(LOGIN, "ht_account_login_password"));

        EditText pwd = (EditText) view(LOGIN, "ht_account_login_password");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(LOGIN, "ht_login_see_password");
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(LOGIN, "ht_login_see_password");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        click(LOGIN, "ht_account_login_more");
        assertTrue(pop.isShowing());
        historyRow(pop, other).getChildAt(1).performClick();
        idle(0);
        assertEquals(List.of(first), LoginControl.getInstance().getAllHistoryAccount(game).stream()
                .map(HistoryAccount::getUname).collect(Collectors.toList()));
        assertEquals("", text(LOGIN, "ht_account_login_account"));
        assertEquals("", text(LOGIN, "ht_account_login_password"));
        assertEquals(1, ((ListView) pop.getContentView()).getAdapter().getCount());

        type("ht_account_login_account", "someone");
        type("ht_account_login_password", "pwd333");
        view(LOGIN, "ht_account_login_password").requestFocus();
        view(LOGIN, "ht_account_login_account").requestFocus();   // the clear button shows on focus with text
        View clear = view(LOGIN, "ht_login_del_account");
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(LOGIN, "ht_login_del_account");
        assertEquals("", text(LOGIN, "ht_account_login_account"));
        assertEquals("", text(LOGIN, "ht_account_login_password"));
        assertEquals(View.GONE, clear.getVisibility());
    }

    /** The login dialog's agreement and privacy links open their pages with the server's texts; the back key asks to exit. */
    @Test
    public void theAgreementPagesOpenFromTheLoginDialogAndTheBackKeyAsksToExit() {
        server.firstPage = 2;
        start();
        openLogin();
        click(LOGIN, "ht_login_agreement_tv");
        Dialog agreement = agreementPage();
        View page = agreement.getWindow().getDecorView();
        waitFor("the agreement text", () -> text(page, "ht_agreement_content").startsWith("用户协议（渠道"));
        assertEquals("用户协议", text(page, "ht_agreement_title"));
        click(page, "ht_close_img");
        assertFalse(agreement.isShowing());

        click(LOGIN, "ht_login_privacy_tv");
        View privacy = agreementPage().getWindow().getDecorView();
        waitFor("the privacy text", () -> text(privacy, "ht_agreement_content").startsWith("隐私政策（渠道"));
        assertEquals("隐私条款", text(privacy, "ht_agreement_title"));
        click(privacy, "ht_close_img");

        Dialog login = shown(LOGIN).getDialog();
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("是否退出游戏？", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // 取消: the other button ends the process
        idle(0);
        assertFalse(exit.isShowing());
        assertNotNull(shown(LOGIN));
    }

    /** Next login: it logs in by itself behind SwiAccountLoadingPop; a tap on the pop opens the login dialog instead. */
    @Test
    public void nextLoginLogsInBehindTheSwitchPopAndATapOnItOpensTheDialog() {
        String name = loggedIn();
        TestHost.pastQuickClick();
        sdk.login(game);
        PopupWindow pop = pop();
        assertEquals(name, ((TextView) pop.getContentView().findViewById(RUtil.ID(game, "ht_switch_tv"))).getText().toString());
        waitFor("the second login", () -> results.stream().filter("login 2001"::equals).count() == 2);
        assertNull(shown(LOGIN));
        assertTrue(floatShown());
        assertEquals(1, server.bodiesAt("/api/member/login").size());

        TestHost.pastQuickClick();
        sdk.login(game);
        pop().getContentView().findViewById(RUtil.ID(game, "ht_switch_bt")).performClick();
        waitFor("the login dialog", () -> shown(LOGIN) != null);
        assertEquals(name, text(LOGIN, "ht_account_login_account"));
    }

    /** A login that needs a real name opens UserFcmDialog; a minor's id number brings the minor's tips, which log out. */
    @Test
    public void realNameAfterLoginAndAMinorsTipsLogOut() {
        server.needRealName = true;
        loggedIn();
        waitFor("the real-name dialog", () -> shown("userfcmdialog") != null);
        type("userfcmdialog", "ht_et_fcm_name", "张小明");
        String birth = LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        type("userfcmdialog", "ht_et_fcm_number", "110101" + birth + "123X");
        click("userfcmdialog", "ht_fcm_confirm");
        waitFor("the minor's tips", () -> shown("uveniles_tips") != null);
        assertEquals(10, SdkCenter.getInstance().getLoginInfo().getAge());
        assertNull(shown("userfcmdialog"));

        click("uveniles_tips", "ht_common_tip_right_btn");
        waitFor("logout 4001", () -> results.contains("logout 4001"));
        assertFalse(floatShown());
    }

    /** An adult's notice shows the config's picture; a long press, once confirmed, saves it; its button opens the link. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAdultsNoticeSavesItsPictureOnALongPressAndItsButtonOpensTheLink() {
        server.needRealName = true;
        server.kfPageShow = 1;
        loggedIn();
        type("userfcmdialog", "ht_et_fcm_name", "张大明");
        String birth = LocalDate.now().minusYears(30).format(DateTimeFormatter.BASIC_ISO_DATE);
        type("userfcmdialog", "ht_et_fcm_number", "110101" + birth + "123X");
        click("userfcmdialog", "ht_fcm_confirm");
        waitFor("the notice", () -> shown("fcmNoticeDialog") != null);
        assertEquals("防沉迷公告", text("fcmNoticeDialog", "ht_notice_title_tv"));
        ImageView picture = (ImageView) view("fcmNoticeDialog", "ht_notice_gzh_img");
        waitFor("the picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();

        picture.performLongClick();
        idle(0);
        assertEquals("将二维码保存到手机本地", text("tipsDialog", "ht_confirm_msg_content"));
        click("tipsDialog", "ht_confirm_msg_sure");
        assertEquals("客服二维码保存成功.", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), game.getPackageName()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(shown.getWidth(), file.getWidth());
        assertEquals(shown.getHeight(), file.getHeight());

        shadowOf(game).clearNextStartedActivities();   // the login dialog's storage-permission request
        click("fcmNoticeDialog", "ht_notice_success_btn");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("ht_url").startsWith(server.url() + "/pages/notice.html"));
        assertNull(shown("fcmNoticeDialog"));
    }

    /** A long press on the notice, confirmed before its picture has come, saves nothing. */
    @Test
    public void aLongPressOnTheNoticeBeforeItsPictureHasComeSavesNothing() {
        server.filesMissing = true;
        start();
        DialogManager.showFcmNoticeDialog(game);
        view("fcmNoticeDialog", "ht_notice_gzh_img").performLongClick();
        idle(0);
        click("tipsDialog", "ht_confirm_msg_sure");
        assertNull(new File(Environment.getExternalStorageDirectory(), game.getPackageName()).list());
    }

    /** The real-name tips' "继续认证" reopens the real-name dialog; their close button leads back to the login dialog. */
    @Test
    public void theRealNameTipsReopenTheRealNameDialogAndTheirCloseLeadsBackToLogin() {
        server.needRealName = true;
        loggedIn();
        waitFor("the real-name dialog", () -> shown("userfcmdialog") != null);
        click("userfcmdialog", "ht_fcm_next_time");
        waitFor("the tips", () -> shown("fcmtip") != null);
        click("fcmtip", "ht_common_tip_right_btn");
        waitFor("the real-name dialog again", () -> shown("userfcmdialog") != null);
        assertNull(shown("fcmtip"));

        click("userfcmdialog", "ht_fcm_next_time");
        waitFor("the tips", () -> shown("fcmtip") != null);
        click("fcmtip", "ht_close_img");
        waitFor("the continue-login page", () -> shown(LOGIN) != null && view(LOGIN, "ht_logout_confirm_account_et") != null);
        assertNull(shown("fcmtip"));
    }

    /** Putting off the real name, then "退出账号" in the tips, leads to the continue-login page, which logs back in. */
    @Test
    public void puttingOffTheRealNameLeadsToTheContinueLoginPageThatLogsBackIn() {
        server.needRealName = true;
        String name = loggedIn();
        waitFor("the real-name dialog", () -> shown("userfcmdialog") != null);
        click("userfcmdialog", "ht_fcm_next_time");
        waitFor("the tips", () -> shown("fcmtip") != null);
        click("fcmtip", "ht_common_tip_left_btn");
        waitFor("the continue-login page", () -> view(LOGIN, "ht_logout_confirm_account_et") != null);
        assertEquals(name, text(LOGIN, "ht_logout_confirm_account_et"));
        assertEquals("abc123", text(LOGIN, "ht_logout_confirm_pwd_et"));

        click(LOGIN, "ht_login_confirm_btn");
        waitFor("the second login", () -> results.stream().filter("login 2001"::equals).count() == 2);
        assertNull(shown(LOGIN));
    }

    /** The game's logout ends the server session, reports 4001 once and hides the float button; logged out, -4002 only; the next login asks again. */
    @Test
    public void logoutReports4001OnceAndTheNextLoginOpensTheDialog() {
        String name = loggedIn();
        sdk.logout(game);
        waitFor("the float button to go", () -> !floatShown());
        assertEquals(List.of("init 1001", "login 2001", "logout 4001"), List.copyOf(results));
        assertEquals(1, server.bodiesAt("/api/member/unlogin").size());
        sdk.logout(game);
        waitFor("the refusal", () -> results.size() > 3);
        assertEquals(List.of("init 1001", "login 2001", "logout 4001", "logout -4002"), List.copyOf(results));

        TestHost.pastQuickClick();
        sdk.login(game);
        waitFor("the login dialog", () -> shown(LOGIN) != null);
        assertEquals(name, text(LOGIN, "ht_account_login_account"));
    }

    /** Once the account logs in elsewhere, the heartbeat is refused (1002) and the SDK logs out by force. */
    @Test
    public void aRefusedHeartbeatForcesALogout() {
        server.heartTime = 3;   // the beat after the other login comes within seconds, whenever it lands
        String name = loggedIn();
        Map<String, Object> login = new HashMap<>();
        login.put("uname", name);
        login.put("pwd", "abc123");
        assertTrue(OKHttpUtils.getInstance().doSyncPost(BaseService.BaseUrl + "/member/login", login));
        waitFor("the warning", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        idle(2000);
        waitFor("logout 4001", () -> results.contains("logout 4001"));
        assertFalse(floatShown());
    }

    /** The ad report, device activation, role data and news requests reach the server. */
    @Test
    public void serverReportsAndNewsReachTheServer() {
        start();
        SystemService service = new SystemService();
        service.sendAdReport2Server(SdkCenter.getInstance().getRecordInfo(), "1", "reg", "ok", "");
        assertTrue(server.bodiesAt("/api/ad/report").get(0).contains("\"reg\":\"1\""));
        service.activateReport(game);
        HtRoleInfo role = new HtRoleInfo();
        role.setRoleID("role-7");
        role.setReportType(2);
        service.submitRoleInfoToServer(role, "1001");
        List<String> titles = new CopyOnWriteArrayList<>();
        LoginControl.getInstance().getNoticInfo(new HttpCallBack<List<NewsInfo>>() {
            public void success(List<NewsInfo> news) {
                news.forEach(n -> titles.add(n.getTitle()));
            }

            public void fail(String msg) {
                titles.add("fail " + msg);
            }
        });
        waitFor("the news", () -> !titles.isEmpty());
        assertEquals(2, titles.size());
        waitFor("the activation", () -> !server.bodiesAt("/api/member/device").isEmpty());
        waitFor("the role data", () -> !server.bodiesAt("/api/member/getUserInfo").isEmpty());
        assertTrue(server.bodiesAt("/api/member/getUserInfo").get(0).contains("\"roleId\":\"role-7\""));
    }

    /** The login screens' own checks: no agreement, empty fields and wrong lengths stop before any request. */
    @Test
    public void theScreensRefuseEmptyOrWrongLengthFieldsWithoutAskingTheServer() {
        server.firstPage = 2;
        start();
        openLogin();
        click(LOGIN, "ht_login_confirm");
        waitFor("the agreement tips", () -> shown("tipsDialog") != null);
        click(LOGIN, "ht_login_agreement_cb");
        assertToast("ht_login_confirm", "请输入用户账号");
        type("ht_account_login_account", "player");
        assertToast("ht_login_confirm", "请输入用户密码");

        click(LOGIN, "ht_login_to_phone");
        click(LOGIN, "ht_login_agreement_cb");
        type("ht_login_phone_number_et", "1390000000");
        assertToast("ht_login_get_code_btn", "请输入正确的手机号码");
        type("ht_login_phone_number_et", "13900000000");
        assertToast("ht_login_confirm", "请输入手机验证码");

        click(LOGIN, "ht_login_to_regist");
        click(LOGIN, "ht_register_agreement_cb");
        waitFor("the random account", () -> !text(LOGIN, "ht_regist_account_et").isEmpty());
        type("ht_regist_account_et", "");
        assertToast("ht_regist_confirm_btn", "账号不能为空");
        type("ht_regist_account_et", "ab");
        assertToast("ht_regist_confirm_btn", "账号必须是3~18位数字、字母或下划线");
        type("ht_regist_account_et", "abc");
        type("ht_regist_pwd_et", "1234567890123456789");
        assertToast("ht_regist_confirm_btn", "密码必须是3~18位数字加字母组合");

        click(LOGIN, "ht_login_child_back");
        click(LOGIN, "ht_login_forget");
        assertToast("ht_forget_pwd_get_code_btn", "请输入要找回的账号");
        type("ht_forget_pwd_account_et", "player");
        type("ht_forget_pwd_number_et", "13900000000");
        type("ht_forget_pwd_code_et", "123456");
        type("ht_resetpwd_pwd_et", "new123");
        type("ht_resetpwd_again_et", "new124");
        assertToast("ht_forget_pwd_reset_btn", "两次输入的密码不一致");

        for (String path : new String[]{"login", "code", "reg", "reset"}) {
            assertEquals(path, List.of(), server.bodiesAt("/api/member/" + path));
        }
    }

    // ---- helpers

    /** OfficialSdk.init (storage granted too), waiting for its result or the update dialog. */
    private void start() {
        begin();
        waitFor("the init result", () -> !results.isEmpty() || shown("updateDialog") != null);
    }

    private void begin() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk.init(game, callback);
    }

    /** Init, then an account login through the dialog's account page; returns the account's name. */
    private String loggedIn() {
        server.firstPage = 2;
        start();
        return logIn();
    }

    /** After init, the game's login and a new account's login on the dialog's account page; returns the account's name. */
    private String logIn() {
        String name = account("abc123");
        openLogin();
        click(LOGIN, "ht_login_agreement_cb");
        type("ht_account_login_account", name);
        type("ht_account_login_password", "abc123");
        click(LOGIN, "ht_login_confirm");
        waitFor("login 2001", () -> results.contains("login 2001"));
        return name;
    }

    /** A new account on the server, registered as another device would. */
    private String account(String pwd) {
        String name = "t" + System.nanoTime() % 1_000_000_000L;
        Map<String, Object> reg = new HashMap<>();
        reg.put("uname", name);
        reg.put("pwd", pwd);
        assertTrue(OKHttpUtils.getInstance().doSyncPost(BaseService.BaseUrl + "/member/reg", reg));
        return name;
    }

    private static String phone() {
        return String.format("139%08d", System.nanoTime() % 100_000_000L);
    }

    /** A new account bound to a new phone (made by a phone login elsewhere); its name is the phone. */
    private String phoneAccount() {
        String phone = phone();
        Map<String, Object> ask = new HashMap<>();
        ask.put("phone", phone);
        ask.put("type", "1");
        assertTrue(OKHttpUtils.getInstance().doSyncPost(BaseService.BaseUrl + "/member/code", ask));
        Map<String, Object> login = new HashMap<>();
        login.put("phone", phone);
        login.put("code", server.smsCodeFor(phone));
        login.put("reg_type", "3");
        assertTrue(OKHttpUtils.getInstance().doSyncPost(BaseService.BaseUrl + "/member/login", login));
        return phone;
    }

    private void openLogin() {
        sdk.login(game);
        waitFor("the login dialog", () -> shown(LOGIN) != null);
    }

    /** The SwiAccountLoadingPop that SdkCenter.login shows a second after it is asked. */
    private PopupWindow pop() {
        waitFor("the login call", () -> true);
        idle(1000);
        waitFor("the switch pop", () -> shadowOf(game.getApplication()).getLatestPopupWindow() != null
                && shadowOf(game.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(game.getApplication()).getLatestPopupWindow();
    }

    /** The dialog fragment with that tag while its dialog shows, else null. */
    private DialogFragment shown(String tag) {
        DialogFragment f = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    private View view(String tag, String id) {
        return find(dialog(tag), id);
    }

    private String text(String tag, String id) {
        return text(dialog(tag), id);
    }

    private void type(String id, String text) {
        type(LOGIN, id, text);
    }

    private void type(String tag, String id, String text) {
        ((EditText) view(tag, id)).setText(text);
    }

    private void click(String tag, String id) {
        click(dialog(tag), id);
    }

    private void assertToast(String id, String toast) {
        ShadowToast.reset();
        click(LOGIN, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The agreement page (UserAgreementDialognew) that shows now. */
    private static Dialog agreementPage() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof UserAgreementDialognew && d.isShowing()).findFirst().get();
    }

    /** The drop-down's row for a saved account: its name, then its delete button. */
    private static ViewGroup historyRow(PopupWindow pop, String name) {
        ListView list = (ListView) pop.getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static boolean floatShown() {
        FloatWindowView button = floatButton();
        return button != null && button.isAttachedToWindow();
    }
}
