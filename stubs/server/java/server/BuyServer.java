/*
 * Stand-in API server for the app: one endpoint, POST /btcs/service/proxy?t=ANDROID&v=1 (form: serviceName, uid, token
 * and one field per BuyAsk parameter, lists as JSON), answered with the Abs/Abl envelopes. Users, SMS codes, carts,
 * orders, refunds, addresses, follows, history, messages, comments and uploads live in memory, seeded from
 * server/seed.json. Also serves placeholder images (/img/*.png), uploads (/files/*), small pages (/page/*) and the
 * payment page (/pay/alipay), the phone's SMS inbox (/sms?tel=), and stands in for WeChat's web sign-in service
 * (/sns/oauth2/access_token, /sns/userinfo). Start: java server.BuyServer [port] (127.0.0.1, default 6666);
 * tests: BuyServer.start(0). A call whose sign header does not match is refused.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BuyServer implements HttpHandler {
    /** The payment page answers unpaid unless this is set; only tests set it. */
    public static volatile boolean payAnswer;
    /** The stand-in seller ships a paid order, and takes each refund step, once this long has passed. */
    public static volatile long sellerMs = 60_000;
    /** The flash sales' clock runs this far ahead of the real one; only tests set it. */
    public static volatile long killShiftMs;
    /** Calls to this service answer HTTP 500; only tests set it. */
    public static volatile String failing;
    static long killNow() { return System.currentTimeMillis() + killShiftMs; }

    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final Set<String> PAGED = new HashSet<>(Arrays.asList(("ads addressArea mainMenu secondMenu firstGoods "
            + "secondGoods brands brandGoods mainVideos videoGoods mainKillTime mainKills mainActivities mainActivityGoods "
            + "gathers goodsLike goodsComments carts payWays coupons mineOrders orderGoodses orderRefunds addresses "
            + "focusGoods focusVideos lookGoods lookVideos messages helpCenter customerTels").split(" ")));

    static class Seed {
        List<Shop> shops; List<Cat> categories; List<Map<String, String>> brands, ads, coupons, help, tels, payWays, messages;
        List<Goods> goods; List<Video> videos; List<Act> activities; List<Kill> kills; List<Comment> comments;
        JsonArray areas; Map<String, String> update, promote; String custSrvDesc;
    }
    static class Shop { String shopId, shopName; double freeDeliProdMny, deliMny; }
    static class Cat { String id, name; List<Cat> subs; }
    static class Goods {
        String id, name, fid, sid, bid, tags, shop = "1"; double price, org; int stock, sold, focus;
        List<String[]> specs = new ArrayList<>(), params = new ArrayList<>(); Map<String, Integer> specStock;
    }
    static class Video { String id, name, unique, user; int scan; List<String> goods; }
    static class Act { String id, name; List<String> goods; }
    static class Kill { String actId, dt; List<KillGoods> goods; }
    static class KillGoods { String prodId; double mny; int num, sold; long soldOutAt; }
    static class Comment { String id, prodId, uid, uname, thumb, content, spec, dt, pics; int score; Set<String> useful = new HashSet<>(); }
    static class User {
        String id, tel, name, pwd, nick, sex = "2", birthday = "", head, rcm, from = ""; int invites; boolean giftTaken;
        List<Map<String, Object>> coupons = new ArrayList<>(), msgs = new ArrayList<>(); List<Map<String, String>> addrs = new ArrayList<>();
        Set<String> follows = new LinkedHashSet<>(); List<LinkedHashMap<String, Long>> looks = Arrays.asList(new LinkedHashMap<>(), new LinkedHashMap<>());
    }
    static class Item { String prodId, spec; int num; Item(String p, String s, int n) { prodId = p; spec = s == null ? "" : s; num = n; } }
    static class Order {
        String id, uid, status = "1", isCmt = "0", invoiceType, invoiceTitle, invoiceContent, couponId, couponName = "",
                payWay, deliName, deliTel, deliAddr, logisNum; double total, postage, coupon; long created, paidAt;
        List<OrderGoods> goods = new ArrayList<>();
    }
    static class OrderGoods { String sid, prodId, name, spec, tags, refundStatus = "0"; double price; int num; }
    static class Refund {
        String orderId, sid, prodId, uid, reason, money, pics, status = "1", logisName, logisNum; int type; long at, stepAt;
        List<Map<String, String>> steps = new ArrayList<>();
    }
    static class Err extends RuntimeException { final int code; Err(String m) { this(1, m); } Err(int c, String m) { super(m); code = c; } }
    static class Req { Map<String, String> p = new HashMap<>(); byte[] file; String fileType, key, dev; User u; boolean signed; }

    HttpServer http; String base; Seed seed;
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(), openIds = new HashMap<>(), smsTokens = new HashMap<>(), wxTokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, List<Item>> carts = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Refund> refunds = new ArrayList<>();
    final Map<String, Set<String>> reminders = new HashMap<>();
    final Map<String, Object[]> files = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Integer> adClicks = new HashMap<>();
    final List<String[]> feedbacks = new ArrayList<>();
    int seq = 10000;
    final Random rnd = new Random();

    public static void main(String[] a) throws IOException {
        BuyServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 6666);
        System.out.println("Stand-in API server on " + s.url() + " (app: -Dbuy.api.host=" + s.url() + " -Dbuy.wechat.host=" + s.url() + ")");
    }

    public static BuyServer start(int port) throws IOException {
        BuyServer s = new BuyServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.base = System.getProperty("buy.server.url", "http://127.0.0.1:" + s.http.getAddress().getPort());
        s.load();
        s.http.createContext("/", s);
        s.http.start();
        return s;
    }

    private static BuyServer shared;

    /** One server per JVM for tests, started on a free port; points the app (buy.api.host, buy.wechat.host) at it. */
    public static synchronized BuyServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("buy.api.host", shared.url());
            System.setProperty("buy.wechat.host", shared.url());
        }
        return shared;
    }

    public String url() { return base; }

    public void stop() { http.stop(0); }

    /** The back office sends this user an unread message. */
    public synchronized void message(String tel, String name, String des) { message(byTel(tel), name, des, "0", null); }

    /** The back office publishes an app version (checkUpdate answers it); returns the one it replaces. */
    public synchronized String release(String clientVer) { return seed.update.put("clientVer", clientVer); }

    /** The feedback received, oldest first: {from, type, content, contact}. */
    public synchronized List<String[]> feedbacks() { return new ArrayList<>(feedbacks); }

    void load() throws IOException {
        try (InputStream in = BuyServer.class.getResourceAsStream("/server/seed.json")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            copy(in, b);
            seed = G.fromJson(new String(b.toByteArray(), UTF_8).replace("\"@/", "\"" + base + "/"), Seed.class);
        }
        for (Goods g : seed.goods) {
            goods.put(g.id, g);
            if (g.specStock != null) continue;   // the seed lists the goods' spec products and their stock
            g.specStock = new LinkedHashMap<>();
            for (String c : combos(g.specs, 0)) if (!c.isEmpty()) g.specStock.put(c, g.stock);
        }
        int n = 0;
        for (Comment c : seed.comments) { c.id = "" + ++n; c.thumb = img("u" + c.uname.hashCode()); }
        seed.brands.sort(Comparator.comparing(b -> b.get("brandPhonics")));
    }

    static List<String> combos(List<String[]> specs, int i) {
        if (i == specs.size()) return Collections.singletonList("");
        List<String> r = new ArrayList<>();
        for (String v : specs.get(i)[1].split(";"))
            for (String rest : combos(specs, i + 1)) r.add(specs.get(i)[0] + ":" + v + (rest.isEmpty() ? "" : ";" + rest));
        return r;
    }

    // ---- HTTP ------------------------------------------------------------------------------------------------
    @Override
    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        int status = 200;
        try {
            synchronized (this) {
                if (path.startsWith("/img/")) { out = png(path.substring(5)); type = "image/png"; }
                else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                    Object[] f = files.get(path.substring(7)); out = (byte[]) f[0]; type = (String) f[1];
                } else if (path.startsWith("/page/") || path.startsWith("/pay/")) {
                    out = page(path, query(x.getRequestURI().getRawQuery())); type = "text/html; charset=utf-8";
                } else if (path.equals("/sms")) {    // the phone's inbox: the last SMS code sent to ?tel= (also printed)
                    String[] c = codes.get(query(x.getRequestURI().getRawQuery()).get("tel"));
                    out = (c == null ? "" : c[0]).getBytes(UTF_8); type = "text/plain";
                } else if (path.equals("/sns/oauth2/access_token") || path.equals("/sns/userinfo")) {
                    out = G.toJson(weChat(path, query(x.getRequestURI().getRawQuery()))).getBytes(UTF_8);
                } else if (path.endsWith("/proxy") || path.endsWith("/diskFileUpload")) {
                    out = G.toJson(call(request(x), path.endsWith("/diskFileUpload"))).getBytes(UTF_8);
                } else { status = 404; out = "not found".getBytes(UTF_8); type = "text/plain"; }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500; out = String.valueOf(e).getBytes(UTF_8); type = "text/plain";
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length);
        try (OutputStream o = x.getResponseBody()) { o.write(out); }
    }

    // ---- WeChat's web sign-in service, standing in (abs/social/WeChat.java calls it at buy.wechat.host) ---------
    /** A token for the code that the WeChat SDK stand-in handed out (openid "wx-" + code), then that user. */
    Map<String, Object> weChat(String path, Map<String, String> q) {
        if (path.endsWith("/access_token")) {
            String code = q.get("code");
            // Any non-empty appid and secret pass here, and grant_type is never read, unlike
            // WeChat, which checks the pair against a registered app and requires
            // grant_type=authorization_code.
            if (empty(q.get("appid")) || empty(q.get("secret"))) return m("errcode", 41002, "errmsg", "appid or secret missing");
            if (empty(code)) return m("errcode", 41008, "errmsg", "missing code");
            // Any non-empty code gets a new token here, and the same code can be used again for
            // another token, unlike WeChat, which accepts only a code it issued, only once and
            // only for a short time.
            String t = UUID.randomUUID().toString().replace("-", "");
            wxTokens.put(t, "wx-" + code);
            // The expires_in of 7200 seconds is never enforced: a token stays in wxTokens for the
            // server's whole life, unlike WeChat, whose access tokens stop working once they
            // expire.
            return m("access_token", t, "expires_in", 7200, "refresh_token", "r" + t, "openid", "wx-" + code, "scope", "snsapi_userinfo");
        }
        String openId = wxTokens.get(q.get("access_token"));
        if (openId == null || !openId.equals(q.get("openid"))) return m("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
        return m("openid", openId, "nickname", "微信用户" + openId.substring(3), "sex", 0, "province", "", "city", "", "country", "CN",
                "headimgurl", img("wx" + openId.hashCode()), "privilege", new ArrayList<>(), "unionid", openId);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) try { m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8")); }
            catch (IOException e) { throw new IllegalStateException(e); }
        }
        return m;
    }

    Req request(HttpExchange x) throws IOException {
        Req r = new Req();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        copy(x.getRequestBody(), b);
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), body = new String(b.toByteArray(), ISO_8859_1);
        r.p.putAll(query(x.getRequestURI().getRawQuery()));
        // the app's sign header, when sent: md5(md5(query, then "&" and the body) + the path's last segment)
        String signed = x.getRequestURI().getRawQuery() == null ? "" : x.getRequestURI().getRawQuery(), path = x.getRequestURI().getPath(),
                sign = x.getRequestHeaders().getFirst("sign");
        if ("POST".equals(x.getRequestMethod())) signed += (signed.isEmpty() ? "" : "&") + new String(b.toByteArray(), UTF_8);
        r.signed = sign == null || md5(md5(signed) + path.substring(path.lastIndexOf('/') + 1)).equals(sign);
        if (ct.startsWith("multipart/")) {
            for (String part : body.split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (h < 0 || !m.find() || m.start() > h) continue;
                String head = part.substring(0, h), val = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                if ("file".equals(m.group(1))) {
                    Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
                    r.file = val.getBytes(ISO_8859_1); r.fileType = t.find() ? t.group(1).trim() : "image/jpeg";
                } else {
                    String v = new String(val.getBytes(ISO_8859_1), UTF_8);
                    r.p.put(m.group(1), v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v);
                }
            }
        } else r.p.putAll(query(new String(body.getBytes(ISO_8859_1), UTF_8)));
        String tok = r.p.get("token"), uid = tokens.get(tok);
        if (tok != null && uid != null && (empty(r.p.get("uid")) || uid.equals(r.p.get("uid")))) r.u = users.get(uid);
        r.dev = "d" + (r.p.containsKey("device") ? r.p.get("device") : x.getRequestHeaders().getFirst("X-Device-Name"));
        r.key = r.u != null ? "u" + r.u.id : r.dev;
        return r;
    }

    Map<String, Object> call(Req r, boolean upload) {
        String s = upload ? "upload" : String.valueOf(r.p.get("serviceName"));
        if (s.equals(failing)) throw new IllegalStateException(s + " fails");
        Map<String, Object> env = m("returnCode", 0, "errorMsg", "", "serviceName", s);
        try {
            if (!r.signed) throw new Err("签名错误");
            env.put("result", run(s, r));
            smsTokens.remove(r.p.get("smsValidateToken")); // a checked phone serves one change that succeeds
        } catch (RuntimeException e) {
            if (!(e instanceof Err)) e.printStackTrace();
            env.put("returnCode", e instanceof Err ? ((Err) e).code : 1); env.put("errorMsg", e instanceof Err ? e.getMessage() : "请求参数有误");
            if (PAGED.contains(s)) env.put("result", all(new ArrayList<>()));
        }
        return env;
    }

    byte[] png(String name) {
        return images.computeIfAbsent(name, k -> {
            BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int c = Color.HSBtoRGB((k.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) im.setRGB(x, y, c);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try { ImageIO.write(im, "png", b); } catch (IOException e) { throw new IllegalStateException(e); }
            return b.toByteArray();
        });
    }

    byte[] page(String path, Map<String, String> q) {
        String title = path.substring(path.lastIndexOf('/') + 1), text = "页面 " + title, head = "";
        if (path.equals("/pay/alipay")) {
            Order o = orders.get(q.get("orderId"));
            if (o != null) tick(o);
            if (o == null) title = text = "订单不存在";
            else if (!"1".equals(o.status)) title = text = "订单不可支付";
            else if (payAnswer) { o.status = "5"; o.paidAt = System.currentTimeMillis(); title = "支付成功"; text = "已支付 " + money(pay(o)) + " 元";
                head = "<meta http-equiv=\"refresh\" content=\"0;url=" + base + "/page/paid?pay_result=success\">"; }
            else { title = "支付未完成"; text = "应付 " + money(pay(o)) + " 元，支付未完成"; }
        }
        return ("<html><head><meta charset=\"utf-8\">" + head + "<title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>").getBytes(UTF_8);
    }

    // ---- helpers --------------------------------------------------------------------------------------------
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static String md5(String s) {
        try { return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)))); }
        catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }
    static boolean empty(String s) { return s == null || s.trim().isEmpty() || "null".equals(s); }
    static String money(double d) { return String.format(Locale.US, "%.2f", d); }
    static String dt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
    static int num(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; } }
    static double dbl(String s) { try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; } }
    String img(String name) { return base + "/img/" + name + ".png"; }
    static String must(Req r, String k, String msg) { String v = r.p.get(k); if (empty(v)) throw new Err(msg); return v.trim(); }
    static User need(Req r) { if (r.u == null) throw new Err(2, "请先登录"); return r.u; }
    String id() { return "" + ++seq; }

    static Map<String, Object> all(List<?> l) { return m("totalResults", l.size(), "talPicResults", 0, "list", l); }
    static Map<String, Object> page(Req r, List<?> l) {
        int p = Math.max(1, num(r.p.get("page"), 1));
        int s = num(r.p.containsKey("pageSize") ? r.p.get("pageSize") : r.p.containsKey("limit") ? r.p.get("limit") : r.p.get("size"), 20);
        s = Math.max(1, s);
        int from = (int) Math.min((long) (p - 1) * s, l.size());
        return m("totalResults", l.size(), "talPicResults", 0, "list", new ArrayList<>(l.subList(from, (int) Math.min((long) from + s, l.size()))));
    }

    Goods goods(String id) { Goods g = goods.get(id); if (g == null) throw new Err("商品不存在"); return g; }
    boolean follows(Req r, String kindId) { return r.u != null && r.u.follows.contains(kindId); }

    /** The running flash-sale goods entry of a product, if any. */
    KillGoods kill(String prodId) {
        for (Kill k : seed.kills) if ("2".equals(killState(k))) for (KillGoods kg : k.goods) if (kg.prodId.equals(prodId) && kg.sold < kg.num) return kg;
        return null;
    }
    long killStart(Kill k) {
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(killNow());
        c.set(Calendar.HOUR_OF_DAY, num(k.dt.substring(0, 2), 0)); c.set(Calendar.MINUTE, num(k.dt.substring(3), 0));
        c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
    long killEnd(Kill k) {
        int i = seed.kills.indexOf(k);
        if (i + 1 < seed.kills.size()) return killStart(seed.kills.get(i + 1)) - 1000;
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(killNow()); c.set(Calendar.HOUR_OF_DAY, 23); c.set(Calendar.MINUTE, 59); c.set(Calendar.SECOND, 59);
        return c.getTimeInMillis();
    }
    String killState(Kill k) { long now = killNow(); return now < killStart(k) ? "1" : now <= killEnd(k) ? "2" : "3"; }

    double price(Goods g) { KillGoods kg = kill(g.id); return kg != null ? kg.mny : g.price; }
    int stock(Goods g, String spec) { return empty(spec) || g.specStock.isEmpty() ? g.stock : g.specStock.getOrDefault(spec, 0); }
    static String saledTag(int stock) { return stock == 0 ? "2" : stock <= 10 ? "1" : "0"; }
    String discount(Goods g) { return String.format(Locale.US, "%.1f", price(g) / g.org * 10); }
    String pics(Goods g, String prefix) { return img(prefix + g.id + "_1") + ";" + img(prefix + g.id + "_2") + ";" + img(prefix + g.id + "_3"); }

    Map<String, Object> goodsMap(Req r, Goods g) {
        return m("prodId", g.id, "prodName", g.name, "prodCode", "P" + g.id, "prodLogoPicUrl", img("g" + g.id), "prodLogPicUrl", img("g" + g.id),
                "curMny", price(g), "orgMny", money(g.org), "discount", discount(g), "attentionNum", g.focus, "saledNum", g.sold,
                "inventory", g.stock, "saledTag", saledTag(g.stock), "promotionTag", g.tags, "status", 1, "isFocus", follows(r, "1:" + g.id) ? 1 : 0);
    }
    List<Object> goodsList(Req r, Collection<Goods> l) { List<Object> o = new ArrayList<>(); for (Goods g : l) o.add(goodsMap(r, g)); return o; }
    List<Object> goodsIds(Req r, Collection<String> ids) { List<Goods> l = new ArrayList<>(); for (String id : ids) if (goods.containsKey(id)) l.add(goods.get(id)); return goodsList(r, l); }

    List<Goods> sorted(List<Goods> l, String field, String value) {
        Comparator<Goods> c = "1".equals(field) ? Comparator.comparingDouble(this::price)
                : "2".equals(field) ? Comparator.comparingDouble(g -> price(g) / g.org) : null;
        if (c != null) l.sort("2".equals(value) ? c.reversed() : c);
        return l;
    }

    Video video(String id) { for (Video v : seed.videos) if (v.id.equals(id)) return v; throw new Err("视频不存在"); }
    Map<String, Object> videoMap(Req r, Video v) {
        return m("videoId", v.id, "videoName", v.name, "videoUrl", base + "/page/video" + v.id, "videoPicUrl", img("v" + v.id),
                "scanNum", "" + v.scan, "videoUnique", v.unique, "userUnique", v.user, "isAttent", follows(r, "2:" + v.id) ? 1 : 0);
    }

    static List<Item> items(String json) {
        List<Item> l = new ArrayList<>();
        if (!empty(json)) for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String id = str(o, "prodId", "id"), n = str(o, "prodNum", "num", "cartNum"), spec = str(o, "specDesc");
            l.add(new Item(id, spec, n == null ? 1 : (int) dbl(n)));
        }
        return l;
    }
    static String str(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return null;
    }

    List<Item> cart(String key) { return carts.computeIfAbsent(key, k -> new ArrayList<>()); }
    static Item find(List<Item> l, String prodId, String spec) {
        for (Item i : l) if (i.prodId.equals(prodId) && i.spec.equals(spec == null ? "" : spec)) return i;
        return null;
    }
    Goods check(Item i) {
        Goods g = goods(i.prodId);
        if (!g.specStock.isEmpty() && !g.specStock.containsKey(i.spec)) throw new Err("请选择商品规格");
        if (i.num < 1) throw new Err("数量不正确");
        if (i.num > stock(g, i.spec)) throw new Err(g.name + " 库存不足");
        return g;
    }
    void addTo(List<Item> cart, Item i) {
        Item have = find(cart, i.prodId, i.spec);
        if (have != null) i = new Item(i.prodId, i.spec, have.num + i.num);
        check(i);
        if (have != null) have.num = i.num; else cart.add(i);
    }
    Map<String, Object> cartNum(List<Item> cart) { int n = 0; for (Item i : cart) n += i.num; return m("cartNum", n); }
    Shop shop(String id) {
        for (Shop s : seed.shops) if (empty(id) || s.shopId.equals(id)) return s;
        throw new Err("店铺不存在");
    }

    Sign sign(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return new Sign(u, t);
    }
    static class Sign { String userId, userName, tokenId, rcmCode, userType = "1", succMsg = "登录成功"; Sign(User u, String t) { userId = u.id; userName = u.name; tokenId = t; rcmCode = u.rcm; } }

    String smsTel(Req r) {
        String tel = smsTokens.get(must(r, "smsValidateToken", "请先验证手机号"));
        if (tel == null) throw new Err("验证已失效，请重新获取验证码");
        return tel;
    }
    User byTel(String tel) { for (User u : users.values()) if (tel.equals(u.tel)) return u; return null; }
    User newUser(String tel, String pwd, String rcm) {
        if (byTel(tel) != null) throw new Err("该手机号已注册");
        if (empty(pwd) || pwd.length() < 6) throw new Err("密码至少6位");
        User from = null;
        if (!empty(rcm)) { for (User u : users.values()) if (rcm.trim().equalsIgnoreCase(u.rcm)) from = u; if (from == null) throw new Err("邀请码无效"); }
        User u = new User();
        u.id = id(); u.tel = tel; u.pwd = pwd; u.name = "u" + u.id; u.nick = "用户" + tel.substring(Math.max(0, tel.length() - 4));
        u.head = img("head" + u.id); u.rcm = "R" + u.id;
        if (from != null) { from.invites++; u.from = from.rcm; }
        for (Map<String, String> c : seed.coupons) { Map<String, Object> k = new LinkedHashMap<>(c); k.put("couponPicUrl", img("coupon" + c.get("couponId"))); k.put("used", false); u.coupons.add(k); }
        for (Map<String, String> t : seed.messages) message(u, t.get("name"), t.get("des"), t.get("state"), t.get("url"));
        users.put(u.id, u);
        return u;
    }
    void message(User u, String name, String des, String state, String url) {
        String id = id();
        u.msgs.add(0, m("id", id, "name", name, "des", des, "url", url != null ? url : img("m" + id), "state", state, "datetime", dt(System.currentTimeMillis())));
    }

    int couponStatus(Map<String, Object> c, double total) {
        if (Boolean.TRUE.equals(c.get("used"))) return 2;
        if (dt(System.currentTimeMillis()).compareTo((String) c.get("couponEndDate")) > 0) return 3;
        return total >= dbl((String) c.get("couponCfg")) ? 1 : 0;
    }
    Map<String, Object> coupon(User u, String id) {
        for (Map<String, Object> c : u.coupons) if (c.get("couponId").equals(id)) return c;
        throw new Err("优惠券不存在");
    }

    Order order(Req r) {
        Order o = orders.get(r.p.get("orderId"));
        if (o == null || !o.uid.equals(need(r).id)) throw new Err("订单不存在");
        tick(o);
        return o;
    }
    static double pay(Order o) { return Math.max(0, o.total + o.postage - o.coupon); }
    /** Moves an order on by time: unpaid ones expire after 30 minutes; the seller ships paid ones. */
    void tick(Order o) {
        long now = System.currentTimeMillis();
        if ("1".equals(o.status) && now - o.created > 30 * 60_000L) { o.status = "2"; release(o); }
        if ("5".equals(o.status) && now - o.paidAt >= sellerMs) { o.status = "6"; o.logisNum = "SF" + (1000000000L + rnd.nextInt(900000000)); }
    }
    void release(Order o) {
        for (OrderGoods og : o.goods) if (goods.containsKey(og.prodId)) {
            Goods g = goods.get(og.prodId); g.stock += og.num; g.sold -= og.num;
            if (g.specStock.containsKey(og.spec)) g.specStock.put(og.spec, g.specStock.get(og.spec) + og.num);
        }
        if (!empty(o.couponId)) coupon(users.get(o.uid), o.couponId).put("used", false);
        if ("gift".equals(o.goods.get(0).prodId)) users.get(o.uid).giftTaken = false;
    }
    Map<String, Object> payMap(Order o) {
        if ("weixin".equals(o.payWay)) {
            String ts = "" + System.currentTimeMillis() / 1000, nonce = Long.toHexString(rnd.nextLong());
            return m("type", "weixin", "orderId", o.id, "params", m("prepayid", "wx" + o.id + ts, "package", "Sign=WXPay",
                    "timestamp", ts, "noncestr", nonce, "sign", Integer.toHexString((o.id + ts + nonce).hashCode()).toUpperCase()));
        }
        return m("type", o.payWay, "orderId", o.id, "url", base + "/pay/alipay?orderId=" + o.id);
    }
    String payWay(Req r) {
        String w = must(r, "payWay", "请选择支付方式");
        for (Map<String, String> p : seed.payWays) if (p.get("id").equals(w) && "1".equals(p.get("valid"))) return w;
        throw new Err("暂不支持该支付方式");
    }
    Map<String, Object> ogMap(OrderGoods g) {
        return m("id", g.prodId, "sid", g.sid, "name", g.name, "logoPic", img("g" + g.prodId), "price", money(g.price), "num", "" + g.num,
                "specDesc", g.spec, "promotionTag", g.tags, "refundStatus", g.refundStatus);
    }
    Map<String, Object> orderMap(Order o) {
        List<Object> l = new ArrayList<>();
        int n = 0;
        for (OrderGoods g : o.goods) { l.add(ogMap(g)); n += g.num; }
        return m("orderId", o.id, "orderDt", dt(o.created), "orderStatus", o.status, "isCmt", o.isCmt, "payMny", money(pay(o)),
                "totalMny", money(o.total), "prodNum", "" + n, "prodList", l);
    }

    Refund refund(Req r) {
        need(r);
        for (Refund f : refunds) if (f.uid.equals(r.u.id) && f.orderId.equals(r.p.get("orderId")) && f.sid.equals(r.p.get("sid"))) { tickRefund(f); return f; }
        throw new Err("退款申请不存在");
    }
    /** The stand-in seller takes each refund step once sellerMs has passed since the last one. */
    void tickRefund(Refund f) {
        while (System.currentTimeMillis() - f.stepAt >= sellerMs) {
            if ("1".equals(f.status)) step(f, f.type == 2 ? "3" : "4", "卖家同意", f.type == 2 ? "请寄回商品并填写退货物流" : "等待卖家退款");
            else if ("5".equals(f.status)) step(f, "6", "卖家收货", "卖家已收到退货，等待退款");
            else if ("4".equals(f.status) || "6".equals(f.status)) step(f, "7", "退款成功", "退款 " + f.money + " 元已原路退回");
            else break;
            f.stepAt = sellerMs == 0 ? System.currentTimeMillis() : f.stepAt + sellerMs;
        }
    }
    void step(Refund f, String status, String action, String desc) {
        f.status = status;
        f.steps.add(0, new LinkedHashMap<>(Collections.singletonMap("action", action)));
        f.steps.get(0).put("desc", desc); f.steps.get(0).put("dt", dt(System.currentTimeMillis()));
        Order o = orders.get(f.orderId);
        for (OrderGoods g : o.goods) if (g.sid.equals(f.sid)) g.refundStatus = status;
    }
    Map<String, Object> refundMap(Refund f) {
        Order o = orders.get(f.orderId);
        OrderGoods og = null;
        for (OrderGoods g : o.goods) if (g.sid.equals(f.sid)) og = g;
        return m("orderId", f.orderId, "sid", f.sid, "prodId", f.prodId, "orderDt", dt(o.created), "refundDt", dt(f.at),
                "totalMny", money(og.price * og.num), "applyMny", f.money, "refundMny", f.money, "prodName", og.name, "specDesc", og.spec,
                "logoPic", img("g" + f.prodId), "refundStatus", f.status, "refundType", "" + f.type, "refundDesc", f.reason);
    }

    Map<String, String> addr(User u, String id) {
        for (Map<String, String> a : u.addrs) if (a.get("deliId").equals(id)) return a;
        throw new Err("地址不存在");
    }
    List<Object> looks(Req r, int kind) {
        List<String> ids = new ArrayList<>(need(r).looks.get(kind - 1).keySet());
        Collections.reverse(ids);
        if (kind == 1) return goodsIds(r, ids);
        List<Object> l = new ArrayList<>();
        for (String id : ids) l.add(videoMap(r, video(id)));
        return l;
    }
    void look(User u, int kind, String id) {
        if (u == null) return;
        u.looks.get(kind - 1).remove(id);
        u.looks.get(kind - 1).put(id, System.currentTimeMillis());
    }
    int kind(Req r) { int k = num(r.p.get("kind"), 0); if (k != 1 && k != 2) throw new Err("类型不正确"); return k; }

    // ---- the services ---------------------------------------------------------------------------------------
    Object run(String s, Req r) {
        Map<String, String> p = r.p;
        switch (s) {
            case "ads": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> a : seed.ads) if (a.get("pos").equals(p.get("type"))) l.add(a);
                return all(l);
            }
            case "adClick": adClicks.merge(must(r, "backParam", "广告不存在"), 1, Integer::sum); return null;
            case "checkUpdate": return seed.update;
            case "mainMenu": {
                List<Object> l = new ArrayList<>();
                for (Cat c : seed.categories) l.add(m("firstCateId", c.id, "firstCateName", c.name, "firstCatePicUrl", img("c" + c.id)));
                return all(l);
            }
            case "secondMenu": {
                List<Object> l = new ArrayList<>();
                for (Cat c : seed.categories) if (empty(p.get("parentId")) || "0".equals(p.get("parentId")) || c.id.equals(p.get("parentId")))
                    for (Cat sc : c.subs) l.add(m("firstCateId", c.id, "firstCateName", c.name, "secondCateId", sc.id, "secondCateName", sc.name, "secondCatePicUrl", img("c" + sc.id)));
                return all(l);
            }
            case "addressArea": return all(G.fromJson(seed.areas, List.class));
            case "firstGoods": case "secondGoods": case "brandGoods": {
                List<Goods> l = new ArrayList<>();
                for (Goods g : goods.values())
                    if (s.equals("brandGoods") ? g.bid.equals(p.get("bid")) : g.fid.equals(p.get("fid")) && (s.equals("firstGoods") || empty(p.get("sid")) || "0".equals(p.get("sid")) || g.sid.equals(p.get("sid")))) l.add(g);
                return page(r, goodsList(r, sorted(l, p.get("orderField"), p.get("orderValue"))));
            }
            case "brands": return page(r, seed.brands);
            case "mainVideos": {
                List<Object> l = new ArrayList<>();
                for (Video v : seed.videos) l.add(videoMap(r, v));
                return page(r, l);
            }
            case "videoGoods": return page(r, goodsIds(r, video(p.get("videoId")).goods));
            case "videoPlayUplaod": { Video v = video(p.get("videoId")); v.scan++; look(r.u, 2, v.id); return null; }
            case "mainKillTime": {
                List<Object> l = new ArrayList<>();
                String now = dt(killNow());
                for (Kill k : seed.kills) l.add(m("dt", k.dt, "actId", k.actId, "msPicUrl", img("kill" + k.actId), "msEndDt", dt(killEnd(k)), "curSysDt", now, "status", killState(k)));
                return all(l);
            }
            case "mainKills": {
                for (Kill k : seed.kills) if (k.actId.equals(p.get("actId"))) {
                    List<Object> l = new ArrayList<>();
                    for (KillGoods kg : k.goods) {
                        Goods g = goods(kg.prodId);
                        Set<String> want = reminders.getOrDefault(g.id, Collections.emptySet());
                        l.add(m("prodId", g.id, "prodName", g.name, "prodCode", "P" + g.id, "prodLogoPicUrl", img("g" + g.id), "orgMny", money(g.org),
                                "curMny", money(kg.mny), "discount", Math.round(kg.mny / g.org * 100) / 10.0, "saledTag", kg.sold >= kg.num ? "2" : saledTag(kg.num - kg.sold),
                                "wantUserCnt", "" + want.size(), "ifWarn", want.contains(r.key) ? "1" : "0", "curSysDt", dt(killNow()),
                                "actStartDt", dt(killStart(k)), "saledNum", "" + kg.sold, "saledPercent", kg.num == 0 ? 1.0 : (double) kg.sold / kg.num,
                                "overSaleDt", kg.soldOutAt > 0 ? "" + (kg.soldOutAt - killStart(k)) / 1000 : "0", "status", killState(k),
                                "promotionTag", g.tags, "attentionNum", "" + g.focus));
                    }
                    return page(r, l);
                }
                throw new Err("秒杀场次不存在");
            }
            case "mainKillRemind": {
                Set<String> want = reminders.computeIfAbsent(goods(p.get("prodId")).id, k -> new HashSet<>());
                if ("1".equals(p.get("on"))) want.add(r.key); else want.remove(r.key);
                return null;
            }
            case "mainActivities": {
                List<Object> l = new ArrayList<>();
                for (Act a : seed.activities) l.add(m("id", a.id, "name", a.name, "thumb", img("act" + a.id)));
                return page(r, l);
            }
            case "mainActivityGoods":
                for (Act a : seed.activities) if (a.id.equals(p.get("activityId"))) return page(r, goodsIds(r, a.goods));
                throw new Err("活动不存在");
            case "gathers": {
                Set<String> skip = new HashSet<>(Arrays.asList(String.valueOf(p.get("gids")).split("[;,]")));
                double need = shop(null).freeDeliProdMny - dbl(p.get("total"));
                List<Goods> l = new ArrayList<>();
                for (Goods g : goods.values()) if (!skip.contains(g.id) && g.stock > 0 && price(g) >= need) l.add(g);
                l.sort(Comparator.comparingDouble(this::price));
                return page(r, goodsList(r, l));
            }
            case "goodsLike": {
                List<Goods> l = new ArrayList<>(goods.values());
                l.sort((a, b) -> b.sold - a.sold);
                int pg = Math.max(1, num(p.get("a"), 1)), size = Math.max(1, num(p.get("b"), 3));
                List<Object> o = new ArrayList<>();
                for (Goods g : l.subList(Math.min(l.size(), (pg - 1) * size), Math.min(l.size(), pg * size)))
                    o.add(m("prodId", g.id, "prodName", g.name, "prodLogoPicUrl", img("g" + g.id), "curMny", money(price(g)), "orgMny", money(g.org)));
                return m("totalResults", l.size(), "talPicResults", 0, "list", o);
            }
            case "goodsDetail": {
                Goods g = goods(p.get("prodId"));
                look(r.u, 1, g.id);
                Video v = null;
                for (Video x : seed.videos) if (v == null && x.goods.contains(g.id)) v = x;
                List<Object> promos = new ArrayList<>(), specs = new ArrayList<>(), prods = new ArrayList<>();
                if (!empty(g.tags)) for (String t : g.tags.split(";")) promos.add(m("promotionName", t, "promotionTag", t));
                for (String[] sp : g.specs) specs.add(m("specLabel", sp[0], "specValue", sp[1]));
                for (Map.Entry<String, Integer> e : g.specStock.entrySet())
                    prods.add(m("specDesc", e.getKey(), "prodPicUrlList", pics(g, "g"), "curMny", money(price(g)), "orgMny", g.org, "storeNum", e.getValue(), "discount", discount(g)));
                return m("prodId", g.id, "prodCode", "P" + g.id, "prodName", g.name, "orgMny", g.org, "curMny", money(price(g)), "discount", discount(g),
                        "prodPicUrlList", pics(g, "g"), "storeNum", g.stock, "videoUnique", v == null ? "" : v.unique, "userUnique", v == null ? "" : v.user,
                        "videoUrl", v == null ? "" : base + "/page/video" + v.id, "shareUrl", base + "/page/goods" + g.id, "attentionNum", "" + g.focus,
                        "saledNum", "" + g.sold, "isFocus", follows(r, "1:" + g.id) ? 1 : 0, "promotionList", promos, "specList", specs, "specProdPropList", prods);
            }
            case "goodsParam": {
                Goods g = goods(p.get("prodId"));
                List<Object> l = new ArrayList<>();
                for (String[] a : g.params) l.add(m("paramName", a[0], "paramDesc", a[1]));
                return m("prodDescPicUrls", pics(g, "gd"), "paramList", l, "custSrvDesc", seed.custSrvDesc);
            }
            case "goodsSpec": {
                Goods g = goods(p.get("prodId"));
                String spec = p.get("specDesc");
                if (!g.specStock.containsKey(spec)) throw new Err("该规格不存在");
                int st = g.specStock.get(spec);
                return m("specId", g.id + "-" + (new ArrayList<>(g.specStock.keySet()).indexOf(spec) + 1), "prodPicUrlList", pics(g, "g"),
                        "specCurMny", money(price(g)), "specOrgMny", g.org, "discount", discount(g), "storeNum", st, "saledTag", saledTag(st));
            }
            case "goodsComments": {
                goods(p.get("prodId"));
                List<Object> l = new ArrayList<>();
                int total = 0, withPics = 0;
                for (int i = seed.comments.size() - 1; i >= 0; i--) {
                    Comment c = seed.comments.get(i);
                    if (!c.prodId.equals(p.get("prodId"))) continue;
                    total++;
                    if (!empty(c.pics)) withPics++;
                    if ("1".equals(p.get("type")) && empty(c.pics)) continue;
                    l.add(m("cmtId", c.id, "cmtUserId", c.uid, "cmtUserName", c.uname, "thumb", c.thumb, "cmtContent", c.content, "cmtTargetProp", c.spec,
                            "orderDt", c.dt, "cmtDt", c.dt, "cmtScore", c.score, "useCnt", c.useful.size(), "cmtPicUrl", empty(c.pics) ? null : c.pics));
                }
                Map<String, Object> res = page(r, l);
                res.put("totalResults", total); res.put("talPicResults", withPics);
                return res;
            }
            case "goodsCommentUseful":
                for (Comment c : seed.comments) if (c.id.equals(p.get("cmtId"))) {
                    if (!c.useful.add(r.key)) throw new Err("您已经点过有用了");
                    return null;
                }
                throw new Err("评论不存在");
            case "focus": {
                User u = need(r);
                int kind = kind(r);
                boolean on = "1".equals(p.get("state"));
                for (String id : must(r, "targetIds", "请选择关注对象").split("[;,]")) {
                    if (kind == 1) goods(id); else video(id);
                    boolean changed = on ? u.follows.add(kind + ":" + id) : u.follows.remove(kind + ":" + id);
                    if (changed && kind == 1) goods(id).focus += on ? 1 : -1;
                }
                return null;
            }
            case "carts": {
                List<Item> cart = cart(r.key);
                List<Object> groups = new ArrayList<>();
                for (Shop sh : seed.shops) {
                    List<Object> l = new ArrayList<>();
                    double total = 0;
                    for (Item i : cart) {
                        Goods g = goods.get(i.prodId);
                        if (!g.shop.equals(sh.shopId)) continue;
                        total += price(g) * i.num;
                        l.add(m("prodId", g.id, "prodName", g.name, "prodLogoPicUrl", pics(g, "g"), "specDesc", i.spec, "curMny", price(g), "orgMny", money(g.org),
                                "cartNum", i.num, "prodStoreNum", "" + stock(g, i.spec), "check", 1, "promotionTag", g.tags, "saledTag", saledTag(stock(g, i.spec))));
                    }
                    if (!l.isEmpty()) groups.add(m("shopId", sh.shopId, "shopName", sh.shopName, "freeDeliProdMny", sh.freeDeliProdMny, "deliMny", sh.deliMny,
                            "prodTotalMny", money(total), "size", l.size(), "prodStd", l));
                }
                return page(r, groups);
            }
            case "cartMag": {
                List<Item> cart = cart(r.key), l = items(p.get("goods"));
                String opt = p.get("opt");
                if (l.isEmpty()) throw new Err("请选择商品");
                for (Item i : l) {
                    if ("1".equals(opt)) addTo(cart, i);
                    else if ("2".equals(opt)) {
                        Item have = find(cart, i.prodId, i.spec);
                        if (have == null) throw new Err("购物车中没有该商品");
                        check(i); have.num = i.num;
                    } else if ("3".equals(opt)) { Item have = find(cart, i.prodId, i.spec); if (have != null) cart.remove(have); }
                    else throw new Err("操作不正确");
                }
                return cartNum(cart);
            }
            case "cartSyn": {
                need(r);
                List<Item> mine = cart(r.key), dev = carts.remove(r.dev);
                if (dev != null) for (Item i : dev) try { addTo(mine, i); } catch (Err e) { /* sold out since: dropped */ }
                return null;
            }
            case "addressDefault":
                for (Map<String, String> a : need(r).addrs) if ("1".equals(a.get("defaultDeli"))) return a;
                throw new Err("暂无默认地址");
            case "payWays": shop(p.get("shopId")); return all(seed.payWays);
            case "coupons": {
                User u = need(r);
                String json = p.get("goodsJson");
                double total = 0;
                for (Item i : items(json)) total += price(goods(i.prodId)) * i.num;
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> c : u.coupons) {
                    int st = couponStatus(c, empty(json) ? Double.MAX_VALUE : total);
                    if (!empty(json) && st > 1) continue;
                    Map<String, Object> o = new LinkedHashMap<>(c);
                    o.remove("used"); o.put("couponStatus", st);
                    l.add(o);
                }
                return page(r, l);
            }
            case "orderCreate": {
                User u = need(r);
                Shop sh = shop(must(r, "shopId", "店铺不存在"));
                List<Item> l = items(p.get("goods"));
                if (l.isEmpty()) throw new Err("请选择商品");
                Order o = new Order();
                o.payWay = payWay(r);
                o.deliName = must(r, "deliName", "请填写收货地址"); o.deliTel = must(r, "deliTel", "请填写收货地址"); o.deliAddr = must(r, "deliAddr", "请填写收货地址");
                for (Item i : l) o.total += price(check(i)) * i.num;
                o.postage = o.total >= sh.freeDeliProdMny ? 0 : sh.deliMny;
                if (!empty(p.get("couponId"))) {
                    Map<String, Object> c = coupon(u, p.get("couponId"));
                    if (couponStatus(c, o.total) != 1) throw new Err("该优惠券不可用");
                    c.put("used", true); o.couponId = p.get("couponId"); o.couponName = (String) c.get("couponName"); o.coupon = dbl((String) c.get("couponMny"));
                }
                o.id = id(); o.uid = u.id; o.created = System.currentTimeMillis();
                o.invoiceType = empty(p.get("invoiceType")) ? "0" : p.get("invoiceType"); o.invoiceTitle = p.get("invoiceTitle"); o.invoiceContent = p.get("invoiceContent");
                List<Item> cart = cart(r.key);
                for (Item i : l) {
                    Goods g = goods.get(i.prodId);
                    OrderGoods og = new OrderGoods();
                    og.sid = o.id + "-" + (o.goods.size() + 1); og.prodId = g.id; og.name = g.name; og.spec = i.spec; og.tags = g.tags; og.price = price(g); og.num = i.num;
                    o.goods.add(og);
                    KillGoods kg = kill(g.id);
                    if (kg != null && (kg.sold += i.num) >= kg.num) kg.soldOutAt = killNow();
                    g.stock -= i.num; g.sold += i.num;
                    if (g.specStock.containsKey(i.spec)) g.specStock.put(i.spec, g.specStock.get(i.spec) - i.num);
                    Item have = find(cart, i.prodId, i.spec);
                    if (have != null && (have.num -= i.num) <= 0) cart.remove(have);
                }
                orders.put(o.id, o);
                return payMap(o);
            }
            case "pay": {
                Order o = order(r);
                if (!"1".equals(o.status)) throw new Err("订单不是待支付状态");
                return payMap(o);
            }
            case "mineOrders": {
                User u = need(r);
                String type = p.get("type");
                List<Object> l = new ArrayList<>();
                List<Order> os = new ArrayList<>(orders.values());
                Collections.reverse(os);
                for (Order o : os) {
                    if (!o.uid.equals(u.id)) continue;
                    tick(o);
                    if ("1".equals(type) && !"1".equals(o.status) || "2".equals(type) && !"5".equals(o.status) && !"6".equals(o.status)
                            || "3".equals(type) && !("7".equals(o.status) && "0".equals(o.isCmt))) continue;
                    l.add(orderMap(o));
                }
                return page(r, l);
            }
            case "orderDetail": {
                Order o = order(r);
                Map<String, Object> d = orderMap(o);
                d.putAll(m("deliName", o.deliName, "deliTel", o.deliTel, "deliAddr", o.deliAddr, "payType", o.payWay, "invoiceType", o.invoiceType,
                        "invoiceTitle", o.invoiceTitle, "invoiceContent", o.invoiceContent, "couponId", o.couponId, "couponName", o.couponName,
                        "couponMny", money(o.coupon), "postageMny", money(o.postage),
                        "invalidDt", "1".equals(o.status) ? "" + Math.max(0, 30 - (System.currentTimeMillis() - o.created) / 60_000) : "0"));
                return d;
            }
            case "orderGoodses": {
                List<Object> l = new ArrayList<>();
                for (OrderGoods g : order(r).goods) l.add(ogMap(g));
                return all(l);
            }
            case "orderLogistics": {
                Order o = order(r);
                if (o.logisNum == null) throw new Err("订单尚未发货");
                return m("orderId", o.id, "logisName", "顺丰速运", "logisNum", o.logisNum, "logisDt", dt(o.paidAt + sellerMs), "logisDtl", "商品已发出");
            }
            case "orderCancel": {
                Order o = order(r);
                if (!"1".equals(o.status)) throw new Err("订单不能取消");
                o.status = "3"; release(o);
                return null;
            }
            case "orderConfirm": {
                Order o = order(r);
                if (!"6".equals(o.status)) throw new Err("订单尚未发货");
                o.status = "7";
                return null;
            }
            case "orderComment": {
                Order o = order(r);
                if (!"7".equals(o.status) || !"0".equals(o.isCmt)) throw new Err("该订单不能评价");
                JsonArray a = new JsonParser().parse(must(r, "commentsJson", "请填写评价")).getAsJsonArray();
                List<Comment> add = new ArrayList<>();
                for (JsonElement e : a) {
                    JsonObject c = e.getAsJsonObject();
                    OrderGoods og = null;
                    for (OrderGoods g : o.goods) if (g.sid.equals(str(c, "sid")) || og == null && g.prodId.equals(str(c, "id"))) og = g;
                    String desc = str(c, "desc");
                    if (og == null) throw new Err("评价的商品不在订单中");
                    if (empty(desc)) throw new Err("请填写评价内容");
                    Comment cm = new Comment();
                    boolean anon = "1".equals(str(c, "anonymous"));
                    cm.id = id(); cm.prodId = og.prodId; cm.uid = r.u.id; cm.uname = anon ? "匿名用户" : r.u.nick; cm.thumb = anon ? img("anonymous") : r.u.head;
                    cm.content = desc; cm.spec = og.spec; cm.dt = dt(System.currentTimeMillis()); cm.pics = str(c, "picUrl");
                    cm.score = Math.max(1, Math.min(5, num(str(c, "score"), 5)));
                    add.add(cm);
                }
                seed.comments.addAll(add);
                o.isCmt = "1";
                return null;
            }
            case "orderRefund": {
                Order o = order(r);
                if (!Arrays.asList("5", "6", "7").contains(o.status)) throw new Err("该订单不能申请售后");
                OrderGoods og = null;
                for (OrderGoods g : o.goods) if (g.sid.equals(p.get("sid")) && g.prodId.equals(p.get("prodId"))) og = g;
                if (og == null) throw new Err("商品不在订单中");
                if (!"0".equals(og.refundStatus)) throw new Err("该商品已申请售后");
                double mny = dbl(p.get("money"));
                if (mny <= 0 || mny > og.price * og.num + 1e-6) throw new Err("退款金额不正确");
                int type = num(p.get("type"), 0);
                if (type != 1 && type != 2) throw new Err("请选择退款类型");
                Refund f = new Refund();
                f.orderId = o.id; f.sid = og.sid; f.prodId = og.prodId; f.uid = o.uid; f.type = type; f.reason = must(r, "reason", "请填写退款原因");
                f.money = money(mny); f.pics = p.get("picUrls"); f.at = f.stepAt = System.currentTimeMillis();
                refunds.add(f);
                step(f, "1", "提交申请", (type == 1 ? "仅退款，" : "退款退货，") + "原因：" + f.reason + "，金额：" + f.money + " 元");
                return null;
            }
            case "orderRefunds": {
                User u = need(r);
                List<Object> l = new ArrayList<>();
                for (int i = refunds.size() - 1; i >= 0; i--) if (refunds.get(i).uid.equals(u.id)) { tickRefund(refunds.get(i)); l.add(refundMap(refunds.get(i))); }
                return page(r, l);
            }
            case "orderRefundDetail": { Refund f = refund(r); Map<String, Object> d = refundMap(f); d.put("process", f.steps); return d; }
            case "orderRefundLogis": {
                Refund f = refund(r);
                if (!"3".equals(f.status)) throw new Err("当前不需要寄回商品");
                f.logisName = must(r, "logisName", "请填写物流公司"); f.logisNum = must(r, "logisNum", "请填写运单号");
                step(f, "5", "寄回商品", f.logisName + " " + f.logisNum);
                f.stepAt = System.currentTimeMillis();
                return null;
            }
            // ---- account ----
            case "signCode": {
                String tel = must(r, "tel", "请输入手机号");
                if (!tel.matches("1\\d{10}")) throw new Err("手机号格式不正确");
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(tel, new String[]{code, "" + System.currentTimeMillis()});
                System.out.println("SMS code for " + tel + ": " + code);
                return null;
            }
            case "signCodeValidate": {
                String tel = must(r, "tel", "请输入手机号");
                String[] c = codes.get(tel);
                if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > 10 * 60_000L) throw new Err("请先获取验证码");
                if (!c[0].equals(p.get("code"))) throw new Err("验证码错误");
                codes.remove(tel);
                String t = UUID.randomUUID().toString().replace("-", "");
                smsTokens.put(t, tel);
                return m("smsValidateToken", t, "succMsg", "验证成功");
            }
            case "signUpFast": {
                String tel = smsTel(r);
                if (!tel.equals(p.get("tel"))) throw new Err("手机号与验证的不一致");
                newUser(tel, p.get("pwd"), p.get("rcmCode"));
                return null;
            }
            case "signIn": {
                String acc = must(r, "account", "请输入账号");
                User u = byTel(acc);
                for (User x : users.values()) if (u == null && acc.equals(x.name)) u = x;
                if (u == null) throw new Err("账号不存在");
                if (!u.pwd.equals(p.get("pwd"))) throw new Err("密码错误");
                return sign(u);
            }
            case "otherSignIn": {
                String uid = openIds.get(must(r, "openId", "授权失败"));
                if (uid == null) throw new Err("该账号尚未绑定手机号");
                return sign(users.get(uid));
            }
            case "otherSignBind": case "otherSignUp": {
                String openId = must(r, "openId", "授权失败"), tel = smsTel(r);
                if (!tel.equals(p.get("tel"))) throw new Err("手机号与验证的不一致");
                if (openIds.containsKey(openId)) throw new Err("该账号已绑定");
                User u = s.equals("otherSignUp") ? newUser(tel, p.get("pwd"), p.get("rcmCode")) : byTel(tel);
                if (u == null) throw new Err("该手机号未注册");
                openIds.put(openId, u.id);
                return sign(u);
            }
            case "signOut": tokens.remove(p.get("token")); return null;
            case "userDetail": {
                User u = need(r);
                return m("userId", u.id, "userTel", u.tel, "nickName", u.nick, "headPic", u.head, "sex", u.sex, "birthday", u.birthday, "sign", "", "address", "");
            }
            case "userUpdate": {
                List<String> fields = Arrays.asList(must(r, "mgrField", "没有要修改的内容").split(","));
                if (fields.contains("userPwd")) {
                    String pwd = p.get("userPwd");
                    User u = p.containsKey("smsValidateToken") ? byTel(smsTel(r)) : need(r);
                    if (u == null) throw new Err("该手机号未注册");
                    if (!p.containsKey("smsValidateToken") && !u.pwd.equals(p.get("userOldPwd"))) throw new Err("原密码错误");
                    if (empty(pwd) || pwd.length() < 6) throw new Err("密码至少6位");
                    u.pwd = pwd;
                    return null;
                }
                User u = need(r);
                if (fields.contains("userTel")) {
                    String tel = must(r, "userTel", "请输入手机号");
                    if (byTel(tel) != null) throw new Err("该手机号已注册");
                    u.tel = tel;
                }
                if (fields.contains("headPic") && !empty(p.get("headPic"))) u.head = p.get("headPic");
                if (fields.contains("nickName")) u.nick = must(r, "nickName", "请输入昵称");
                if (fields.contains("sex")) u.sex = String.valueOf(p.get("sex"));
                if (fields.contains("birthday")) u.birthday = String.valueOf(p.get("birthday"));
                return null;
            }
            case "upload": {
                if (r.file == null || r.file.length == 0) throw new Err("请选择图片");
                String name = id() + (r.fileType.contains("png") ? ".png" : ".jpg");
                files.put(name, new Object[]{r.file, r.fileType});
                return m("picPath", base + "/files/" + name);
            }
            case "addresses": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> a : need(r).addrs) if ("1".equals(a.get("defaultDeli"))) l.add(0, a); else l.add(a);
                return page(r, l);
            }
            case "addressAddOrUpdate": {
                User u = need(r);
                Map<String, String> a = empty(p.get("deliId")) ? new LinkedHashMap<>() : addr(u, p.get("deliId"));
                String name = must(r, "deliName", "请填写收货人"), tel = must(r, "deliTel", "请填写联系电话"),
                        area = must(r, "deliArea", "请选择所在地区"), ad = must(r, "deliAddr", "请填写详细地址");
                if (a.isEmpty()) { a.put("deliId", id()); u.addrs.add(a); }
                a.put("deliName", name); a.put("deliTel", tel); a.put("deliArea", area); a.put("deliAddr", ad); a.put("deliDtlAddr", area + " " + ad);
                boolean def = "true".equals(p.get("isDefault")) || "1".equals(p.get("isDefault")) || u.addrs.size() == 1;
                if (def) for (Map<String, String> x : u.addrs) x.put("defaultDeli", x == a ? "1" : "0");
                else a.putIfAbsent("defaultDeli", "0");
                return null;
            }
            case "addressDelete": {
                User u = need(r);
                Map<String, String> a = addr(u, p.get("deliId"));
                u.addrs.remove(a);
                if ("1".equals(a.get("defaultDeli")) && !u.addrs.isEmpty()) u.addrs.get(0).put("defaultDeli", "1");
                return null;
            }
            // ---- mine ----
            case "focusGoods": case "focusVideos": {
                int kind = s.equals("focusGoods") ? 1 : 2;
                List<String> ids = new ArrayList<>();
                for (String f : need(r).follows) if (f.startsWith(kind + ":")) ids.add(0, f.substring(2));
                if (kind == 1) return page(r, goodsIds(r, ids));
                List<Object> l = new ArrayList<>();
                for (String id : ids) l.add(videoMap(r, video(id)));
                return page(r, l);
            }
            case "lookGoods": return page(r, looks(r, 1));
            case "lookVideos": return page(r, looks(r, 2));
            case "lookDelete": {
                if (need(r).looks.get(kind(r) - 1).remove(p.get("id")) == null) throw new Err("浏览记录不存在");
                return null;
            }
            case "lookClear": need(r).looks.get(kind(r) - 1).clear(); return null;
            case "messages": return page(r, need(r).msgs);
            case "messageDetail":
                for (Map<String, Object> msg : need(r).msgs) if (msg.get("id").equals(p.get("id"))) return msg;
                throw new Err("消息不存在");
            case "messageOpt": {
                User u = need(r);
                String op = p.get("op");
                if (!"3".equals(op) && !"4".equals(op)) throw new Err("操作不正确");
                Set<String> ids = new HashSet<>(Arrays.asList(must(r, "ids", "请选择消息").split("[;,]")));
                for (Iterator<Map<String, Object>> it = u.msgs.iterator(); it.hasNext(); ) {
                    Map<String, Object> msg = it.next();
                    if (!ids.contains(msg.get("id"))) continue;
                    if ("3".equals(op)) it.remove(); else if ("0".equals(msg.get("state"))) msg.put("state", "1");
                }
                return null;
            }
            case "promoteRule": {
                User u = need(r);
                return m("rcmCode", u.rcm, "inviteFriendCnt", "" + u.invites, "qrUrl", base + "/page/invite?code=" + u.rcm,
                        "actPicUrl", seed.promote.get("actPicUrl"), "actRule", seed.promote.get("actRule"), "hasPrivate", "0");
            }
            case "promoteGift": {
                User u = need(r);
                if (u.giftTaken) throw new Err("奖励已领取");
                return m("giftName", seed.promote.get("giftName"), "giftDesc", seed.promote.get("giftDesc"), "giftPicUrl", seed.promote.get("giftPicUrl"),
                        "giftPayMny", seed.promote.get("giftPayMny"), "fromRcmCode", u.from);
            }
            case "promoteOrderCreate": {
                User u = need(r), from = null;
                if (u.giftTaken) throw new Err("奖励已领取");
                String code = must(r, "rcmCode", "请输入邀请码");
                for (User x : users.values()) if (x != u && code.equalsIgnoreCase(x.rcm)) from = x;
                if (from == null) throw new Err("邀请码无效");
                Order o = new Order();
                o.payWay = payWay(r);
                o.deliName = must(r, "deliName", "请填写收货地址"); o.deliTel = must(r, "deliTel", "请填写收货地址"); o.deliAddr = must(r, "deliAddr", "请填写收货地址");
                o.id = id(); o.uid = u.id; o.created = System.currentTimeMillis(); o.invoiceType = "0";
                o.postage = dbl(seed.promote.get("giftPayMny"));
                OrderGoods og = new OrderGoods();
                og.sid = o.id + "-1"; og.prodId = "gift"; og.name = seed.promote.get("giftName"); og.spec = ""; og.tags = "赠品"; og.num = 1;
                o.goods.add(og);
                orders.put(o.id, o);
                u.giftTaken = true;
                return payMap(o);
            }
            case "helpCenter": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> h : seed.help) if (h.get("type").equals(p.get("type"))) l.add(h);
                return page(r, l);
            }
            case "customerTels": return page(r, seed.tels);
            case "feedback": {
                String c = must(r, "content", "请填写反馈内容");
                if (c.length() > 100) throw new Err("反馈内容不能超过100字");
                feedbacks.add(new String[]{r.key, p.get("type"), c, p.get("contact")});
                return null;
            }
            default: throw new Err("未知服务 " + s);
        }
    }
}
