/*
 * Exercises MidGameApi through HtSdk.getInstance() as a game would call it directly, with
 * RecordingCallBack turning each result into a "kind code [msg]" string in the shared results
 * list. Field initialisers run TestHost.server() for every test instance, so the server switches
 * and the SDK singletons are reset before anything else runs. init() and initAndLogin() bring the
 * SDK to a known state. Later calls then follow pastQuickClick so that the SDK's 500 ms guard does
 * not drop them. Assertions combine the results list, request bodies recorded by the server,
 * toasts and log lines.
 */
package com.ht.sdk;

import static com.ht.sdk.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.mid.MidGameApi;
import com.ht.sdk.mid.api.Platform;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** MidGameApi (HtSdk on the Xiaomi platform) as a game calls it directly, with its own result callback. */
@RunWith(RobolectricTestRunner.class)
public class MidGameApiTest {
    /**
     * A copy-on-write list lets the callback append while waitFor lambdas iterate it, without a
     * ConcurrentModificationException.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * JUnit makes a new instance per test, so this reset runs before every test.
     */
    private final StandInServer server = TestHost.server();
    private ActivityController<AppActivity> controller;
    /**
     * Shares the results list, so every callback result is visible to the test's waits.
     */
    private final HtSdkCallBack callback = new RecordingCallBack(results);

    private AppActivity init() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Set after the server() reset above, with phone state granted next; this matches the
        // state TestHost.initGame prepares.
        server.showPermissionView = 1;
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HtSdk.getInstance().init(controller.get(), callback);
        // Returns on any init result, success or failure; initAndLogin is the caller that requires
        // 1001.
        waitFor("the init result", () -> results.stream().anyMatch(r -> r.startsWith("init ")));
        return controller.get();
    }

    private AppActivity initAndLogin() {
        AppActivity game = init();
        assertEquals("init 1001", results.get(0));
        HtSdk.getInstance().login(game);
        waitFor("the login result", () -> results.contains("login 2001"));
        // Lets the next SDK call pass the quick-click guard instead of being dropped.
        TestHost.pastQuickClick();
        return game;
    }

    /**
     * Remembers the list size, waits for a new entry and returns the first result added after it;
     * for example with ["init 1001", "login 2001"] it returns results.get(2).
     */
    private String pay(Activity activity, String orderId) {
        HtPayInfo info = new HtPayInfo();
        info.setMoney(600);
        info.setOrderID(orderId);
        info.setProductName("60 gems");
        int before = results.size();
        HtSdk.getInstance().pay(activity, info);
        waitFor("the pay result", () -> results.size() > before);
        return results.get(before);
    }

    /** Mid-server order, then Xiaomi billing: unpaid gives -3002; paid gives 3001 and an order-result query. */
    @Test
    public void payUnpaidReportsMinus3002AndPaidReports3001ThenQueriesTheOrder() {
        AppActivity game = initAndLogin();
        // Neither side is marked paid here (server() reset both), so Xiaomi billing reports -3002
        // after the server order is created.
        assertTrue(pay(game, "cp-1").startsWith("pay -3002 "));
        assertEquals(1, server.bodiesAt("/platform-api/order/create").size());

        // The second pay would otherwise fall inside 500 ms of the first and be dropped.
        TestHost.pastQuickClick();
        // Both the Xiaomi billing and the server's order state are switched to paid, so the pay
        // reports 3001 and the order query succeeds.
        MiCommplatform.setPaidForTest(true);
        server.orderPaid = true;
        assertEquals("pay 3001 cp-2", pay(game, "cp-2"));
        assertEquals("cp-2", MiCommplatform.getInstance().lastBuyInfo.getCpOrderId());
        waitFor("the order query", () -> "查询订单支付成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.bodiesAt("/platform-api/order/query").size());
    }

    /** Pay failure and the quick-click guard: pay while logged out gives -3004, a repeat within 500 ms is dropped. */
    @Test
    public void payWhileLoggedOutReportsMinus3004AndARepeatWithin500msIsDropped() {
        AppActivity game = init();
        HtPayInfo info = new HtPayInfo();
        info.setMoney(600);
        // Two pays back to back: the second lands inside the quick-click window and adds nothing.
        HtSdk.getInstance().pay(game, info);
        HtSdk.getInstance().pay(game, info);
        // Only one pay result exists, and no order was created, since logged-out pay stops first.
        assertEquals(List.of("init 1001", "pay -3004 用户未登录"), results);
        assertTrue(server.bodiesAt("/platform-api/order/create").isEmpty());
    }

    /** A report type outside 1..5 or a blank role id sends nothing; a valid report is sent. */
    @Test
    public void submitRoleInfoWithReportType6OrABlankRoleIdSendsNothing() {
        AppActivity game = initAndLogin();
        HtSdk.getInstance().submitRoleInfo(game, role(6, "role-6"));
        // Report type 6 is outside 1..5, so only a toast results.
        assertEquals("角色信息缺失！！", ShadowToast.getTextOfLatestToast());
        HtSdk.getInstance().submitRoleInfo(game, role(1, ""));
        HtSdk.getInstance().submitRoleInfo(game, role(1, "role-1"));
        // Waits for the first report, then requires it to be the only one and for role-1.
        waitFor("a role report", () -> !server.bodiesAt("/platform-api/role/report").isEmpty());
        List<String> sent = server.bodiesAt("/platform-api/role/report");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"roleId\":\"role-1\""));
    }

    /**
     * Only the report type and role id are set; the other role fields keep their defaults.
     */
    private static HtRoleInfo role(int reportType, String roleId) {
        HtRoleInfo role = new HtRoleInfo();
        role.setReportType(reportType);
        role.setRoleID(roleId);
        return role;
    }

    /** The user after login, lifecycle forwarding to the platform, the policy view and the deprecated toasts. */
    @Test
    public void otherPublicCallsGiveTheUserForwardTheLifecycleAndShowTheirScreens() {
        AppActivity game = initAndLogin();
        HtUser user = HtSdk.getInstance().getUser();
        assertEquals(user.getUserID(), HtSdk.getInstance().getUserInfo(game).getUserID());
        assertFalse(HtSdk.getInstance().getUserInfo(game).getUserToken().isEmpty());

        // Pausing the activity must reach the platform, seen as its log line under Platform.TAG.
        controller.pause();
        assertTrue(ShadowLog.getLogsForTag(Platform.TAG).stream().anyMatch(l -> l.msg.equals("Platform--->onPause")));

        HtSdk.getInstance().showPolicyView(game);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        HtSdk.getInstance().openPublicDialog();
        assertEquals("关注官方公众号！！", ShadowToast.getTextOfLatestToast());
        // A null listener is passed; the call only toasts.
        HtSdk.getInstance().realNameAuthentication(game, null);
        assertEquals("请前往用户中心进行实名认证操作！！", ShadowToast.getTextOfLatestToast());
    }

    /** A platform without its own exit gets MidGameApi's built-in exit dialog. */
    @Test
    public void exitWithoutAPlatformExitShowsTheBuiltInDialog() {
        // Built without TestHost.game(); the field initialiser already reset the SDK state.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Returning null as the platform makes exit fall back to MidGameApi's own dialog.
        MidGameApi api = new MidGameApi() {
            protected Platform getPlatform(Activity activity) {
                return null;
            }
        };
        api.exit(game, new ExitListener() {
            public void onCancel() {
            }

            public void onSuccess() {
            }
        });
        // Read without pumping the looper, so exit must show the dialog before it returns.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
    }
}
