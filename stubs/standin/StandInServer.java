/*
 * Stands in for the two servers that cannot be had: the mid server (/platform-api/...) and, through
 * SdkServer, the official SDK's server (<server>/api/... and <server>/paycenter/pay/...). It answers
 * on a loopback port (127.0.0.1 only) with what each request carries: the client POSTs a JSON map
 * (common fields adId, device, os, ref, platformId, sign, time plus the call's own fields) and
 * gets back {"code":200,"msg":"...","data":...}, where any code but 200 is a failure. Every
 * request is kept in received as "path body", so a test can check that a report arrived or was not
 * sent. A test may flip the few public settings to get the other answers: a refused init config,
 * a paid order, no privacy dialog, and the SDK server's switches below. Unknown paths answer
 * HTTP 404.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

    /** Where RuntimeLoggerUploader should post: start a log with url() + RUNTIME_LOG_PATH as host. */
    public static final String RUNTIME_LOG_PATH = "/runtime-log/upload";

    /** When true, /platform-api/init/config answers code 500 instead of a config. */
    public volatile boolean refuseInit;
    /**
     * When true, the order queries (/platform-api/order/query and the SDK's pay query) answer paid
     * (code 200); otherwise unpaid (code 402).
     */
    public volatile boolean orderPaid;
    /** Sent as showPermissionView in the init config: 0 shows the privacy dialog, 1 does not. */
    public volatile int showPermissionView;
    /**
     * SDK GameConfig.firstPage, the first login page: 0 registration (account login once an account
     * is saved), 1 phone login, any other value account login.
     */
    public volatile int firstPage;
    /** SDK GameConfig.isCoupon: 0 shows the coupon rows (PayView, CenterView), any other value hides them. */
    public volatile int isCoupon;
    /** SDK GameConfig.kfPageShow: 1 shows the anti-addiction notice to a verified adult when needRealName. */
    public volatile int kfPageShow;
    /** SDK GameConfig.heartTime: seconds between heartbeats (HeartBeatHelper), 15 minutes by default. */
    public volatile int heartTime = 15 * 60;
    /** SDK logins answer loginFcm 1: an account without a real name is asked for one after login. */
    public volatile boolean needRealName;
    /** SDK logins answer payFcm 1: an account without a real name may not pay. */
    public volatile boolean payNeedsRealName;
    /** SDK GameConfig carries payUrl and payStatusUrl (this server's /api/paycenter/pay/... paths). */
    public volatile boolean ownPayUrls;
    /** The game has no online customer service: its link (gameCustomerLinkUrl) answers empty. */
    public volatile boolean noCustomerLink;
    /** The SDK version check offers the next version, with an APK this server serves. */
    public volatile boolean updateAvailable;
    /** With updateAvailable, the update is forced (updateType 2) instead of optional (1). */
    public volatile boolean forceUpdate;
    /** The SDK version check fails (code 500). */
    public volatile boolean refuseVersionCheck;
    /** The files this server serves, the update's APK and the config's pictures, answer 404. */
    public volatile boolean filesMissing;
    /** One "path body" line per request, in arrival order; synchronize on it to iterate. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private static final Gson GSON = new Gson();
    private final AtomicLong orderSeq = new AtomicLong();
    /** Orders this server created, by orderId, so a query for an unknown id fails. */
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final SdkServer sdk = new SdkServer(this);

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at port, or at any free port when port is 0. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stand-in server on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The SMS code last sent to phone and not yet used (login, binding and reset use it up), or null. */
    public String smsCodeFor(String phone) {
        return sdk.smsCodeFor(phone);
    }

    /** The bodies received at path, in arrival order. */
    public List<String> bodiesAt(String path) {
        List<String> out = new ArrayList<>();
        synchronized (received) {
            for (String line : received) {
                if (line.startsWith(path + " ")) {
                    out.add(line.substring(path.length() + 1));
                }
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = readBody(ex.getRequestBody());
            received.add(path + " " + body);
            if (sdk.handle(ex, path, body)) {
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.equals("/pages/policy.html")) {
                    page(ex, "隐私政策", "This stand-in privacy policy was served for "
                            + ex.getRequestURI().getQuery() + ".");
                } else if (path.equals("/pages/agreement.html")) {
                    page(ex, "用户协议", "This stand-in user agreement was served for "
                            + ex.getRequestURI().getQuery() + ".");
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            if (path.equals(RUNTIME_LOG_PATH)) {
                int lines = body.isEmpty() ? 0 : body.split("\n").length;
                reply(ex, 200, "log received: " + lines + " lines", null);
                return;
            }
            JsonObject req = json(body);
            if (req == null) {
                reply(ex, 400, "body is not JSON", null);
                return;
            }
            switch (path) {
                case "/platform-api/init/config":
                    initConfig(ex, req);
                    break;
                case "/platform-api/device/activate":
                    reply(ex, 200, "activated", null);
                    break;
                case "/platform-api/user/login-check":
                    loginCheck(ex, req);
                    break;
                case "/platform-api/order/create":
                    orderCreate(ex, req);
                    break;
                case "/platform-api/order/query":
                    orderQuery(ex, req);
                    break;
                case "/platform-api/role/report":
                    reply(ex, 200, "role " + str(req, "roleId") + " reported", null);
                    break;
                case "/platform-api/adver/init":
                    adverInit(ex, req);
                    break;
                case "/platform-api/event/collect":
                    if (str(req, "eventCode").isEmpty()) {
                        reply(ex, 400, "eventCode is empty", null);
                    } else {
                        reply(ex, 200, "event " + str(req, "eventCode") + " collected", null);
                    }
                    break;
                default:
                    send(ex, 404, "text/plain", "not found");
                    break;
            }
        } finally {
            ex.close();
        }
    }

    private void initConfig(HttpExchange ex, JsonObject req) throws IOException {
        if (refuseInit) {
            reply(ex, 500, "init refused for adId " + str(req, "adId"), null);
            return;
        }
        String query = "?adId=" + str(req, "adId") + "&platformId=" + str(req, "platformId");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("policyUrl", url() + "/pages/policy.html" + query);
        data.put("userUrl", url() + "/pages/agreement.html" + query);
        data.put("flag", 0);
        data.put("status", 1);
        data.put("showPermissionPer", 1800);
        data.put("showPermissionView", showPermissionView);
        data.put("adverParams", new HashMap<String, String>());
        Map<String, String> platformParams = new HashMap<>();
        platformParams.put("platformId", str(req, "platformId"));
        data.put("platformParams", platformParams);
        reply(ex, 200, "ok", data);
    }

    private void loginCheck(HttpExchange ex, JsonObject req) throws IOException {
        String platformUid = str(req, "uid");
        if (platformUid.isEmpty()) {
            platformUid = str(req, "platformUserId");
        }
        if (platformUid.isEmpty()) {
            reply(ex, 401, "uid is empty", null);
            return;
        }
        String key = str(req, "platformId") + ":" + platformUid;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("platformUserId", platformUid);
        data.put("uid", 100000 + Long.parseLong(md5(key).substring(0, 12), 16) % 900000000L);
        data.put("uname", "mid_" + platformUid);
        data.put("token", md5(key + ":" + str(req, "session") + ":" + str(req, "time")));
        reply(ex, 200, "ok", data);
    }

    private void orderCreate(HttpExchange ex, JsonObject req) throws IOException {
        long money = num(req, "money");
        if (money <= 0) {
            reply(ex, 400, "money must be positive, got " + str(req, "money"), null);
            return;
        }
        String orderId = "MID" + System.currentTimeMillis() + "_" + orderSeq.incrementAndGet();
        String cpOrderId = str(req, "orderID").isEmpty() ? orderId : str(req, "orderID");
        String cpUserInfo = str(req, "ext").isEmpty() ? orderId : str(req, "ext");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", orderId);
        data.put("cpOrderId", cpOrderId);
        data.put("cpUserInfo", cpUserInfo);
        data.put("money", money);
        data.put("productName", str(req, "productName"));
        orders.put(orderId, data);
        reply(ex, 200, "ok", data);
    }

    private void orderQuery(HttpExchange ex, JsonObject req) throws IOException {
        String orderId = str(req, "orderId");
        Map<String, Object> order = orders.get(orderId);
        if (order == null) {
            reply(ex, 404, "订单不存在: " + orderId, null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>(order);
        data.put("status", orderPaid ? 1 : 0);
        if (orderPaid) {
            reply(ex, 200, "订单已支付", data);
        } else {
            reply(ex, 402, "订单未支付: " + orderId, data);
        }
    }

    private void adverInit(HttpExchange ex, JsonObject req) throws IOException {
        String userKey = str(req, "userKey");
        Map<String, String> adverParams = new HashMap<>();
        adverParams.put("appId", str(req, "adId"));
        adverParams.put("posId", md5(userKey + ":" + str(req, "adId")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isAdver", 1);
        data.put("adverParams", adverParams);
        reply(ex, 200, "ok", data);
    }

    static void reply(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("code", code);
        model.put("msg", msg);
        model.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(model));
    }

    static void page(HttpExchange ex, String title, String text) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The body as a JSON object: {} when empty or not an object, null when it is not JSON. */
    static JsonObject json(String body) {
        try {
            JsonElement parsed = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A field as text: "" when missing or null, a string as it is, anything else as JSON. */
    static String str(JsonObject obj, String name) {
        JsonElement e = obj.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A whole-number field, 0 when missing or not a number. */
    static long num(JsonObject obj, String name) {
        try {
            return (long) Double.parseDouble(str(obj, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
