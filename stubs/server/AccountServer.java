// Stand-in for the game's account server: an in-memory HTTP server that answers the SDK's requests
// (device activation, configuration, accounts, third-party login and binding, roles, orders).
// Built only from the SDK sources in this project; JDK only (com.sun.net.httpserver), no database.
// Test control: while notifyUnavailable is set, order/notify is answered with HTTP 503.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

public final class AccountServer {
    public static final String DEFAULT_BASE = "http://127.0.0.1:18080/";
    public static final int OK = 100000, FAIL = 100001;
    /** Default product price list (product code -> price reported back as "currency"). */
    public static final Map<String, String> PRICES = Map.of("gem_60", "0.99", "gem_300", "4.99", "gem_980", "14.99");

    /** One logged request: path relative to the base (e.g. "user/login"), its params, its Authorization header. */
    public static final class Request {
        public final String method, path, authorization;
        public final Map<String, String> params;
        Request(String method, String path, Map<String, String> params, String authorization) {
            this.method = method; this.path = path; this.params = Collections.unmodifiableMap(params); this.authorization = authorization;
        }
        @Override public String toString() { return method + " " + path + " " + params + " auth=" + authorization; }
    }

    private static final class User {
        final long id; final String name, cpToken; String pwHash, sessionId; boolean facebook, google;
        User(long id, String name, String pwHash, String cpToken) { this.id = id; this.name = name; this.pwHash = pwHash; this.cpToken = cpToken; }
    }

    private static final class Order {
        final String price; String purchaseToken; // price null when the product is not in the price list
        Order(String price) { this.price = price; }
    }

    /** While set, order/notify answers HTTP 503, as a server that cannot be reached. */
    public volatile boolean notifyUnavailable;
    /** The message that success answers carry ("" unless a test sets one). */
    public volatile String okMessage = "";
    private final String base, basePath;
    private final Map<String, String> prices;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom rnd = new SecureRandom();
    private final List<Request> log = new ArrayList<>();
    private final Map<String, String> devices = new HashMap<>();            // openUdid -> deviceId
    private final Map<Long, User> usersById = new HashMap<>();
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();              // session token -> user
    private final Map<String, Map<String, User>> providers = Map.of("google", new HashMap<>(), "facebook", new HashMap<>());
    private final Map<String, Long> characters = new HashMap<>();            // userId|areaCode|code -> characterId
    private final Map<Long, Order> orders = new HashMap<>();
    private long nextDevice = 1, nextUser = 10001, nextCharacter = 50001, nextOrder = 900001;

    private AccountServer(String base, Map<String, String> prices) throws IOException {
        this.base = base.endsWith("/") ? base : base + "/";
        this.prices = new HashMap<>(prices);
        URI uri = URI.create(this.base);
        basePath = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the address in system property "ldsdk.server" (default {@link #DEFAULT_BASE}). */
    public static AccountServer start() { return start(System.getProperty("ldsdk.server", DEFAULT_BASE), PRICES); }

    /** Starts a server on the given base address with the given product price list. */
    public static AccountServer start(String base, Map<String, String> prices) {
        try { return new AccountServer(base, prices); } catch (IOException e) { throw new IllegalStateException("cannot bind " + base, e); }
    }

    public void stop() { http.stop(0); pool.shutdownNow(); }
    public String base() { return base; }
    public synchronized List<Request> requests() { return new ArrayList<>(log); }

    /** The latest request to the given path (relative to the base, e.g. "user/login"), or null. */
    public synchronized Request last(String path) {
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).path.equals(path)) return log.get(i);
        return null;
    }

    public static void main(String[] args) throws InterruptedException {
        AccountServer s = start();
        System.out.println("Account server stand-in listening at " + s.base());
        Thread.currentThread().join();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try { // answers always HTTP 200 + JSON, except 404 for unknown paths and 503 under notifyUnavailable
            String full = ex.getRequestURI().getPath(), path = full.startsWith(basePath) ? full.substring(basePath.length()) : full;
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), answer, type = "application/json; charset=utf-8";
            int status = 200;
            try {
                if (!body.isBlank()) params.putAll(new Json(body).object());
                String auth = ex.getRequestHeaders().getFirst("Authorization"), page = path.startsWith("page/") ? page(path.substring(5)) : null;
                synchronized (this) { log.add(new Request(ex.getRequestMethod(), path, new LinkedHashMap<>(params), auth)); }
                if (page != null) { answer = page; type = "text/html; charset=utf-8"; }
                else if (notifyUnavailable && path.equals("order/notify")) { status = 503; answer = fail("Unavailable"); }
                else answer = handle(path, params, auth == null ? "" : auth.trim());
                if (answer == null) { status = 404; answer = fail("Not found"); }
            } catch (RuntimeException e) {
                answer = fail("Bad request: " + e);
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } finally { ex.close(); }
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> into = new LinkedHashMap<>();
        for (String pair : q == null || q.isEmpty() ? new String[0] : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return into;
    }

    private synchronized String handle(String path, Map<String, String> p, String auth) {
        User me = auth.isEmpty() ? null : sessions.get(auth); // the logged-in user named by the Authorization header
        switch (path) {
            case "device/activate": {
                if (p.getOrDefault("packageCode", "").isEmpty()) return fail("Missing package code");
                String udid = p.getOrDefault("openUdid", ""), id = udid.isEmpty() ? "dev" + nextDevice++ : devices.computeIfAbsent(udid, k -> "dev" + nextDevice++);
                return ok(obj("deviceId", id));
            }
            case "package/config": return config(p.getOrDefault("packageCode", ""));
            case "user/register": {
                String name = p.getOrDefault("username", ""), pw = p.getOrDefault("password", "");
                if (name.isEmpty() || pw.isEmpty()) return fail("User name and password are required");
                if (usersByName.containsKey(name)) return fail("This user name is already taken");
                User u = newUser(name, pw);
                return ok(obj("userId", u.id, "username", u.name, "token", login(u), "cpToken", u.cpToken));
            }
            case "user/login": {
                User u = usersByName.get(p.getOrDefault("username", ""));
                if (u == null || !u.pwHash.equals(p.getOrDefault("password", ""))) return fail("Wrong user name or password");
                return ok(loginData(u));
            }
            case "user/google/login": case "user/facebook/login": {
                String provider = path.split("/")[1], token = p.getOrDefault("token", "");
                if (token.isEmpty()) return fail("Missing " + provider + " token");
                Map<String, User> bound = providers.get(provider);
                User u = bound.get(token);
                boolean created = u == null;
                if (created) {
                    String name;
                    do { name = (provider.equals("google") ? "gp_" : "fb_") + nextUser; } while (usersByName.containsKey(name) && ++nextUser > 0);
                    u = newUser(name, md5(randomText(12)));
                    bound.put(token, u);
                    mark(u, provider);
                }
                return ok(obj("userId", u.id, "username", u.name, "password", u.pwHash, "token", login(u), "cpToken", u.cpToken, "newUser", created));
            }
            case "user/google/bind": case "user/facebook/bind": case "oauth/render/google": case "oauth/render/facebook": {
                String provider = path.startsWith("user/") ? path.split("/")[1] : path.substring("oauth/render/".length());
                String token = p.getOrDefault("token", "");
                if (me == null) return fail("Not logged in");
                if (token.isEmpty()) return fail("Missing " + provider + " token");
                if (providers.get(provider).getOrDefault(token, me) != me) return fail("This account is already bound to another user");
                providers.get(provider).put(token, me);
                mark(me, provider);
                return path.startsWith("user/") ? ok(null) : ok(loginData(me));
            }
            case "user/name": {
                String name;
                do { name = "guest" + (10000 + rnd.nextInt(90000)); } while (usersByName.containsKey(name));
                return ok(obj("username", name, "password", randomText(8)));
            }
            case "user/password": {
                String newPw = p.getOrDefault("newPassword", "");
                if (me == null) return fail("Not logged in");
                if (!me.pwHash.equals(p.getOrDefault("password", ""))) return fail("Wrong password");
                if (newPw.isEmpty()) return fail("New password is required");
                me.pwHash = newPw;
                return ok(null);
            }
            case "user/token": {
                User u = user(p.get("userId"));
                return u == null ? fail("Unknown user") : json(obj("code", OK, "message", okMessage, "content", u.cpToken));
            }
            case "character/submit": {
                User u = user(p.get("userId"));
                String code = p.getOrDefault("code", "");
                if (u == null) return fail("Unknown user");
                if (code.isEmpty()) return fail("Missing character code");
                long id = characters.computeIfAbsent(u.id + "|" + p.getOrDefault("areaCode", "") + "|" + code, k -> nextCharacter++);
                return ok(obj("characterId", id));
            }
            case "event/custom": return p.getOrDefault("eventName", "").isEmpty() ? fail("Missing event name") : ok(null);
            case "antispam/upload": {
                User u = user(p.get("userId"));
                if (u != null) u.sessionId = p.getOrDefault("sessionId", "");
                return ok(null);
            }
            case "order/create": {
                String product = p.getOrDefault("productCode", "");
                if (product.isEmpty()) return fail("Unknown product");
                orders.put(nextOrder, new Order(prices.get(product)));
                return ok(obj("orderId", nextOrder++));
            }
            case "order/notify": {
                Order o = orders.get(number(p.get("orderId")));
                String token = p.getOrDefault("token", "");
                if (o == null || token.isEmpty()) return fail("Unknown order");
                if (o.purchaseToken != null && !o.purchaseToken.equals(token)) return fail("Order already verified with another purchase");
                o.purchaseToken = token;
                return json(o.price == null ? obj("code", OK, "message", okMessage) : obj("code", OK, "message", okMessage, "currency", o.price));
            }
            default: return null;
        }
    }

    private String config(String packageCode) {
        if (packageCode.isEmpty()) return fail("Missing package code");
        Map<String, Object> third = obj(
                "clientAdjust", obj("token", "tst4adj9x2kq"),
                "clientAppsFlyer", obj("appId", "TestAppsFlyerAppId"),
                "geeTest", obj("appId", "test-geetest-app-id"),
                "facebook", obj("pageId", 100000000012345L, "pageName", "TestGamePage", "appSecret", "test-app-secret-0001",
                        "shareUrl", base + "page/share"));
        List<Object> pages = List.of(obj("pageName", "客服", "pageUrl", base + "page/help"),
                obj("pageName", "隐私协议", "pageUrl", base + "page/protocol"));
        return ok(obj("packageConfig", obj("packageCode", packageCode), "packageThirdConfig", third, "appConfigList", pages));
    }

    private static String page(String name) {
        String head = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">";
        switch (name) {
            case "help": return head + "<title>Help</title></head><body><h3>Customer service (test)</h3>"
                    + "<p>This is the stand-in account server's help page.</p>"
                    + "<button onclick=\"if(window.mhtSDK)mhtSDK.cancel()\">Close</button> "
                    + "<button onclick=\"if(window.mhtSDK)mhtSDK.JumpMessenger()\">Messenger</button></body></html>";
            case "protocol": return head + "<title>Privacy</title></head><body><h3>Privacy protocol (test)</h3>"
                    + "<p>Test build: accounts live in memory only and are lost when the server stops.</p></body></html>";
            case "share": return head + "<title>TestGame</title><meta property=\"og:title\" content=\"TestGame\">"
                    + "</head><body><h3>TestGame share page (test)</h3></body></html>";
            default: return null;
        }
    }

    private User newUser(String name, String pwHash) {
        User u = new User(nextUser++, name, pwHash, "cp_" + randomText(24));
        usersById.put(u.id, u);
        usersByName.put(name, u);
        return u;
    }

    private String login(User u) { String token = randomText(32); sessions.put(token, u); return token; }

    private Map<String, Object> loginData(User u) {
        return obj("userId", u.id, "username", u.name, "token", login(u), "cpToken", u.cpToken, "facebook", u.facebook, "google", u.google);
    }

    private static void mark(User u, String provider) { if (provider.equals("google")) u.google = true; else u.facebook = true; }
    private User user(String id) { return usersById.get(number(id)); }

    private static long number(String s) {
        try { return s == null ? -1 : (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private String randomText(int n) {
        String abc = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder(n);
        for (int i = 0; i < n; i++) b.append(abc.charAt(rnd.nextInt(abc.length())));
        return b.toString();
    }

    static String md5(String s) {
        try { return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    private String ok(Map<String, Object> data) {
        return json(data == null ? obj("code", OK, "message", okMessage) : obj("code", OK, "message", okMessage, "data", data));
    }

    private static String fail(String message) { return json(obj("code", FAIL, "message", message)); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        if (v instanceof Map) return ((Map<?, ?>) v).entrySet().stream()
                .map(e -> json(String.valueOf(e.getKey())) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (v instanceof Collection) return ((Collection<?>) v).stream().map(AccountServer::json).collect(Collectors.joining(",", "[", "]"));
        StringBuilder b = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** Reads a JSON object's members as strings; nested objects/arrays are kept as their raw text, nulls are dropped. */
    private static final class Json {
        private final String s;
        private int i;
        Json(String s) { this.s = s; }
        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : 0;
        }
        private void expect(char c) { if (peek() != c) throw new IllegalArgumentException("expected '" + c + "' at " + i); i++; }

        Map<String, String> object() {
            Map<String, String> m = new LinkedHashMap<>();
            expect('{');
            while (peek() != '}') {
                String k = string();
                expect(':');
                String v = value();
                if (v != null) m.put(k, v);
                if (peek() == ',') i++; else if (peek() != '}') throw new IllegalArgumentException("expected ',' at " + i);
            }
            return m;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
                b.append(c);
            }
            return b.toString();
        }

        private String value() {
            if (peek() == '"') return string();
            int start = i, depth = 0;
            for (boolean quoted = false; i < s.length(); i++) {
                char c = s.charAt(i);
                if (quoted) { if (c == '\\') i++; else if (c == '"') quoted = false; }
                else if (c == '"') quoted = true;
                else if (c == '{' || c == '[') depth++;
                else if (c == '}' || c == ']') { if (depth-- == 0) break; }
                else if (c == ',' && depth == 0) break;
            }
            String raw = s.substring(start, i).trim();
            if (raw.isEmpty()) throw new IllegalArgumentException("missing value at " + start);
            return raw.equals("null") ? null : raw;
        }
    }
}
