/*
 * Stand-in for the real servers that the app and its ad SDK call: the news API (news.example/AWSBaoDian/), the upgrade
 * centre (upgrade.example), the ad server with its log, GP-link, tracking and GDT-style click URLs (ad.example), the image
 * CDN (img.storage.example) and the H5 pages (portal.example). Not the real services: a small local replacement for tests
 * and runs, listening on 127.0.0.1:80 and, over TLS, on 127.0.0.1:443 (stubs/hosts maps the names there), answering from
 * the data in stubs/data/. The TLS certificate is made at start by the JDK's keytool, and this JVM's trust store is
 * pointed at it, so the app's clients accept it as they would the real servers' certificates.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** When non-zero, every request is answered with this HTTP status. */
    public static volatile int failStatus;
    /** When true, file requests are answered whole (200), as by a server that ignores Range. */
    public static volatile boolean rangeIgnored;
    public static final List<String> paths = new CopyOnWriteArrayList<>();
    /** The requests (host and path, as in paths) that came over TLS. */
    public static final List<String> tlsPaths = new CopyOnWriteArrayList<>();
    public static final List<String> pushTokens = new CopyOnWriteArrayList<>();
    public static final List<String> upgradeReports = new CopyOnWriteArrayList<>();
    public static final List<String> adReports = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> adReportForms = new CopyOnWriteArrayList<>();
    public static final List<String> trackingHits = new CopyOnWriteArrayList<>();

    private static final String JSON = "application/json;charset=utf-8";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private static final List<String> TRACKS = Arrays.asList("show", "nclick", "open", "bdown", "down", "insert", "active");
    private static final AtomicInteger clicks = new AtomicInteger();
    private static final Map<String, Integer> served = new HashMap<>();
    private static final String PASSWORD = "stubserver";
    private static HttpServer server, tlsServer;
    private static Path dir;
    private static JsonObject news, ads, upgrade;

    private StubServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            dir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
            news = load("news.json");
            ads = load("ads.json");
            upgrade = load("upgrade.json");
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            for (HttpServer each : new HttpServer[]{s, tls}) {
                each.createContext("/", StubServer::handle);
                each.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                each.start();
            }
            server = s;
            tlsServer = tls;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tlsServer.stop(0);
            server = null;
        }
    }

    // a self-signed certificate for upgrade.example, and a trust store holding it that this JVM's clients use
    private static SSLContext tlsContext() throws IOException {
        try {
            Path tls = Files.createTempDirectory("stub-tls");
            Path keys = tls.resolve("keys.p12"), trust = tls.resolve("trust.p12");
            // The certificate names only upgrade.example, so over 443 a host-name check fails for
            // every other host, where real servers each present a certificate for their own name.
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=upgrade.example", "-ext", "SAN=dns:upgrade.example", "-storetype", "PKCS12",
                    "-keystore", keys.toString(), "-storepass", PASSWORD).redirectErrorStream(true)
                    .redirectOutput(tls.resolve("keytool.log").toFile()).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + Files.readString(tls.resolve("keytool.log")));
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys)) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("stub", keyStore.getCertificate("stub"));
            try (OutputStream out = Files.newOutputStream(trust)) {
                trustStore.store(out, PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trust.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, PASSWORD.toCharArray());
            // Conscrypt, as the app's clients use under Robolectric: the JDK's own engine fails once Robolectric adds it
            SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    public static void reset() {
        failStatus = 0;
        rangeIgnored = false;
        paths.clear();
        tlsPaths.clear();
        pushTokens.clear();
        upgradeReports.clear();
        adReports.clear();
        adReportForms.clear();
        trackingHits.clear();
        synchronized (served) {
            served.clear();
        }
    }

    private static JsonObject load(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve(name))).getAsJsonObject();
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")
                    .replaceFirst("^www\\.", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            paths.add(host + path);
            if (ex instanceof HttpsExchange) {
                tlsPaths.add(host + path);
            }
            if (failStatus != 0) {
                send(ex, failStatus, null, "");
                return;
            }
            Map<String, String> form = form(ex);
            switch (host) {
                case "news.example":
                    news(ex, path, form);
                    break;
                case "upgrade.example":
                    upgrade(ex, path, form);
                    break;
                case "ad.example":
                    ad(ex, path, form);
                    break;
                case "img.storage.example":
                    file(ex, path.substring(1));
                    break;
                case "portal.example":
                    send(ex, 200, "text/html;charset=utf-8", "<html><body><h1>" + path + "</h1><p>"
                            + String.valueOf(ex.getRequestURI().getQuery()).replace("<", "&lt;") + "</p></body></html>");
                    break;
                default:
                    send(ex, 404, null, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, null, "");
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // news.example/AWSBaoDian/...: BaseResponse {code, message, data}
    private static void news(HttpExchange ex, String path, Map<String, String> f) throws IOException {
        JsonElement data;
        switch (path.replaceFirst("^/AWSBaoDian/", "")) {
            case "channel/getChannel.do":
                data = news.get("channels");
                break;
            case "newsList/getNewsListByChannel.do":
                data = newsList(f);
                break;
            case "newsList/getDetailByItemId.do":
                data = "bd".equals(f.get("api")) ? bannerDetail(f.get("itemid")) : detail(f.get("itemid"));
                break;
            case "banner/getBanner.do":
                data = news.getAsJsonObject("banners").get(String.valueOf(f.get("category_id"))); // none: null
                break;
            case "navigationAD/getNavigationAD.do":
                JsonObject splash = news.getAsJsonObject("splash").deepCopy();
                splash.addProperty("click_url", splash.get("click_url").getAsString() + "&device_id=" + f.get("device_id"));
                data = splash;
                break;
            case "user/addUserPushInfo.do":
                pushTokens.add(f.get("firebaseid"));
                send(ex, 200, JSON, "\"success\"");
                return;
            default:
                send(ex, 404, null, "");
                return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", "success");
        r.add("data", data);
        send(ex, 200, JSON, r.toString());
    }

    // a feed per channel: each restore, refresh or more request gets the next pageCount items not served yet, in order
    private static JsonArray newsList(Map<String, String> f) {
        String channel = String.valueOf(f.get("category_id"));
        JsonArray all = news.getAsJsonObject("news").getAsJsonArray(channel);
        JsonArray out = new JsonArray();
        if (all == null) {
            return out;
        }
        synchronized (served) {
            int from = served.getOrDefault(channel, 0);
            int to = (int) Math.min(all.size(), from + num(f.get("pageCount")));
            for (int i = from; i < to; i++) {
                JsonObject listed = all.get(i).getAsJsonObject().deepCopy();
                listed.remove("content");
                listed.remove("keywords");
                out.add(listed);
            }
            served.put(channel, to);
        }
        return out;
    }

    private static JsonElement detail(String itemId) {
        JsonObject item = find("news", "item_id", itemId);
        if (item == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject d = item.deepCopy();
        d.addProperty("share_url", "http://portal.example/h5/news.html?id=" + itemId);
        return d;
    }

    // a banner's detail (api bd): its story, each paragraph of its html a text segment
    private static JsonElement bannerDetail(String id) {
        JsonObject banner = find("banners", "id", id);
        if (banner == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject d = new JsonObject();
        d.add("item_id", banner.get("id"));
        d.add("title", banner.get("news_title"));
        d.add("source", banner.get("news_source"));
        d.addProperty("time", LocalDateTime.parse(banner.get("release_time").getAsString().replace(' ', 'T'))
                .toInstant(ZoneOffset.UTC).toEpochMilli());
        JsonArray content = new JsonArray();
        for (String paragraph : banner.get("news_html_content").getAsString().split("</p>")) {
            String text = paragraph.replaceAll("<[^>]*>", "").trim();
            if (!text.isEmpty()) {
                JsonObject segment = new JsonObject();
                segment.addProperty("type", "text");
                segment.addProperty("text", text);
                content.add(segment);
            }
        }
        d.add("content", content);
        return d;
    }

    private static JsonObject find(String group, String key, String id) {
        for (Map.Entry<String, JsonElement> channel : news.getAsJsonObject(group).entrySet()) {
            for (JsonElement e : channel.getValue().getAsJsonArray()) {
                if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static void upgrade(HttpExchange ex, String path, Map<String, String> f) throws IOException {
        switch (path) {
            case "/UpgradeCenter/UpgradeThreeAction.do":
                JsonObject u = new JsonObject();
                if (upgrade.get("pkg").getAsString().equals(f.get("pkg"))) {
                    u.add("upgrade_id", upgrade.get("upgrade_id"));
                    if (upgrade.get("code").getAsLong() > num(f.get("versionCode"))) {
                        u.add("code", upgrade.get("code"));
                        u.add("version", upgrade.get("version"));
                        List<String> lines = new ArrayList<>();
                        upgrade.getAsJsonArray("content").forEach(e -> lines.add(e.getAsString()));
                        u.addProperty("content", String.join("||", lines));
                        u.add("down_url", upgrade.get("down_url"));
                    }
                    u.add("hotfix", upgrade.get("hotfix"));
                }
                send(ex, 200, JSON, u.toString());
                break;
            case "/UpgradeCenter/JsonArrayToObjectAction.do":
                int n = record(f.get("StringArray"), upgradeReports);
                send(ex, 200, JSON, "\"received " + n + "\"");
                break;
            default:
                files(ex, path);
        }
    }

    private static void ad(HttpExchange ex, String path, Map<String, String> f) throws IOException {
        switch (path) {
            case "/advserver/getFRa.do":
                JsonElement scale = ads.getAsJsonObject("scale").get(String.valueOf(f.get("app_id")));
                send(ex, 200, JSON, scale == null ? "[]" : scale.toString());
                break;
            case "/advserver/getAds.do":
                getAds(ex, f);
                break;
            case "/logserver/reportAds_new.do":
                adReportForms.add(Collections.unmodifiableMap(f));
                send(ex, 200, JSON, "{\"code\":0,\"count\":" + record(f.get("json"), adReports) + "}");
                break;
            case "/gplink_server/gplink_offer":
                String pkg = f.getOrDefault("ad_package", "");
                JsonObject ad = findAd(f.get("ad_id"));
                pkg = pkg.isEmpty() && ad != null && ad.has("ad_pgname") ? ad.get("ad_pgname").getAsString() : pkg;
                if (pkg.isEmpty()) {
                    send(ex, 404, null, "");
                    return;
                }
                JsonObject link = new JsonObject();
                link.addProperty("ad_id", f.get("ad_id"));
                link.addProperty("maket_url", "market://details?id=" + pkg + "&referrer=ad_" + f.get("ad_id"));
                send(ex, 200, JSON, link.toString());
                break;
            case "/gdt/click":
                click(ex, findAd(f.get("ad_id")));
                break;
            default:
                if (path.startsWith("/track/")) {
                    String query = ex.getRequestURI().getRawQuery();
                    trackingHits.add("ad.example" + path + (query == null ? "" : "?" + query));
                    send(ex, 200, null, "");
                } else {
                    files(ex, path);
                }
        }
    }

    // the ads of each requested zone id ("zone" or "zone+api"; exact entry first, else the part before '+'); "0" = no fill
    private static void getAds(HttpExchange ex, Map<String, String> f) throws IOException {
        String ids = f.getOrDefault("zone_id", "");
        long count = num(f.get("count"));
        JsonObject zones = ads.getAsJsonObject("zones");
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            String base = id.trim().split("\\+")[0];
            JsonObject zone = zones.has(id.trim()) ? zones.getAsJsonObject(id.trim()) : zones.getAsJsonObject(base);
            if (zone == null) {
                continue;
            }
            JsonObject z = zone.deepCopy();
            z.addProperty("zoneid", id.trim());
            JsonArray contents = new JsonArray();
            for (JsonElement e : zone.getAsJsonArray("contents")) {
                if (count <= 0 || contents.size() < count) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    a.add("event_track", tracks(a, base, f.getOrDefault("uuid", "")));
                    contents.add(a);
                }
            }
            z.add("contents", contents);
            out.add(z);
        }
        send(ex, 200, JSON, out.size() == 0 ? "0" : out.toString());
    }

    // tracking URLs pointing back here; nclick carries the click-point macros, a GDT-style ad ${CLICKID} after the click
    private static JsonObject tracks(JsonObject ad, String zone, String uuid) {
        boolean gdt = ad.has("optional_click") && "mapdown".equals(ad.get("optional_click").getAsString());
        JsonObject t = new JsonObject();
        for (String k : TRACKS) {
            String url = "http://ad.example/track/" + k + "?ad_id=" + ad.get("ad_id").getAsString() + "&zone_id=" + zone
                    + "&uuid=" + uuid;
            if (k.equals("nclick")) {
                url += "&dx=IT_CLK_PNT_DOWN_X&dy=IT_CLK_PNT_DOWN_Y&ux=IT_CLK_PNT_UP_X&uy=IT_CLK_PNT_UP_Y";
            } else if (gdt && !k.equals("show")) {
                url += "&clickid=${CLICKID}";
            }
            JsonArray list = new JsonArray();
            list.add(url);
            t.add("tracking_" + k + "_url", list);
        }
        return t;
    }

    // GDT-style click resolver: a click id and the real download link, whose fsname names the package
    private static void click(HttpExchange ex, JsonObject ad) throws IOException {
        if (ad == null || !ad.has("ad_pgname")) {
            send(ex, 404, null, "");
            return;
        }
        String pkg = ad.get("ad_pgname").getAsString();
        String clickId = "clk" + ad.get("ad_id").getAsString() + "-" + clicks.incrementAndGet();
        JsonObject data = new JsonObject();
        data.addProperty("clickid", clickId);
        data.addProperty("dstlink", "http://ad.example/files/" + pkg + ".apk?clickid=" + clickId + "&fsname=" + pkg);
        JsonObject r = new JsonObject();
        r.addProperty("ret", 0);
        r.add("data", data);
        send(ex, 200, JSON, r.toString());
    }

    private static JsonObject findAd(String adId) {
        for (Map.Entry<String, JsonElement> zone : ads.getAsJsonObject("zones").entrySet()) {
            for (JsonElement e : zone.getValue().getAsJsonObject().getAsJsonArray("contents")) {
                if (e.getAsJsonObject().get("ad_id").getAsString().equals(adId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static int record(String jsonArray, List<String> into) {
        JsonArray array = JsonParser.parseString(String.valueOf(jsonArray)).getAsJsonArray();
        array.forEach(e -> into.add(e.toString()));
        return array.size();
    }

    private static void files(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/files/")) {
            file(ex, path.substring("/files/".length()));
        } else {
            send(ex, 404, null, "");
        }
    }

    // a file of stubs/data/files; "Range: bytes=N-" gives 206 and the bytes from N on
    private static void file(HttpExchange ex, String name) throws IOException {
        Path p = dir.resolve("files").resolve(name);
        if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(p)) {
            send(ex, 404, null, "");
            return;
        }
        byte[] bytes = Files.readAllBytes(p);
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")).trim());
        // Only the open form bytes=N- gets 206; a closed, suffix or multiple range is answered
        // whole with 200, which HTTP allows, where a range-serving server would send just the
        // asked bytes.
        if (!m.matches() || rangeIgnored) {
            send(ex, 200, type, bytes);
            return;
        }
        int from = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
        if (from >= bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(ex, 416, null, "");
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        send(ex, 206, type, Arrays.copyOfRange(bytes, from, bytes.length));
    }

    // query parameters, then the fields of a form body
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        parse(f, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(f, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static void parse(Map<String, String> f, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            f.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
