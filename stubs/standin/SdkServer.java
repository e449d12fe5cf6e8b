/*
 * The SDK server's part of StandInServer (same port): the paths the official SDK calls under
 * <server>/api (BaseService.BaseUrl) and the pay centre under <server>/paycenter/pay (PayControl
 * uses BaseService.URL; the /api forms that BaseService names are answered too). Accounts, tokens,
 * SMS codes and orders live in memory; each answer is worked out from the request and that state.
 * The switches a test may flip are public fields of StandInServer. Replies are
 * {"code":200,"msg","data"} with the Gson field names of com.ht.sdk.net.model; a failure carries
 * another code (1002 for a heartbeat with a token this server did not issue or no longer holds).
 */
package standin;

import static standin.StandInServer.json;
import static standin.StandInServer.md5;
import static standin.StandInServer.num;
import static standin.StandInServer.page;
import static standin.StandInServer.reply;
import static standin.StandInServer.send;
import static standin.StandInServer.str;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Answers the SDK's HTTP calls from in-memory state. handle routes each GET to a page, the
 * generated picture or a download file, and each POST body, parsed as JSON, to one handler per
 * path, which replies through StandInServer.reply. The handlers share the maps. newAccount files
 * an account under both byName and byUid. issueToken gives it a fresh token, which the token,
 * heartbeat and coupon calls compare against. smsCode fills smsCodes and takeCode empties it.
 * addOrder fills orders for prepay, the pay page and payQuery. handle and smsCodeFor are
 * synchronized on this object, so requests on several threads reach these maps one at a time.
 */
final class SdkServer {

    private static final class Account {
        final String uid;
        final String uname;
        String pwd;
        String phone = "";
        String token = "";
        int age;             // 0 until the real name is accepted
        boolean realName;

        Account(String uid, String uname, String pwd) {
            this.uid = uid;
            this.uname = uname;
            this.pwd = pwd;
        }
    }

    /** Coupons this server hands every account: id, name, type, least pay amount, value. */
    private static final Object[][] COUPONS = {
            {1, "满10减2", 0, 10, 2}, {2, "满50减10", 0, 50, 10}, {3, "5元无门槛券", 2, 0, 5}};
    /** Customer-service contacts (Customer: type, value), also the GameConfig's gameCustomerList. */
    private static final String[][] CONTACTS = {
            {"qq", "800012345"}, {"tel", "400-800-1234"}, {"qqgroup", "123456789"}};

    private final StandInServer server;
    private final Random random = new Random();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> visitors = new HashMap<>();   // by device id
    private final Map<String, String> smsCodes = new HashMap<>();    // by phone
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final Set<Long> usedCoupons = new HashSet<>();           // couponMenberIds of paid orders
    private final Set<String> activated = new HashSet<>();
    private long seq = 10000;

    SdkServer(StandInServer server) {
        this.server = server;
    }

    synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** Answers path when it is an SDK-server path and returns true; false leaves it to the caller. */
    synchronized boolean handle(HttpExchange ex, String path, String body) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            if (server.filesMissing && (path.equals("/pages/pic.png") || path.startsWith("/download/"))) {
                return false;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/api/member/fastreg":
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("uname", freeName());
                    r.put("pwd", randomText(8));
                    reply(ex, 200, "ok", r);
                    return true;
                case "/api/member/agreement":
                    agreement(ex, q.getOrDefault("adid", ""));
                    return true;
                case "/paycenter/pay/page":
                    payPage(ex, q);
                    return true;
                case "/pages/customer.html":
                    page(ex, "在线客服", "Stand-in customer service for role " + q.get("roleID")
                            + " on server " + q.get("serverID") + ".");
                    return true;
                case "/pages/notice.html":
                    page(ex, "防沉迷公告", "Stand-in anti-addiction notice for adId " + q.get("adId") + ".");
                    return true;
                case "/pages/pic.png":
                    send(ex, 200, "image/png", picture());
                    return true;
                default:
                    if (path.startsWith("/download/") && path.endsWith(".apk")) {
                        send(ex, 200, "application/vnd.android.package-archive", apk(path));
                        return true;
                    }
                    return false;
            }
        }
        if (!"POST".equals(ex.getRequestMethod())
                || !(path.startsWith("/api/") || path.startsWith("/paycenter/pay/"))) {
            return false;
        }
        JsonObject req = json(body);
        if (req == null) {
            reply(ex, 400, "body is not JSON", null);
            return true;
        }
        if (path.startsWith("/api/paycenter/")) {
            path = path.substring(4);   // BaseService's BaseUrl forms of the pay-centre paths
        }
        switch (path) {
            case "/api/common/sdk/init": gameConfig(ex, req); break;
            case "/api/member/reg": register(ex, req); break;
            case "/api/member/login": login(ex, req); break;
            case "/api/": phoneLogin(ex, str(req, "phone"), null); break;   // QUICK_LOGIN_BY_PHONE
            case "/api/member/code": smsCode(ex, req); break;
            case "/api/member/tourist": visitor(ex, req); break;
            case "/api/member/token": token(ex, req, 1001); break;
            case "/api/member/heartbeat": token(ex, req, 1002); break;
            case "/api/member/unlogin": logout(ex, req); break;
            case "/api/member/password": changePassword(ex, req); break;
            case "/api/member/reset": resetPassword(ex, req); break;
            case "/api/member/bind_phone_code": bindPhone(ex, req); break;
            case "/api/member/setFcm": realName(ex, req); break;
            case "/api/member/checkVersion": checkVersion(ex, req); break;
            case "/api/sdk/news": news(ex, req); break;
            case "/api/ad/report": adReport(ex, req); break;
            case "/api/member/device": activate(ex, req); break;
            case "/api/member/getUserInfo": role(ex, req); break;
            case "/api/member/addOrder": addOrder(ex, req); break;
            case "/paycenter/pay/prepay": prepay(ex, req); break;
            case "/paycenter/pay/payQuery": payQuery(ex, req); break;
            case "/api/coupon/game/available": coupons(ex, req, true); break;
            case "/api/coupon/list/have": coupons(ex, req, false); break;
            case "/api/member/customer": reply(ex, 200, "ok", contacts()); break;
            case "/api/common/get/gameCustomerLinkUrl": customerLink(ex, req); break;
            default: return false;
        }
        return true;
    }

    private void gameConfig(HttpExchange ex, JsonObject req) throws IOException {
        if (!req.has("device_params")) {
            reply(ex, 400, "device_params is missing", null);
            return;
        }
        String adId = str(req, "adId");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("firstPage", server.firstPage);
        c.put("isCoupon", server.isCoupon);
        c.put("kfPageShow", server.kfPageShow);
        c.put("heartTime", server.heartTime);
        c.put("payDiscount", 100);
        c.put("couponTips", "代金券在支付时抵扣，每单限用一张");
        c.put("payContacts", CONTACTS[1][1]);
        c.put("gameCustomerList", contacts());
        c.put("indexPageTips", "欢迎来到游戏（渠道 " + adId + "）");
        c.put("wxgzhName", "ht_game_" + adId);
        c.put("logoutTips", "关注公众号领取礼包");
        c.put("logoutPic", server.url() + "/pages/pic.png");
        c.put("fcmPageTips", "根据国家规定，游戏用户需要进行实名认证");
        c.put("fcmPageRemark", "未成年人每日限时游戏；未成年人不能充值");
        c.put("fcmBtnTips", "立即认证");
        c.put("kfPageTitle", "防沉迷公告");
        c.put("kfPageDescribe", "<b>适度游戏益脑</b>，沉迷游戏伤身");
        c.put("kfPageButton", "我知道了");
        c.put("kfPagePic", server.url() + "/pages/pic.png");
        c.put("kfPageLink", server.url() + "/pages/notice.html?adId=" + adId);
        if (server.ownPayUrls) {
            c.put("payUrl", server.url() + "/api/paycenter/pay/prepay");
            c.put("payStatusUrl", server.url() + "/api/paycenter/pay/payQuery");
        }
        reply(ex, 200, "ok", c);
    }

    private void register(HttpExchange ex, JsonObject req) throws IOException {
        String uname = str(req, "uname");
        String pwd = str(req, "pwd");
        if (!uname.matches("\\w{3,18}") || pwd.length() < 3 || pwd.length() > 18) {
            reply(ex, 400, "账号须为3~18位字母、数字或下划线，密码3~18位", null);
            return;
        }
        if (byName.containsKey(uname)) {
            reply(ex, 1003, "账号已存在: " + uname, null);
            return;
        }
        Account a = newAccount(uname, pwd);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("uname", a.uname);
        r.put("uid", a.uid);
        r.put("sessionid", issueToken(a));
        r.put("pwd", a.pwd);
        r.put("fcm", "0");
        r.put("bindPhone", "0");
        r.put("phone", "");
        reply(ex, 200, "注册成功", r);
    }

    private void login(HttpExchange ex, JsonObject req) throws IOException {
        if ("3".equals(str(req, "reg_type"))) {
            phoneLogin(ex, str(req, "phone"), str(req, "code"));
            return;
        }
        Account a = byName.get(str(req, "uname"));
        if (a == null) {
            reply(ex, 1004, "账号不存在: " + str(req, "uname"), null);
        } else if (!a.pwd.equals(str(req, "pwd"))) {
            reply(ex, 1005, "密码错误", null);
        } else {
            issueToken(a);
            reply(ex, 200, "登录成功", loginInfo(a, false));
        }
    }

    /** Phone login (code given) or quick phone login (code null): the bound account, else a new one. */
    private void phoneLogin(HttpExchange ex, String phone, String code) throws IOException {
        if (!phone.matches("\\d{11}")) {
            reply(ex, 400, "手机号码不正确: " + phone, null);
            return;
        }
        if (code != null && !takeCode(phone, code)) {
            reply(ex, 1006, "验证码错误", null);
            return;
        }
        Account a = boundTo(phone);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(byName.containsKey(phone) ? "m" + phone : phone, randomText(8));
            a.phone = phone;
        }
        issueToken(a);
        reply(ex, 200, "登录成功", loginInfo(a, isNew));
    }

    private void smsCode(HttpExchange ex, JsonObject req) throws IOException {
        String phone = str(req, "phone");
        String uname = str(req, "uname");
        Account bound = boundTo(phone);
        if (!phone.matches("\\d{11}")) {
            reply(ex, 400, "手机号码不正确: " + phone, null);
            return;
        }
        if ("2".equals(str(req, "type")) && bound != null && !bound.uname.equals(uname)) {
            reply(ex, 1007, "该手机号已绑定其他账号", null);
            return;
        }
        if ("1".equals(str(req, "type")) && !uname.isEmpty() && (bound == null || !bound.uname.equals(uname))) {
            reply(ex, 1007, "该手机号未绑定账号 " + uname, null);
            return;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        // No text message goes out here, unlike a real SMS service. The six-digit code only waits
        // in smsCodes, replacing any earlier code for that phone, until takeCode uses it up or a
        // test reads it through smsCodeFor.
        smsCodes.put(phone, code);
        reply(ex, 200, "验证码已发送", null);
    }

    private void visitor(HttpExchange ex, JsonObject req) throws IOException {
        JsonObject device = req.has("device") && req.get("device").isJsonObject()
                ? req.getAsJsonObject("device") : new JsonObject();
        String key = first(str(device, "uuid"), str(device, "imei"), str(device, "oaid"));
        Account a = key.isEmpty() ? null : visitors.get(key);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(freeName().replace("ht", "yk"), randomText(8));
            if (!key.isEmpty()) {
                visitors.put(key, a);
            }
        }
        issueToken(a);
        reply(ex, 200, "登录成功", loginInfo(a, isNew));
    }

    /** Token check (failure code 1001) and heartbeat (failure code 1002): uid and its current token. */
    private void token(HttpExchange ex, JsonObject req, int failCode) throws IOException {
        Account a = byUid.get(str(req, "uid"));
        String token = str(req, "token");
        if (a == null || token.isEmpty() || !token.equals(a.token)) {
            String why = a != null && !a.token.isEmpty() ? "账号已在其他地方登录" : "登录已失效，请重新登录";
            reply(ex, failCode, why, null);
        } else {
            reply(ex, 200, "ok", loginInfo(a, false));
        }
    }

    private void logout(HttpExchange ex, JsonObject req) throws IOException {
        Account a = account(req);
        if (a == null) {
            reply(ex, 1004, "账号不存在: " + str(req, "uname"), null);
            return;
        }
        a.token = "";
        reply(ex, 200, "注销成功", null);
    }

    private void changePassword(HttpExchange ex, JsonObject req) throws IOException {
        Account a = byName.get(str(req, "uname"));
        String pwd = str(req, "newpwd");
        if (a == null) {
            reply(ex, 1004, "账号不存在: " + str(req, "uname"), null);
        } else if (!a.pwd.equals(str(req, "pwd"))) {
            reply(ex, 1005, "原密码错误", null);
        } else if (pwd.length() < 3 || pwd.length() > 18) {
            reply(ex, 400, "新密码须为3~18位", null);
        } else {
            a.pwd = pwd;
            reply(ex, 200, "修改密码成功", null);
        }
    }

    private void resetPassword(HttpExchange ex, JsonObject req) throws IOException {
        Account a = byName.get(str(req, "uname"));
        String phone = str(req, "phone");
        String pwd = str(req, "pwd");
        if (a == null || !a.phone.equals(phone)) {
            reply(ex, 1004, "账号 " + str(req, "uname") + " 未绑定该手机号", null);
        } else if (pwd.length() < 3 || pwd.length() > 18) {
            reply(ex, 400, "新密码须为3~18位", null);
        } else if (!takeCode(phone, str(req, "code"))) {
            reply(ex, 1006, "验证码错误", null);
        } else {
            a.pwd = pwd;
            reply(ex, 200, "重置密码成功", null);
        }
    }

    private void bindPhone(HttpExchange ex, JsonObject req) throws IOException {
        Account a = account(req);
        String phone = str(req, "phone");
        Account bound = boundTo(phone);
        if (a == null) {
            reply(ex, 1004, "账号不存在: " + str(req, "uname"), null);
        } else if (bound != null && bound != a) {
            reply(ex, 1007, "该手机号已绑定其他账号", null);
        } else if (!takeCode(phone, str(req, "code"))) {
            reply(ex, 1006, "验证码错误", null);
        } else {
            a.phone = phone;
            reply(ex, 200, "绑定手机成功", null);
        }
    }

    /** Real name: an 18-character id number whose characters 7-14 are the birth date; answers the age. */
    private void realName(HttpExchange ex, JsonObject req) throws IOException {
        Account a = account(req);
        String id = str(req, "idcard");
        LocalDate birth = null;
        if (id.matches("\\d{17}[\\dXx]")) {
            try {
                birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException e) {
                birth = null;
            }
        }
        if (a == null) {
            reply(ex, 1004, "账号不存在: " + str(req, "uname"), null);
        } else if (str(req, "truename").isEmpty()) {
            reply(ex, 1008, "请输入真实姓名", null);
        } else if (birth == null || birth.isAfter(LocalDate.now())) {
            reply(ex, 1008, "身份证号码不正确", null);
        } else {
            a.realName = true;
            a.age = Period.between(birth, LocalDate.now()).getYears();
            reply(ex, 200, "实名认证成功", a.age);
        }
    }

    private void agreement(HttpExchange ex, String adid) throws IOException {
        if (adid.isEmpty()) {
            reply(ex, 400, "adid is empty", null);
            return;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("content", "用户协议（渠道 " + adid + "）：使用本游戏即表示同意本协议。");
        r.put("privacy", "隐私政策（渠道 " + adid + "）：我们只收集运行游戏所需的设备信息。");
        reply(ex, 200, "ok", r);
    }

    /** No update unless StandInServer.updateAvailable; then the next version and its APK here. Refused on refuseVersionCheck. */
    private void checkVersion(HttpExchange ex, JsonObject req) throws IOException {
        if (server.refuseVersionCheck) {
            reply(ex, 500, "version check refused", null);
            return;
        }
        String cur = str(req, "cur_version");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("newVersion", cur);
        r.put("updateType", 0);
        if (server.updateAvailable) {
            String[] parts = cur.split("\\.");
            String next;
            try {
                parts[parts.length - 1] = String.valueOf(Integer.parseInt(parts[parts.length - 1]) + 1);
                next = String.join(".", parts);
            } catch (NumberFormatException e) {
                next = "1.0";
            }
            String apk = "/download/game-" + next + ".apk";
            r.put("newVersion", next);
            r.put("newVersionUrl", server.url() + apk);
            r.put("updateType", server.forceUpdate ? 2 : 1);
            r.put("appName", "game");
            r.put("softSize", apk(apk).length + "B");
        }
        reply(ex, 200, "ok", r);
    }

    private void news(HttpExchange ex, JsonObject req) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] titles = {"开服公告（渠道 " + str(req, "adId") + "）", "防沉迷系统说明"};
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("id", i + 1);
            n.put("title", titles[i]);
            n.put("createUser", 1);
            n.put("updateUser", 1);
            n.put("dataState", 0);
            list.add(n);
        }
        reply(ex, 200, "ok", list);
    }

    /** Ad report (plain JSON, no common fields): exactly one of act, reg and pay must be "1". */
    private void adReport(HttpExchange ex, JsonObject req) throws IOException {
        List<String> kinds = new ArrayList<>();
        for (String k : new String[] {"act", "reg", "pay"}) {
            if ("1".equals(str(req, k))) {
                kinds.add(k);
            }
        }
        if (kinds.size() != 1) {
            reply(ex, 400, "exactly one of act, reg and pay must be 1", null);
        } else {
            reply(ex, 200, kinds.get(0) + " report for uid " + str(req, "uid") + " received", null);
        }
    }

    private void activate(HttpExchange ex, JsonObject req) throws IOException {
        String key = first(str(req, "uuid"), str(req, "imei"));
        if (key.isEmpty()) {
            reply(ex, 400, "uuid and imei are empty", null);
        } else {
            reply(ex, 200, activated.add(key) ? "设备已激活" : "设备此前已激活", null);
        }
    }

    private void role(HttpExchange ex, JsonObject req) throws IOException {
        if (str(req, "roleId").isEmpty() || str(req, "roleId").equals("null")) {
            reply(ex, 400, "roleId is empty", null);
        } else {
            reply(ex, 200, "role " + str(req, "roleId") + " of uid " + str(req, "uid") + " reported", null);
        }
    }

    /** Order: signed md5(money + uid + adId + serverid + time) as PayControl signs it. */
    private void addOrder(HttpExchange ex, JsonObject req) throws IOException {
        long money = num(req, "money");
        long couponMember = num(req, "couponMenberId");
        String sign = md5(str(req, "money") + str(req, "uid") + str(req, "adId") + str(req, "serverid")
                + str(req, "time"));
        Map<String, Object> coupon = couponMember == 0 ? null : couponByMember(couponMember, money);
        if (money <= 0 || str(req, "uid").isEmpty()) {
            reply(ex, 400, "money must be positive and uid given", null);
        } else if (!sign.equals(str(req, "sign"))) {
            reply(ex, 403, "签名错误", null);
        } else if (couponMember != 0 && coupon == null) {
            reply(ex, 1010, "优惠券不可用: " + couponMember, null);
        } else {
            String orderId = "HT" + System.currentTimeMillis() + "_" + (orders.size() + 1);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("orderId", orderId);
            o.put("cpOrderId", str(req, "cpOrderId"));
            o.put("uid", str(req, "uid"));
            o.put("money", money);
            o.put("payMoney", coupon == null ? money : coupon.get("payMoney"));
            o.put("couponMenberId", couponMember);
            o.put("productId", str(req, "productid"));
            o.put("productName", str(req, "productname"));
            orders.put(orderId, o);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("orderid", orderId);
            r.put("ext", str(req, "extension"));
            r.put("hotline", CONTACTS[1][1]);
            reply(ex, 200, "下单成功", r);
        }
    }

    private void prepay(HttpExchange ex, JsonObject req) throws IOException {
        String orderId = str(req, "orderId");
        String type = str(req, "payType");
        if (!orders.containsKey(orderId)) {
            reply(ex, 404, "订单不存在: " + orderId, null);
        } else if (!type.startsWith("ALIPAY") && !type.startsWith("WXPAY")) {
            reply(ex, 400, "不支持的支付方式: " + type, null);
        } else {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("orderid", orderId);
            r.put("pay_url", server.url() + "/paycenter/pay/page?orderId=" + orderId + "&payType=" + type);
            reply(ex, 200, "ok", r);
        }
    }

    /** The pay page: the order and one link into the wallet app, as WebPayActivity expects. */
    private void payPage(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> o = orders.get(q.get("orderId"));
        if (o == null) {
            send(ex, 404, "text/plain", "no such order");
            return;
        }
        String link = String.valueOf(q.get("payType")).startsWith("ALIPAY")
                ? "alipays://platformapi/startapp?saId=10000007&orderId=" + o.get("orderId")
                : "weixin://wap/pay?orderId=" + o.get("orderId");
        page(ex, "支付", "订单 " + o.get("orderId") + "：" + o.get("productName") + "，应付 " + o.get("payMoney")
                + "（原价 " + o.get("money") + "）。<a href=\"" + link + "\">去支付</a>");
    }

    /** Pay query: unknown order 404; paid (code 200) only while StandInServer.orderPaid, else 402. */
    private void payQuery(HttpExchange ex, JsonObject req) throws IOException {
        Map<String, Object> o = orders.get(str(req, "orderId"));
        if (o == null) {
            reply(ex, 404, "订单不存在: " + str(req, "orderId"), null);
            return;
        }
        Map<String, Object> r = new LinkedHashMap<>(o);
        // Whether an order is paid comes only from the orderPaid switch, which covers every order
        // at once; no payment provider is asked, unlike a real pay centre. While the switch is on,
        // each query also marks the order's coupon member id as used, so the coupon lists drop it.
        r.put("status", server.orderPaid ? 1 : 0);
        if (server.orderPaid) {
            usedCoupons.add((Long) o.get("couponMenberId"));   // 0 when no coupon: matches none
            reply(ex, 200, "支付成功", r);
        } else {
            reply(ex, 402, "订单未支付: " + o.get("orderId"), r);
        }
    }

    /** The account's coupons (memberId and token checked), or those usable for money when usable. */
    private void coupons(HttpExchange ex, JsonObject req, boolean usable) throws IOException {
        Account a = byUid.get(str(req, "memberId"));
        if (a == null || a.token.isEmpty() || !a.token.equals(str(req, "token"))) {
            reply(ex, 1001, "登录已失效，请重新登录", null);
            return;
        }
        long money = num(req, "money");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] c : COUPONS) {
            Map<String, Object> coupon = coupon(a, c, money);
            if (!usedCoupons.contains((long) coupon.get("couponMenberId")) && (!usable || money >= (int) c[3])) {
                list.add(coupon);
            }
        }
        reply(ex, 200, "ok", list);
    }

    private Map<String, Object> coupon(Account a, Object[] c, long money) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("couponId", c[0]);
        m.put("couponName", c[1]);
        m.put("couponMenberId", Long.parseLong(a.uid) * 10 + (int) c[0]);
        m.put("couponType", c[2]);
        m.put("condition", (int) c[3] == 0 ? "无门槛" : "满" + c[3] + "可用");
        m.put("couponValue", c[4]);
        m.put("validityDate", LocalDate.now().plusDays(30).toString());
        m.put("useValue", "全部游戏");
        m.put("status", 1);
        m.put("reduceMoney", c[4]);
        m.put("payMoney", Math.max(0, money - (int) c[4]));
        return m;
    }

    /** The coupon with that member id when usable for money, else null. */
    private Map<String, Object> couponByMember(long member, long money) {
        Account a = byUid.get(String.valueOf(member / 10));
        for (Object[] c : COUPONS) {
            if (a != null && member % 10 == (int) c[0] && money >= (int) c[3] && !usedCoupons.contains(member)) {
                return coupon(a, c, money);
            }
        }
        return null;
    }

    private void customerLink(HttpExchange ex, JsonObject req) throws IOException {
        reply(ex, 200, "ok", server.noCustomerLink ? "" : server.url() + "/pages/customer.html?roleID="
                + str(req, "roleID") + "&serverID=" + str(req, "serverID"));
    }

    private static List<Map<String, String>> contacts() {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] c : CONTACTS) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("type", c[0]);
            m.put("value", c[1]);
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> loginInfo(Account a, boolean isNew) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", a.uid);
        m.put("uname", a.uname);
        m.put("pwd", a.pwd);
        m.put("token", a.token);
        m.put("phone", a.phone);
        m.put("bindPhone", a.phone.isEmpty() ? "0" : "1");
        m.put("fcm", a.realName ? "1" : "0");
        m.put("age", a.age);
        m.put("loginFcm", server.needRealName ? 1 : 0);
        m.put("payFcm", server.payNeedsRealName ? 1 : 0);
        m.put("isNewRegist", isNew);
        return m;
    }

    private Account newAccount(String uname, String pwd) {
        Account a = new Account(String.valueOf(++seq), uname, pwd);
        byName.put(uname, a);
        byUid.put(a.uid, a);
        return a;
    }

    /** A new token replaces the account's last one, so an older token fails the heartbeat. */
    private String issueToken(Account a) {
        a.token = md5(a.uid + ":" + System.nanoTime() + ":" + random.nextLong());
        return a.token;
    }

    /** The account named by uname whose uid matches, or null. */
    private Account account(JsonObject req) {
        Account a = byName.get(str(req, "uname"));
        return a != null && a.uid.equals(str(req, "uid")) ? a : null;
    }

    private Account boundTo(String phone) {
        for (Account a : byName.values()) {
            if (!phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** True when code is the one sent to phone; the code is then used up. */
    private boolean takeCode(String phone, String code) {
        boolean ok = !code.isEmpty() && code.equals(smsCodes.get(phone));
        if (ok) {
            smsCodes.remove(phone);
        }
        return ok;
    }

    private String freeName() {
        String name;
        do {
            name = "ht" + (100000 + random.nextInt(900000));
        } while (byName.containsKey(name));
        return name;
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        return sb.toString();
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!v.isEmpty() && !v.equals("null")) {
                return v;
            }
        }
        return "";
    }

    /** The config's pictures (logoutPic, kfPagePic): a 16 x 16 checkerboard PNG. */
    private static byte[] picture() throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            img.setRGB(i % 16, i / 16, (i % 16 / 4 + i / 64) % 2 == 0 ? 0x2a7ae2 : 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The "APK" served for path: a small file naming the version it stands for. */
    private static byte[] apk(String path) {
        // These bytes go out with the APK content type but are a short UTF-8 text, not an Android
        // package, so an installer could not install them the way it would a real update. For
        // /download/game-1.1.apk the text ends with game-1.1.apk, and checkVersion reports its
        // byte length as softSize.
        return ("stand-in APK " + path.substring("/download/".length())).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    q.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return q;
    }
}
