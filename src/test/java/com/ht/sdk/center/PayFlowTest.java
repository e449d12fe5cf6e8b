package com.ht.sdk.center;

import static com.ht.sdk.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ht.sdk.TestHost;
import com.ht.sdk.activity.WebPayActivity;
import com.ht.sdk.util.RUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pay through OfficialSdk.pay: PayControllDialog → PayView → order → pay URL → WebPayActivity → query. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends OfficialFlow {

    /**
     * The pay page (WebPayActivity) hands its wallet link to the system; back from the wallet the
     * order is queried. Returns the pay page's text.
     */
    private String payInWallet(String payType, String walletScheme) throws Exception {
        Intent start = shadowOf(game).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(payType, start.getStringExtra("payType"));
        Activity page = Robolectric.buildActivity(WebPayActivity.class, start).setup().get();
        WebView web = page.findViewById(RUtil.ID(page, "ht_pay_web_wv"));
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(start.getStringExtra("payUrl"), url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        ShadowActivity.IntentForResult wallet = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, wallet.intent.getAction());
        assertTrue(wallet.intent.getDataString().startsWith(walletScheme));
        shadowOf(page).receiveResult(wallet.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        idle(1100);
        return html;
    }

    /** A coupon picked in MyCouponsView (满50减10 is not usable for 25) lowers the price; Alipay, paid when asked again: 3001 only. */
    @Test
    public void aCouponLowersThePriceAndAnAlipayOrderPaidReports3001() throws Exception {
        initAndLogin();
        install("com.eg.android.AlipayGphone");
        sdk.pay(game, order(25, "cp-1"));
        View pay = dialog("paydialog");
        assertEquals("25.0", text(pay, "ht_pay_price"));

        click(pay, "ht_pay_coupon_ly");
        ListView coupons = find(pay, "ht_coupon_center_lv");
        waitFor("the usable coupons", () -> coupons.getAdapter().getCount() > 0);
        // 满50减10 is not usable for 25: the list holds 满10减2 and the 5 yuan coupon.
        assertEquals(2, coupons.getAdapter().getCount());
        idle(0);
        coupons.getChildAt(0).findViewById(RUtil.ID(game, "ht_item_coupon_use")).performClick();
        idle(0);
        assertEquals("23", text(pay, "ht_pay_price"));
        assertEquals("2", text(pay, "ht_pay_coupon_price"));
        assertEquals("2张可用>", text(pay, "ht_pay_coupon_num"));

        click(pay, "ht_pay_zfb");
        click(pay, "ht_pay_confirm");
        waitFor("the pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(server.bodiesAt("/api/member/addOrder").get(0).contains("\"couponMenberId\":"));
        String page = payInWallet("alipay", "alipays://");
        assertTrue(page, page.contains("应付 23（原价 25）"));
        TestHost.pastQuickClick();   // the first query finds the order unpaid; it is asked again 5 s later
        server.orderPaid = true;
        idle(5000);
        waitFor("the pay result", () -> results.size() > 2);
        // The game's pay info now carries the SDK server's order id, handed back with 3001.
        assertTrue(results.get(2), results.get(2).startsWith("pay 3001 HT"));
        assertEquals(3, results.size());
        assertEquals(1, server.bodiesAt("/paycenter/pay/prepay").size());
        assertEquals(2, server.bodiesAt("/paycenter/pay/payQuery").size());
    }

    /** WeChat not installed gives the install message; installed, the unpaid order (GameConfig's pay URLs), asked twice, gives -3002. */
    @Test
    public void weChatNeedsItsWalletAndAnUnpaidOrderOnTheGamesOwnPayUrlsReportsMinus3002() throws Exception {
        server.ownPayUrls = true;
        initAndLogin();
        sdk.pay(game, order(600, "cp-2"));
        View pay = dialog("paydialog");
        assertEquals("600.0", text(pay, "ht_pay_price"));
        click(pay, "ht_pay_confirm");
        AlertDialog noWallet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未检测到微信客户端，请安装后重试", shadowOf(noWallet).getMessage().toString());
        noWallet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("https://weixin.qq.com/", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(server.bodiesAt("/api/member/addOrder").isEmpty());

        install("com.tencent.mm");
        click(pay, "ht_pay_confirm");
        waitFor("the pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        payInWallet("wx", "weixin://");
        TestHost.pastQuickClick();   // the first refusal is not reported; the order is asked again 5 s later
        assertEquals(2, results.size());
        idle(5000);
        waitFor("the pay result", () -> results.size() > 2);
        assertTrue(results.get(2), results.get(2).startsWith("pay -3002 "));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单未支付"));
        // GameConfig's payUrl and payStatusUrl are the ones used.
        assertEquals(1, server.bodiesAt("/api/paycenter/pay/prepay").size());
        assertEquals(2, server.bodiesAt("/api/paycenter/pay/payQuery").size());
        assertTrue(server.bodiesAt("/paycenter/pay/payQuery").isEmpty());
    }

    /** Pay failures: a pay during another order is refused; closing the pay dialog fails the pay, and the next pay opens. */
    @Test
    public void aSecondPayDuringAnOrderIsRefusedAndClosingThePayDialogFailsThePay() {
        initAndLogin();
        sdk.pay(game, order(600, "cp-3"));
        View pay = dialog("paydialog");
        TestHost.pastQuickClick();
        sdk.pay(game, order(600, "cp-4"));
        assertEquals("订单支付中，请勿重复下单~", ShadowToast.getTextOfLatestToast());
        click(pay, "ht_close_img");
        waitFor("the pay result", () -> results.size() > 2);
        assertEquals("pay -3002 平台支付失败了：支付失败", results.get(2));
        assertEquals(1, server.bodiesAt("/platform-api/order/create").size());

        TestHost.pastQuickClick();
        sdk.pay(game, order(30, "cp-4"));
        assertEquals("30.0", text(dialog("paydialog"), "ht_pay_price"));
    }

    /** Pay failure: pay before init shows a toast and sends nothing. */
    @Test
    public void payBeforeInitOnlyShowsAToast() {
        sdk.pay(game, order(600, "cp-5"));
        assertEquals("未初始化！", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertTrue(server.received.isEmpty());
    }
}
