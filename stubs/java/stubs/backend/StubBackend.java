/*
 * STAND-IN for the app's backend, which can't be had. A small HTTP server (JDK HttpServer + Gson)
 * on localhost that serves every call of com.ralvovio.paperall.api.ApiService and
 * app.api.SendReportApi with the method, path and fields the app sends, and replies with the
 * app's BaseResponse JSON {code: 10000 on success, msg, data}. State lives in memory; each reply
 * is computed from the requests and from the small data in stubs/resources/stubs/backend
 * (goods, home rows, news, charge offers, versions, coupon codes, menu rows, a corpus for reports).
 * A wrong input gets a code other than 10000 with a message.
 *
 * No payment provider exists here. The backend itself marks paid only free goods and orders the
 * user's beans cover; what costs money is paid only by a test's own markPaid(orderId).
 * Start: StubBackend.start(port) (0 = any free port) returns the base URL;
 * main(String[] {port}) starts it for the README's start command.
 * Test hooks: codeFor(mobile), markPaid(orderId), lastOrderId(), publishVersion(os, version, desc),
 * withdrawVersion(os, version), sentReports(), feedbacks().
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request is parsed into a Req, then either answered by file() for /report/, /img/ and /h5/
 * paths, or dispatched to the route keyed by method and path under a lock on the instance, with
 * the caller found from the PPU token. A thrown Fail becomes the reply's code and message, and
 * every "{base}" in a JSON reply is replaced with the caller's Host URL.
 */
public final class StubBackend {
    static final int OK = 10000, BAD_INPUT = 10001, NOT_LOGGED_IN = 10002, NOT_FOUND = 10003, WRONG_STATE = 10004;
    static final int UNPAID = 0, PAID = 2, CANCELLED = -1;

    private static StubBackend running;
    private static String runningUrl;

    /** A reply other than success: its code and message go back as BaseResponse. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        Object on(Req r) throws Exception;
    }

    /** One request: its fields (query, form and multipart text parts), files, caller and own URL. */
    static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String path, base, ppu = "", msg = "success";
        User user;

        String opt(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        String need(String name, String label) {
            String v = opt(name);
            if (v.isEmpty()) throw new Fail(BAD_INPUT, label + "不能为空");
            return v;
        }

        int page() {
            try {
                int p = Integer.parseInt(opt("pageNum"));
                if (p >= 1) return p;
            } catch (NumberFormatException ignored) {
                // falls through to the error below
            }
            throw new Fail(BAD_INPUT, "页码错误");
        }

        User login() {
            if (user == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
            return user;
        }
    }

    static final class User {
        long id;
        String key, mobile = "", name = "", avatar = "";
        int beans, coupons;
    }

    static final class Upload {
        long userId;
        String name;
        Reports.Doc doc;
    }

    static final class Order {
        String id, kind, title = "", author = "", text = "", created, key;
        Map<String, Object> goods;
        long userId;
        int words, price, beans, chargeBeans, status = UNPAID;
        Reports.Result result;

        int realPrice() {
            return price - beans * 10;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Object> data;
    private final Reports reports;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> payOrders = new HashMap<>();
    private final Map<String, Long> usedCoupons = new HashMap<>();
    private final List<String> mails = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private long nextId = 1000;

    private StubBackend() throws IOException {
        data = gson.fromJson(resource("data.json"), new TypeToken<Map<String, Object>>() { }.getType());
        reports = new Reports(resource("corpus.txt"));
        addRoutes();
    }

    // ---- starting, and the hooks tests call ----

    /** Starts the server on localhost (port 0 = any free port) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        StubBackend backend = new StubBackend();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        running = backend;
        runningUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return runningUrl;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /** The last login code issued for this mobile (what an SMS would carry), or null. */
    public static String codeFor(String mobile) {
        synchronized (running) {
            return running.codes.get(mobile);
        }
    }

    /** Marks an unpaid order paid, as a payment provider's confirmation would; false if it can't be. */
    public static boolean markPaid(String orderId) {
        synchronized (running) {
            Order o = running.orders.get(orderId);
            if (o == null || o.status != UNPAID) return false;
            running.pay(o);
            return true;
        }
    }

    /** The id of the newest order, or null. */
    public static String lastOrderId() {
        synchronized (running) {
            String last = null;
            for (String id : running.orders.keySet()) last = id;
            return last;
        }
    }

    /** Makes the backend hold a new version for an os (what /version/upgrade compares against). */
    @SuppressWarnings("unchecked")
    public static void publishVersion(String os, String version, String desc) {
        synchronized (running) {
            ((List<Object>) running.data.get("versions")).add(m("os", os, "version", version, "desc", desc));
        }
    }

    /** Takes a version publishVersion added back out, so later tests see the data file's versions. */
    @SuppressWarnings("unchecked")
    public static void withdrawVersion(String os, String version) {
        synchronized (running) {
            ((List<Map<String, Object>>) running.data.get("versions")).removeIf(v -> os.equals(v.get("os")) && version.equals(v.get("version")));
        }
    }

    /** The mail requests recorded, each "email orderId type". */
    public static List<String> sentReports() {
        synchronized (running) {
            return new ArrayList<>(running.mails);
        }
    }

    /** The feedback recorded, each "content | contact". */
    public static List<String> feedbacks() {
        synchronized (running) {
            return new ArrayList<>(running.feedback);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            Req r = parse(ex);
            String path = r.path;
            if (path.startsWith("/report/") || path.startsWith("/img/") || path.startsWith("/h5/")) {
                synchronized (this) {
                    body = file(r);
                }
                type = path.startsWith("/h5/") ? "text/html;charset=utf-8" : path.endsWith(".png") ? "image/png"
                        : path.endsWith(".zip") ? "application/zip" : "application/pdf";
                if (body == null) {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            } else {
                Route route = routes.get(ex.getRequestMethod() + " " + path);
                Map<String, Object> reply;
                if (route == null) {
                    status = routes.containsKey("GET " + path) || routes.containsKey("POST " + path) ? 405 : 404;
                    reply = m("code", status, "msg", "no route " + ex.getRequestMethod() + " " + path);
                } else {
                    try {
                        Object result;
                        synchronized (this) {
                            r.user = users.get(tokens.get(r.ppu));
                            result = route.on(r);
                        }
                        reply = m("code", OK, "msg", r.msg, "data", result);
                    } catch (Fail f) {
                        reply = m("code", f.code, "msg", f.getMessage());
                    }
                }
                body = gson.toJson(reply).replace("{base}", r.base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = gson.toJson(m("code", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        form(r.fields, ex.getRequestURI().getRawQuery());
        String ppu = ex.getRequestHeaders().getFirst("PPU");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher c = Pattern.compile("(?:^|;\\s*)PPU=([^;]*)").matcher(cookie == null ? "" : cookie);
        r.ppu = ppu != null && !ppu.isEmpty() ? ppu : c.find() ? c.group(1).trim() : "";
        byte[] body = Reports.readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (contentType.startsWith("multipart/") && boundary.find()) {
            // bytes kept 1:1 as ISO-8859-1 chars while splitting; text parts are then read as UTF-8
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) {
                    r.files.put(name.group(1), bytes);
                    String fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    r.fileNames.put(name.group(1), URLDecoder.decode(fileName, "UTF-8"));
                } else {
                    r.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            form(r.fields, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Map<String, String> into, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Report files (/report/{orderId}-{key}.pdf|.zip), placeholder images (/img/{rrggbb}.png), news pages (/h5/news/{i}). */
    private byte[] file(Req r) throws IOException {
        Matcher m = Pattern.compile("/report/(\\w+)-(\\w+)\\.(pdf|zip)").matcher(r.path);
        if (m.matches()) {
            Order o = orders.get(m.group(1));
            if (o == null || !o.key.equals(m.group(2)) || o.status != PAID) return null;
            byte[] pdf = Reports.pdf(reportLines(o));
            if (m.group(3).equals("pdf")) return pdf;
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put(o.id + ".pdf", pdf);
            files.put(o.id + ".txt", String.join("\n", reportLines(o)).getBytes(StandardCharsets.UTF_8));
            return Reports.zip(files);
        }
        m = Pattern.compile("/img/([0-9a-fA-F]{6})\\.png").matcher(r.path);
        if (m.matches()) return Reports.png(Integer.parseInt(m.group(1), 16));
        m = Pattern.compile("/h5/news/(\\d+)").matcher(r.path);
        List<Map<String, Object>> news = list("news");
        if (!m.matches() || Integer.parseInt(m.group(1)) >= news.size()) return null;
        Map<String, Object> n = news.get(Integer.parseInt(m.group(1)));
        String share = gson.toJson(m("shareConfig", Collections.singletonList(
                m("title", n.get("title"), "desc", n.get("body"), "url", r.base + r.path, "shareTo", "wechat"))));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.get("title") + "</title></head><body>"
                + "<h2>" + n.get("title") + "</h2><p>" + n.get("source") + " " + n.get("createTime") + "</p><p>" + n.get("body") + "</p>"
                + bridgeButton("分享", m("name", "share", "data", share))
                + bridgeButton("去查重", m("name", "jump", "data", "ppaper://jump/goodslist?type=0")) + "</body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** A button that hands the command to the app's JS bridge handler "nativeChannel". */
    private String bridgeButton(String label, Map<String, Object> command) {
        return "<button onclick='window.WebViewJavascriptBridge.callHandler(\"nativeChannel\", " + gson.toJson(gson.toJson(command))
                + ")'>" + label + "</button> ";
    }

    // ---- the API ----

    private void addRoutes() {
        routes.put("POST /user/sendcode", r -> {
            String mobile = r.need("mobile", "手机号");
            if (!mobile.matches("1\\d{10}")) throw new Fail(BAD_INPUT, "手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("[stub backend] login code for " + mobile + ": " + code);
            r.msg = "验证码已发送";
            return null;
        });
        routes.put("POST /user/login", r -> {
            String type = r.need("type", "登录方式"), key;
            if (type.equals("mobile")) {
                String mobile = r.need("mobile", "手机号"), code = r.need("code", "验证码");
                if (!code.equals(codes.get(mobile))) throw new Fail(BAD_INPUT, "验证码错误");
                codes.remove(mobile);
                key = "mobile:" + mobile;
            } else if (type.equals("wechatclient")) {
                key = "wechat:" + r.need("code", "微信授权码");
            } else if (type.equals("qqclient")) {
                r.need("access_token", "access_token");
                key = "qq:" + r.need("openid", "openid");
            } else {
                throw new Fail(BAD_INPUT, "不支持的登录方式");
            }
            User u = null;
            for (User x : users.values()) if (x.key.equals(key)) u = x;
            boolean newborn = u == null;
            if (newborn) {
                u = new User();
                u.id = ++nextId;
                u.key = key;
                if (type.equals("mobile")) u.mobile = r.opt("mobile");
                else u.name = (type.equals("qqclient") ? "QQ用户" : "微信用户") + u.id;
                users.put(u.id, u);
            }
            String ppu = new BigInteger(128, random).toString(16);
            tokens.put(ppu, u.id);
            r.msg = "登录成功";
            return m("newborn", newborn, "ppu", ppu, "user", m("id", u.id, "name", u.name, "phoneNum", u.mobile, "avatar", u.avatar));
        });
        routes.put("GET /user/reset", r -> {
            User u = r.login();
            users.remove(u.id);
            tokens.values().removeIf(id -> id == u.id);
            orders.values().removeIf(o -> o.userId == u.id);
            uploads.values().removeIf(f -> f.userId == u.id);
            r.msg = "账号已注销";
            return m();
        });
        routes.put("POST /mine/home", r -> {
            if (r.user == null) return m("listData", list("menu")); // logged out: the menu rows only
            User u = r.login();
            return m("userInfo", m("avatar", u.avatar, "name", u.name, "phoneNum", u.mobile),
                    "userAccountInfo", m("count", u.beans, "coupon", u.coupons), "listData", list("menu"));
        });
        routes.put("POST /home", r -> {
            int page = r.page();
            List<Object> rows = new ArrayList<Object>(list("home"));
            List<Order> mine = mine(r.user, "0", "1");
            if (!mine.isEmpty()) rows.add(m("type", "mainTitle", "data", m("title", "我的订单", "jump", "ppaper://jump/orderlist?login=1")));
            for (Order o : mine) {
                rows.add(m("type", "mainItem", "data", m("type", o.kind, "status", String.valueOf(o.status), "orderId", o.id,
                        "title", o.title, "createTime", o.created, "jump", jump(o), "source", o.goods.get("source"),
                        "imageUrl", o.goods.get("pic"), "icon", o.goods.get("pic"), "author", o.author)));
            }
            Map<String, Object> bean = paged(rows, page, 8, "mainListBean");
            if (page == 1) bean.put("mainTopBean", list("top"));
            return bean;
        });
        routes.put("POST /news/list", r -> {
            List<Object> rows = new ArrayList<>();
            List<Map<String, Object>> news = list("news");
            for (int i = 0; i < news.size(); i++) {
                Map<String, Object> n = new LinkedHashMap<>(news.get(i));
                n.put("jump", "ppaper://jump/h5?url=" + URLEncoder.encode(r.base + "/h5/news/" + i, "UTF-8") + "&title=" + n.get("source"));
                rows.add(n);
            }
            return paged(rows, r.page(), 4, "listBean");
        });
        routes.put("GET /goods/list", r -> {
            String type = r.opt("type").isEmpty() ? "0" : r.opt("type");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> g : list("goods")) if (Arrays.asList(type.split(",")).contains(g.get("category"))) rows.add(g);
            return paged(rows, r.page(), 4, "listBean");
        });
        routes.put("GET /charge/list", r -> list("charge"));
        routes.put("POST /version/upgrade", r -> {
            String os = r.need("os", "os"), appv = r.need("appv", "appv");
            Map<String, Object> newest = null;
            for (Map<String, Object> v : list("versions")) {
                if (os.equals(v.get("os")) && compare((String) v.get("version"), newest == null ? appv : (String) newest.get("version")) > 0) newest = v;
            }
            if (newest == null) {
                r.msg = "已是最新版本";
                return m();
            }
            r.msg = "发现新版本 " + newest.get("version");
            return m("newVersion", newest.get("version"), "desc", newest.get("desc"));
        });
        routes.put("POST /paper/upload", r -> {
            User u = r.login();
            byte[] bytes = r.files.get("fileData");
            if (bytes == null || bytes.length == 0) throw new Fail(BAD_INPUT, "文件不能为空");
            Upload f = new Upload();
            f.userId = u.id;
            f.name = r.fileNames.get("fileData");
            f.doc = Reports.read(f.name, bytes);
            if (f.doc.text.isEmpty()) throw new Fail(BAD_INPUT, "无法读取文件内容");
            String id = String.valueOf(++nextId);
            uploads.put(id, f);
            r.msg = "上传成功";
            return m("fileId", id, "title", f.name.replaceAll("\\.[^.]*$", ""), "author", f.doc.author, "wordCount", Reports.words(f.doc.text));
        });
        routes.put("POST /paper/submitOrder", r -> submitBean(newPaperOrder(r, goods(r.need("goodsId", "商品")))));
        routes.put("POST /reduce/submitReduce", r -> {
            Map<String, Object> goods = null;
            for (Map<String, Object> g : list("goods")) if (goods == null && "1".equals(g.get("category"))) goods = g;
            return reduceBean(newPaperOrder(r, goods));
        });
        routes.put("POST /reduce/getInfo", r -> {
            Order o = order(r);
            if (!o.kind.equals("1")) throw new Fail(NOT_FOUND, "不是降重订单");
            return reduceBean(o);
        });
        routes.put("POST /account/charge", r -> {
            User u = r.login();
            String amount = r.need("amount", "充值金额");
            for (Map<String, Object> offer : list("charge")) {
                if (!amount.equals(offer.get("beans"))) continue;
                Order o = newOrder(u, "charge", Collections.<String, Object>emptyMap());
                o.title = "充值" + amount + "金豆";
                o.chargeBeans = Integer.parseInt(amount);
                o.price = fen((String) offer.get("price"));
                return submitBean(o);
            }
            throw new Fail(BAD_INPUT, "无效的充值金额");
        });
        routes.put("POST /order/refresh", r -> {
            Order o = order(r);
            if (o.status == CANCELLED) throw new Fail(WRONG_STATE, "订单已取消");
            return submitBean(o);
        });
        routes.put("POST /order/cancel", r -> {
            Order o = order(r);
            if (o.status != UNPAID) throw new Fail(WRONG_STATE, o.status == PAID ? "已支付的订单不能取消" : "订单已取消");
            o.status = CANCELLED;
            r.msg = "订单已取消";
            return m();
        });
        routes.put("POST /pay/order", r -> {
            Order o = order(r);
            String channel = r.need("channel", "支付方式");
            if (o.status != UNPAID) throw new Fail(WRONG_STATE, o.status == PAID ? "订单已支付" : "订单已取消");
            String payId = o.id + "P" + (payOrders.size() + 1);
            payOrders.put(payId, o.id);
            String yuan = yuan(o.realPrice()), now = String.valueOf(Instant.now().getEpochSecond());
            if (channel.equals("1")) {
                // For a real WeChat Pay app order, paySign is built from the merchant's own API
                // key and a real appid, partnerid and prepayid; here the key is the fixed string
                // "stub" and those fields are placeholders, so WeChat itself would not accept this
                // payment request.
                Map<String, Object> p = new java.util.TreeMap<>(m("appid", "YOUR_WX_APP_ID", "noncestr", new BigInteger(64, random).toString(16),
                        "package", "Sign=WXPay", "partnerid", "STUB_PARTNER", "prepayid", "wx" + payId, "timestamp", now));
                StringBuilder s = new StringBuilder();
                for (Map.Entry<String, Object> e : p.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
                return m("channel", "1", "appid", p.get("appid"), "parterId", p.get("partnerid"), "prePayId", p.get("prepayid"),
                        "wxPackage", p.get("package"), "nonceStr", p.get("noncestr"), "timeStamp", now,
                        "paySign", hash("MD5", s + "key=stub").toUpperCase(), "payOrderid", payId);
            }
            if (channel.equals("2")) {
                String biz = gson.toJson(m("out_trade_no", payId, "total_amount", yuan, "subject", o.title, "product_code", "QUICK_MSECURITY_PAY"));
                // With sign_type=RSA2, Alipay expects sign to be a Base64 SHA256withRSA signature
                // made with the merchant's private key; here it is only the hex SHA-256 digest of
                // this string, so Alipay itself would not accept the order string.
                String info = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                        + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now + "&version=1.0";
                return m("channel", "2", "payInfoStr", info + "&sign=" + hash("SHA-256", info), "payOrderid", payId);
            }
            throw new Fail(BAD_INPUT, "不支持的支付方式");
        });
        routes.put("POST /pay/success", r -> {
            String id = r.need("orderId", "订单号");
            Order o = orders.get(payOrders.containsKey(id) ? payOrders.get(id) : id);
            if (o == null || o.userId != r.login().id) throw new Fail(NOT_FOUND, "订单不存在");
            r.msg = o.status == PAID ? "支付成功" : "订单未支付";
            return m("orderId", o.id, "status", o.status, "pay", o.status == PAID);
        });
        routes.put("POST /paper/orderList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Order o : mine(r.login(), "0", "1", "charge")) {
                boolean charge = o.kind.equals("charge");
                rows.add(m("orderIdStr", o.id, "tag", charge ? "充值" : o.goods.get("tag"), "tagColor", charge ? "#FF8A00" : o.goods.get("tagColor"),
                        "sourcepic", o.goods.get("pic"), "title", o.title, "author", o.author, "createTime", o.created,
                        "priceDesc", "¥" + yuan(o.realPrice()), "coupon", o.beans > 0 ? "金豆抵扣" + o.beans : "",
                        "goodsName", charge ? o.title : o.goods.get("goodsName"), "status", o.status, "type", charge ? "1" : "0"));
            }
            return paged(rows, r.page(), 10, "listBean");
        });
        routes.put("POST /paper/checkList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Order o : mine(r.login(), "0")) {
                rows.add(m("orderId", o.id, "checkInfoIdStr", o.id, "title", o.title, "author", o.author, "createTime", o.created,
                        "status", o.status, "jump", jump(o), "tag", o.goods.get("tag"), "tagColor", o.goods.get("tagColor"),
                        "type", o.goods.get("type"), "sourcepic", o.goods.get("pic"),
                        "repetition", o.status == PAID ? String.format("重复率 %.1f%%", result(o).rate) : ""));
            }
            return paged(rows, r.page(), 10, "listBean");
        });
        routes.put("POST /paper/modifyList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Order o : mine(r.login(), "1")) {
                rows.add(m("orderId", o.id, "title", o.title, "author", o.author, "createTime", o.created, "status", String.valueOf(o.status)));
            }
            return paged(rows, r.page(), 10, "listBean");
        });
        routes.put("POST /paper/rechargeList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Order o : mine(r.login(), "charge")) {
                if (o.status == PAID) rows.add(m("orderIdStr", o.id, "createTime", o.created, "beansDesc", "+" + o.chargeBeans + "金豆"));
            }
            return paged(rows, r.page(), 10, "listBean");
        });
        routes.put("POST /paper/tempReport", r -> {
            Order o = order(r);
            if (o.kind.equals("charge")) throw new Fail(NOT_FOUND, "该订单没有报告");
            boolean done = o.status == PAID;
            r.msg = done ? "报告已生成" : "报告尚未生成";
            String file = r.base + "/report/" + o.id + "-" + o.key;
            return m("title", o.title, "state", done ? 1 : 0, "pdfurl", done ? file + ".pdf" : "", "zipurl", done ? file + ".zip" : "");
        });
        routes.put("POST /paper/sendReport", r -> {
            String email = r.need("email", "邮箱");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(BAD_INPUT, "邮箱格式不正确");
            Order o = order(r);
            if (o.status != PAID || o.kind.equals("charge")) throw new Fail(WRONG_STATE, "报告尚未生成");
            mails.add(email + " " + o.id + " " + (r.opt("type").isEmpty() ? "0" : r.opt("type")));
            r.msg = "报告将发送至" + email;
            return r.msg;
        });
        routes.put("POST /user/exchange", r -> {
            User u = r.login();
            String card = r.need("card", "兑换码").replaceAll("\\s", "");
            Object beans = ((Map<?, ?>) data.get("coupons")).get(card);
            if (beans == null) throw new Fail(NOT_FOUND, "兑换码无效");
            if (usedCoupons.containsKey(card)) throw new Fail(WRONG_STATE, "兑换码已被使用");
            usedCoupons.put(card, u.id);
            u.beans += ((Number) beans).intValue();
            u.coupons++;
            r.msg = "兑换成功，获得" + ((Number) beans).intValue() + "金豆";
            return m();
        });
        routes.put("POST /user/feedback", r -> {
            feedback.add(r.need("content", "反馈内容") + " | " + r.opt("contact"));
            r.msg = "感谢您的反馈";
            return m();
        });
    }

    // ---- orders ----

    private Order newOrder(User u, String kind, Map<String, Object> goods) {
        Order o = new Order();
        o.id = String.valueOf(++nextId);
        o.key = new BigInteger(64, random).toString(16);
        o.userId = u.id;
        o.kind = kind;
        o.goods = goods;
        o.created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        orders.put(o.id, o);
        return o;
    }

    /** A check (category 0) or reduce (1) order for the goods, priced per 1000 words; beans cover what they can. */
    private Order newPaperOrder(Req r, Map<String, Object> goods) {
        User u = r.login();
        String title = r.need("title", "标题"), author = r.need("author", "作者");
        String text = r.opt("content"), fileId = r.opt("fileId");
        if (text.isEmpty() && !fileId.isEmpty() && !fileId.equals("0")) {
            Upload f = uploads.get(fileId);
            if (f == null || f.userId != u.id) throw new Fail(NOT_FOUND, "文件不存在");
            text = f.doc.text;
        }
        if (text.isEmpty()) throw new Fail(BAD_INPUT, "论文内容不能为空");
        Order o = newOrder(u, (String) goods.get("category"), goods);
        o.title = title;
        o.author = author;
        o.text = text;
        o.words = Reports.words(text);
        o.price = Math.max(1, (o.words + 999) / 1000) * ((Number) goods.get("price")).intValue();
        o.beans = Math.min(u.beans, o.price / 10);
        if (o.realPrice() == 0) pay(o);
        return o;
    }

    private void pay(Order o) {
        User u = users.get(o.userId);
        o.beans = Math.min(o.beans, u.beans);
        u.beans += o.chargeBeans - o.beans;
        o.status = PAID;
    }

    private Order order(Req r) {
        Order o = orders.get(r.need("orderId", "订单号"));
        if (o == null || o.userId != r.login().id) throw new Fail(NOT_FOUND, "订单不存在");
        return o;
    }

    private Map<String, Object> goods(String id) {
        for (Map<String, Object> g : list("goods")) if (id.equals(g.get("id"))) return g;
        throw new Fail(NOT_FOUND, "商品不存在");
    }

    /** The user's orders of these kinds, newest first, cancelled ones only in the order history. */
    private List<Order> mine(User u, String... kinds) {
        List<Order> list = new ArrayList<>();
        List<String> wanted = Arrays.asList(kinds);
        for (Order o : orders.values()) {
            if (u != null && o.userId == u.id && wanted.contains(o.kind) && (o.status != CANCELLED || wanted.contains("charge"))) list.add(0, o);
        }
        return list;
    }

    private static String jump(Order o) {
        return o.status == PAID ? "ppaper://jump/document?orderId=" + o.id + "&login=1" : "ppaper://jump/orderlist?login=1";
    }

    private Map<String, Object> submitBean(Order o) {
        Map<String, Object> goods = o.goods.isEmpty() ? null : m("goodsName", o.goods.get("goodsName"), "priceDesc", o.goods.get("priceDesc"),
                "source", o.goods.get("source"), "pic", o.goods.get("pic"), "type", Long.parseLong((String) o.goods.get("category")));
        return m("orderId", o.id, "title", o.title, "wordCount", o.words, "pay", o.status == PAID, "goodsInfo", goods,
                "orderPayInfo", m("beanCount", o.beans, "originPrice", m("amountYuan", yuan(o.price)), "realPrice", m("amountYuan", yuan(o.realPrice()))));
    }

    private Map<String, Object> reduceBean(Order o) {
        return m("paperId", o.id, "title", o.title, "author", o.author, "wordCount", String.valueOf(o.words),
                "price", "¥" + yuan(o.realPrice()), "orderInfo", submitBean(o));
    }

    private Reports.Result result(Order o) {
        if (o.result == null) o.result = reports.check(o.text);
        return o.result;
    }

    private List<String> reportLines(Order o) {
        Reports.Result res = result(o);
        List<String> lines = new ArrayList<>(Arrays.asList("论文检测报告", "", "标题：" + o.title, "作者：" + o.author,
                "报告编号：" + o.id, "检测服务：" + o.goods.get("goodsName"), "提交时间：" + o.created, "字数：" + o.words,
                String.format("总重复率：%.1f%%", res.rate), "", "逐句结果（[重复] 为比对库中找到的语句）："));
        for (int i = 0; i < res.sentences.size(); i++) lines.add((res.repeated.get(i) ? "[重复] " : "[原创] ") + res.sentences.get(i));
        return lines;
    }

    // ---- small helpers ----

    private static Map<String, Object> paged(List<Object> rows, int page, int size, String listName) {
        int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), page * size);
        return m(listName, new ArrayList<>(rows.subList(from, to)), "lastPage", to >= rows.size());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.get(name);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt("0" + (i < x.length ? x[i] : "").replaceAll("\\D", ""))
                    - Integer.parseInt("0" + (i < y.length ? y[i] : "").replaceAll("\\D", ""));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int fen(String yuan) {
        return new java.math.BigDecimal(yuan).movePointRight(2).intValue();
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String hash(String algorithm, String s) throws Exception {
        return String.format("%0" + (MessageDigest.getInstance(algorithm).getDigestLength() * 2) + "x",
                new BigInteger(1, MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = StubBackend.class.getResourceAsStream("/stubs/backend/" + name)) {
            return new String(Reports.readAll(in), StandardCharsets.UTF_8);
        }
    }
}
