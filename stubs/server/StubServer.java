// Stand-in for the JL API server and the Only server (outside servers): one small program that serves
// both on 127.0.0.1. JL API: form-encoded POSTs under /Api/..., signed as SdkUtils.buildSign does
// (values sorted by key, then the app key, md5), answered in the shapes ResponseParser and JLApi read.
// Only server: GETs under /only/..., signed as EncryptUtils.genSign does (md5 of k=v&... + app key).
// It keeps sessions, SMS codes, accounts, game tokens, orders and every request it got in memory.
// App id and keys come from the shipped only_sdk.properties.
// Run: java stubs/server/StubServer.java 18765 [assetsDir]   (assetsDir defaults to src/main/assets)
// Tests: StubServer.ensureStarted() starts it in-process once, on the port of the "onlyserver" setting.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {

    /** Platform coins per yuan (GetPay "rate"). */
    private static final int RATE = 10;
    /** Pay channels offered by GetPay: paychar, payname. */
    private static final String[][] CHANNELS = {{"alipaywap", "Alipay"}, {"wechat", "WeChat Pay"}, {"platform", "Platform coins"}};
    private static final Pattern PAIR = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\]\\s]+)");

    private static StubServer started;

    static class Account {
        String uid, uname, pwd;
        boolean verified;
        int coins;
    }

    static class Session {
        String token;
        Account user;
    }

    private final HttpServer http;
    private final String base, appId, appKey, demoKey;
    private final Random random = new Random();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> gameTokens = new HashMap<String, String>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Integer> onlyUsers = new HashMap<String, Integer>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<String, List<Map<String, String>>>();
    private File updateFile;
    private int updateVersionCode, updateType;

    public StubServer(int port, File assetsDir) throws IOException {
        Properties only = load(new File(assetsDir, "only_sdk.properties"));
        appId = only.getProperty("appid");
        appKey = only.getProperty("appkey");
        demoKey = only.getProperty("demo_appkey");
        base = "http://127.0.0.1:" + port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new StubServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "src/main/assets"));
        System.out.println("stub server on http://127.0.0.1:" + args[0]);
    }

    /** Starts the server in-process once, on the port of the shipped "onlyserver" setting. */
    public static synchronized StubServer ensureStarted() {
        if (started == null) {
            try {
                File assets = new File("src/main/assets");
                int port = URI.create(load(new File(assets, "only_sdk.properties")).getProperty("onlyserver")).getPort();
                started = new StubServer(port, assets);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return started;
    }

    /** A newer package: /only/device offers it (with updateType) to devices reporting an older versionCode. */
    public synchronized void setUpdatePackage(File file, int versionCode, int updateType) {
        this.updateFile = file;
        this.updateVersionCode = versionCode;
        this.updateType = updateType;
    }

    /** The parameters of every request received on a path (e.g. "/Api/Member/online", "/only/stat"), oldest first. */
    public synchronized List<Map<String, String>> getRequests(String path) {
        List<Map<String, String>> got = requests.get(path);
        return got == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(got);
    }

    public String getBaseUrl() {
        return base;
    }

    // ---- HTTP ----

    public void handle(HttpExchange ex) throws IOException {
        Object[] reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new TreeMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
            synchronized (this) {
                List<Map<String, String>> got = requests.get(path);
                if (got == null) requests.put(path, got = new ArrayList<Map<String, String>>());
                got.add(Collections.unmodifiableMap(new TreeMap<String, String>(p)));
                reply = route(path, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Object[]{500, "text/plain", String.valueOf(e)};
        }
        byte[] body = reply[2] instanceof byte[] ? (byte[]) reply[2] : ((String) reply[2]).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", (String) reply[1]);
        ex.sendResponseHeaders((Integer) reply[0], body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object[] route(String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/Api/")) return json(jl(path, p));
        if (path.startsWith("/only/")) {
            if (path.equals("/only/package")) {
                return updateFile == null ? page(404, "No package") : new Object[]{200,
                        "application/vnd.android.package-archive", Files.readAllBytes(updateFile.toPath())};
            }
            return json(only(path, p));
        }
        return page(path, p);
    }

    // ---- JL API ----

    private String jl(String path, Map<String, String> p) throws IOException {
        if (!appId.equals(p.get("appid"))) return fail("unknown appid");
        if (!jlSign(p).equalsIgnoreCase(String.valueOf(p.get("sign")))) return fail("sign error");
        if (path.equals("/Api/Common/SdkInit") || path.equals("/Api/Common/FusionInit")) return init(p);
        if (path.equals("/Api/PayBack/VerBack")) {
            Map<String, String> order = orders.get(p.get("billno"));
            if (order == null) return fail("unknown order");
            return ok(obj("billno", p.get("billno"), "status", order.get("status")), "order found");
        }
        Session s = sessions.get(p.get("sessid"));
        String token = p.get("token");
        if (s == null || (p.containsKey("token") && !s.token.equals(token)
                && !(s.user != null && String.valueOf(token).equals(gameTokens.get(s.user.uid))))) {
            return fail("session expired, please init again");
        }
        if (path.equals("/Api/Common/SdkUpdate")) {
            boolean newer = updateFile != null && number(p.get("pkversion")) < updateVersionCode;
            return ok(obj("announcemenstatus", false, "announcementurl", "",
                    "updatecontent", newer ? "version " + updateVersionCode : "", "newversion", newer,
                    "versionurl", newer ? base + "/only/package" : "", "updatetype", newer ? "" + updateType : "0"), "ok");
        }
        if (path.equals("/Api/Common/RequestSMS")) {
            String mobile = p.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) return fail("invalid phone number");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, code);
            return ok(obj("code", code), "code sent");
        }
        if (path.equals("/Api/Common/Register")) {
            String uname = p.get("uname"), pwd = p.get("password"), code = p.get("verifycode");
            if (empty(uname) || empty(pwd)) return fail("account and password are required");
            if (!empty(code) && !code.equals(smsCodes.get(uname))) return fail("wrong verification code");
            if (accounts.containsKey(uname)) return fail("account already exists");
            smsCodes.remove(uname);
            return login(s, newAccount(uname, uname, pwd), "register success");
        }
        if (path.equals("/Api/Common/Login")) {
            Account a = accounts.get(p.get("uname"));
            if (a == null || !a.pwd.equals(p.get("password"))) return fail("wrong account or password");
            return login(s, a, "login success");
        }
        if (path.equals("/Api/Common/ResetPwd")) {
            String mobile = p.get("mobile");
            Account a = accounts.get(mobile);
            if (a == null) return fail("unknown account");
            if (empty(p.get("verifycode")) || !p.get("verifycode").equals(smsCodes.remove(mobile))) {
                return fail("wrong verification code");
            }
            a.pwd = String.format("%08d", random.nextInt(100000000));
            return ok(obj("uname", a.uname, "pwd", a.pwd), "password reset");
        }
        if (path.equals("/Api/Common/FusionLogin")) {
            Map<String, String> v = flatJson(p.get("verinfo"));
            String openid = v.get("openid");
            if (empty(openid) || empty(v.get("authtoken"))) return fail("channel login data missing");
            Account a = accounts.get("union:" + openid);
            if (a == null) a = newAccount("union:" + openid, empty(v.get("username")) ? openid : v.get("username"), "");
            return login(s, a, "login success");
        }
        if (path.equals("/Api/Rolemember/Roleinfo")) {
            if (user(p.get("uid")) == null) return fail("unknown user");
            if (empty(p.get("roleid"))) return fail("role id is required");
            return ok(obj(), "role saved");
        }
        if (path.equals("/Api/Member/ThirdInfo")) {
            if (empty(p.get("openid")) || empty(p.get("userid"))) return fail("third account data missing");
            return ok(obj("uid", p.get("userid")), "bound");
        }
        // The rest needs a logged-in session.
        Account a = s.user;
        if (a == null) return fail("please log in first");
        if (path.equals("/Api/Member/Loginout")) {
            s.user = null;
            return ok(obj(), "logged out");
        }
        if (path.equals("/Api/Member/Isshiming")) {
            return a.verified ? ok(obj("uid", a.uid), "verified") : fail("not verified");
        }
        if (path.equals("/Api/Member/online")) {
            if (!a.uid.equals(p.get("uid"))) return fail("unknown user");
            return ok(obj(), "online time saved");
        }
        if (path.equals("/Api/Member/GetPay")) {
            List<String> list = new ArrayList<String>();
            for (String[] c : CHANNELS) list.add(obj("paychar", c[0], "payname", c[1], "overdrawn", 0).toString());
            return ok(obj("glod", a.coins, "money", a.coins / RATE, "rate", RATE, "activity", "", "purl", "",
                    "paylist", new Raw(list.toString()), "reward", new Raw("[]")), "ok");
        }
        double amount = number(p.get("amount"));
        if (!(amount > 0)) return fail("invalid amount");
        if (path.equals("/Api/Member/FusionPay")) {
            String id = newOrder(p, a, "unpaid");
            return ok(obj("uid", a.uid, "orderid", id, "payself", "0", "purl", base + "/pay?orderid=" + id,
                    "notifyurl", base + "/Api/PayBack/Notify"), "order created");
        }
        if (path.equals("/Api/Member/CenterToPay")) {
            if (!empty(p.get("uid")) && !a.uid.equals(p.get("uid"))) return fail("please log in first");
            String paychar = p.get("paychar");
            boolean known = false;
            for (String[] c : CHANNELS) known |= c[0].equals(paychar);
            if (!known) return fail("unknown pay channel");
            String status = "unpaid";
            if (paychar.equals("platform")) {
                int coins = (int) Math.round(amount * RATE);
                if (a.coins < coins) return fail("not enough platform coins");
                a.coins -= coins;
                status = "paid";
            }
            String id = newOrder(p, a, status);
            String url = base + "/pay?orderid=" + id;
            return ok(obj("PayUrl", url, "Billno", id, "mchntOrderNo", p.get("billno"),
                    "extinfo", obj("mz", p.get("amount"), "oid", id, "sessid", p.get("sessid"), "spid", appId,
                            "spurl", url, "sign", md5(id + p.get("amount") + appKey))), "order created");
        }
        return fail("unknown api " + path);
    }

    private String init(Map<String, String> p) {
        String sessid = md5(p.get("udid") + System.nanoTime() + random.nextLong()).substring(0, 16);
        Session s = new Session();
        s.token = md5(sessid + appKey + random.nextLong());
        sessions.put(sessid, s);
        return ok(obj("sessid", sessid, "token", s.token, "qq", "", "phone", "", "userfloat", "1",
                "libaofloat", "0", "servicefloat", "0", "tuijianfloat", "0"), "init success");
    }

    /** Logs the account in on the session and gives it a fresh game token (kept for the Only auth). */
    private String login(Session s, Account a, String msg) {
        s.user = a;
        String time = "" + System.currentTimeMillis() / 1000;
        String gametoken = md5(a.uid + time + appKey + random.nextLong());
        gameTokens.put(a.uid, gametoken);
        return ok(obj("gametoken", gametoken, "time", time, "uid", a.uid, "uname", a.uname, "pwd", a.pwd,
                "userurl", base + "/user?uid=" + a.uid, "orderurl", base + "/orders?uid=" + a.uid,
                "libaourl", base + "/gift", "service", base + "/service", "tuijian", base + "/recommend",
                "valid", a.verified ? "" : base + "/valid?uid=" + a.uid, "gameurl", base + "/game/index.html"), msg);
    }

    private Account newAccount(String key, String uname, String pwd) {
        Account a = new Account();
        a.uid = "" + (100001 + accounts.size());
        a.uname = uname;
        a.pwd = pwd;
        accounts.put(key, a);
        return a;
    }

    private Account user(String uid) {
        for (Account a : accounts.values()) if (a.uid.equals(uid)) return a;
        return null;
    }

    private String newOrder(Map<String, String> p, Account a, String status) {
        String id = "JL" + System.currentTimeMillis() + (orders.size() + 1);
        Map<String, String> order = new TreeMap<String, String>(p);
        order.put("orderid", id);
        order.put("uid", a.uid);
        order.put("status", status);
        orders.put(id, order);
        return id;
    }

    private String jlSign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("sign")) sb.append(e.getValue());
        return md5(sb.append(appKey).toString());
    }

    private static String ok(Raw data, String msg) {
        return obj("result", true, "msg", msg, "data", data).toString();
    }

    private static String fail(String msg) {
        return obj("result", false, "msg", msg).toString();
    }

    // ---- Only server ----

    private String only(String path, Map<String, String> p) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().equals("sign")) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!appId.equals(p.get("appId"))) return obj("code", 0, "msg", "unknown appId").toString();
        if (!md5(sb + appKey).equalsIgnoreCase(String.valueOf(p.get("sign")))) {
            return obj("code", 0, "msg", "sign error").toString();
        }
        if (path.equals("/only/stat") || path.equals("/only/oaid")) return obj("code", 1).toString();
        if (path.equals("/only/device")) {
            String gameUrl = base + "/game/index.html?appId=" + enc(appId) + "&channelId=" + enc(p.get("channelId"))
                    + "&deviceId=" + enc(p.get("deviceId"));
            boolean older = updateFile != null && number(p.get("versionCode")) < updateVersionCode;
            return obj("code", 1, "data", obj("gameUrl", gameUrl, "updateType", older ? updateType : 0,
                    "updateUrl", older ? base + "/only/package" : "",
                    "packageSign", older ? md5(Files.readAllBytes(updateFile.toPath())) : "", "shadowType", 0)).toString();
        }
        if (path.equals("/only/auth")) {
            Map<String, String> ext = flatJson(p.get("extension"));
            String account;
            if (ext.containsKey("playerId")) {
                account = ext.get("playerId");
                if (!md5(account + demoKey).equalsIgnoreCase(String.valueOf(ext.get("sign")))) {
                    return obj("code", 2, "msg", "bad login sign").toString();
                }
            } else if (ext.containsKey("uid")) {
                account = ext.get("uid");
                String token = gameTokens.get(account);
                if (token == null || !token.equals(ext.get("token"))) return obj("code", 2, "msg", "bad login token").toString();
            } else {
                return obj("code", 2, "msg", "unknown login data").toString();
            }
            String key = p.get("channelId") + ":" + account;
            Integer id = onlyUsers.get(key);
            boolean isNew = id == null;
            if (isNew) onlyUsers.put(key, id = 10001 + onlyUsers.size());
            return obj("code", 1, "data", obj("userID", id, "isNewUser", isNew, "accountChannelId", account)).toString();
        }
        return obj("code", 0, "msg", "unknown path " + path).toString();
    }

    // ---- Pages (game, pay, user center, real-name check) ----

    private Object[] page(String path, Map<String, String> p) {
        if (path.equals("/game/index.html")) return page(200, "Game " + p.get("appId") + " on channel " + p.get("channelId"));
        if (path.equals("/pay")) {
            Map<String, String> o = orders.get(p.get("orderid"));
            return o == null ? page(404, "No such order")
                    : page(200, "Order " + o.get("orderid") + ": " + o.get("amount") + " yuan, " + o.get("status"));
        }
        if (path.equals("/valid") || path.equals("/user") || path.equals("/orders")) {
            Account a = user(p.get("uid"));
            if (a == null) return page(404, "No such user");
            if (path.equals("/valid")) {
                a.verified = true;
                return page(200, "Real-name check done for " + a.uname);
            }
            int n = 0;
            for (Map<String, String> o : orders.values()) if (a.uid.equals(o.get("uid"))) n++;
            return page(200, "Account " + a.uname + " (" + a.uid + "): " + a.coins + " coins, " + n + " orders");
        }
        if (path.equals("/gift") || path.equals("/service") || path.equals("/recommend")) return page(200, path.substring(1));
        return page(404, "Not found");
    }

    private static Object[] page(int status, String text) {
        String t = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new Object[]{status, "text/html;charset=utf-8",
                "<!DOCTYPE html><html><head><title>" + t + "</title></head><body><h1>" + t + "</h1></body></html>"};
    }

    // ---- Helpers ----

    /** JSON text that obj() puts in as it is. */
    static class Raw {
        final String s;

        Raw(String s) {
            this.s = s;
        }

        public String toString() {
            return s;
        }
    }

    /** A JSON object from key, value, key, value...: strings quoted, numbers, booleans and Raw as they are. */
    static Raw obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(String.valueOf(kv[i]))).append(':');
            Object v = kv[i + 1];
            sb.append(v instanceof String || v == null ? quote(v == null ? "" : (String) v) : String.valueOf(v));
        }
        return new Raw(sb.append('}').toString());
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** The "key": value pairs of a flat JSON object (also one inside [...]); values as text. */
    static Map<String, String> flatJson(String json) {
        Map<String, String> m = new HashMap<String, String>();
        if (json == null) return m;
        Matcher x = PAIR.matcher(json);
        while (x.find()) m.put(unquote(x.group(1)), x.group(3) != null ? unquote(x.group(3)) : x.group(2));
        return m;
    }

    static String unquote(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            if (n == 'u' && i + 4 < s.length()) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n == 'b' ? '\b' : n == 'f' ? '\f' : n);
            }
        }
        return sb.toString();
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(URLDecoder.decode(pair, "UTF-8"), "");
            else into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A number, or NaN (less and greater than nothing) when the text is none. */
    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String enc(String s) throws IOException {
        return URLEncoder.encode(String.valueOf(s), "UTF-8");
    }

    static String md5(String s) {
        try {
            return md5(s.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) hex.append(String.format("%02x", x & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Properties load(File f) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(f);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    static Object[] json(String body) {
        return new Object[]{200, "application/json;charset=utf-8", body};
    }
}
