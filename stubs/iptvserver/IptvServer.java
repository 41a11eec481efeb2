/*
 * Stand-in for an IPTV provider's server (not part of the app): a small HTTP server on this machine
 * that answers the login calls the app makes — the Xtream Codes player_api.php login, the MAG portal
 * login and the OneStream token and user-info calls — over the accounts of a catalogue file
 * (catalogue.json). An account is "Active" until its expiry date has passed, then "Expired".
 * It also serves the import from the catalogue: categories, streams (filtered by category_id),
 * movie and series info by id, for player_api.php and the OneStream API, and the EPG as XMLTV
 * (xmltv.php), its programme times counted from the moment of the request and written in the
 * catalogue's server time zone, with its offset, as a provider's server writes them.
 */
package iptvserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class IptvServer {
    public static final Path DEFAULT_CATALOGUE = Paths.get("stubs", "iptvserver", "catalogue.json");

    private final HttpServer http;
    private final JsonObject catalogue;
    /** OneStream tokens handed out: token -> username. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private IptvServer(int port, Path cataloguePath) throws IOException {
        try (Reader r = Files.newBufferedReader(cataloguePath, StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(r).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/player_api.php", this::playerApi);
        http.createContext("/portal.php", this::magPortal);
        http.createContext("/play/b2c/v1/user-info", this::oneStreamUserInfo);
        http.createContext("/play/b2c/v1/", this::oneStreamContent);
        http.createContext("/xmltv.php", this::xmltv);
        http.start();
    }

    /** Starts on the given port (0: any free port) with the given catalogue. */
    public static IptvServer start(int port, Path cataloguePath) throws IOException {
        return new IptvServer(port, cataloguePath);
    }

    public static IptvServer start(int port) throws IOException {
        return start(port, DEFAULT_CATALOGUE);
    }

    /** The address to type in as the playlist's server, "http://host:port". */
    public String address() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- handlers ----

    private void playerApi(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        JsonObject account = account(p.get("username"), p.get("password"));
        String action = p.get("action");
        if (action == null || action.isEmpty()) {
            JsonObject answer = xtreamLogin(ex, account);
            if (account != null) {
                // OneStream panels hand out their token with the login
                String token = UUID.randomUUID().toString();
                tokens.put(token, account.get("username").getAsString());
                answer.addProperty("token", token);
            }
            send(ex, 200, answer);
        } else if (account == null) {
            send(ex, 401, error("wrong username or password"));
        } else if (LISTS.containsKey(action)) {
            send(ex, 200, filtered(LISTS.get(action), p.get("category_id")));
        } else if (action.equals("get_vod_info") || action.equals("get_series_info")) {
            String key = action.equals("get_vod_info") ? "vod_info" : "series_info";
            JsonElement info = catalogue.getAsJsonObject(key).get(p.get(action.equals("get_vod_info") ? "vod_id" : "series_id"));
            send(ex, info == null ? 404 : 200, info == null ? error("not found") : info);
        } else {
            send(ex, 400, error("unknown action " + action));
        }
    }

    /** player_api.php's list actions and the catalogue lists they answer with. */
    private static final Map<String, String> LISTS = Map.of(
            "get_live_categories", "live_categories", "get_live_streams", "live_streams",
            "get_vod_categories", "vod_categories", "get_vod_streams", "vod_streams",
            "get_series_categories", "series_categories", "get_series", "series");

    /** The catalogue list, only the items of the category when one is asked for. */
    private JsonArray filtered(String list, String categoryId) {
        JsonArray all = catalogue.getAsJsonArray(list);
        if (categoryId == null || categoryId.isEmpty()) return all;
        JsonArray some = new JsonArray();
        for (JsonElement e : all) {
            if (categoryId.equals(e.getAsJsonObject().get("category_id").getAsString())) some.add(e);
        }
        return some;
    }

    /** OneStream content calls (token in Authorization): categories/{kind}, streams/{kind}, movies/{id}, series/{id}. */
    private void oneStreamContent(HttpExchange ex) throws IOException {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null || !tokens.containsKey(token)) {
            send(ex, 401, error("invalid token"));
            return;
        }
        String[] path = ex.getRequestURI().getPath().substring("/play/b2c/v1/".length()).split("/");
        String kind = path.length == 2 ? path[1] : "";
        String list = Map.of("live", "live", "movies", "vod", "series", "series").get(kind);
        JsonElement answer = null;
        if (path[0].equals("categories") && list != null) {
            answer = data(catalogue.getAsJsonArray(list + "_categories"));
        } else if (path[0].equals("streams") && list != null) {
            answer = data(catalogue.getAsJsonArray(list.equals("series") ? "series" : list + "_streams"));
        } else if (path[0].equals("movies")) {
            answer = catalogue.getAsJsonObject("onestream_vod_info").get(kind);
        } else if (path[0].equals("series")) {
            answer = catalogue.getAsJsonObject("series_info").get(kind);
        }
        send(ex, answer == null ? 404 : 200, answer == null ? error("not found") : answer);
    }

    private static JsonObject data(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("data", items);
        return o;
    }

    /** The account's EPG as XMLTV: a channel element per live stream, then the programmes. */
    private void xmltv(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        if (account(p.get("username"), p.get("password")) == null) {
            send(ex, 401, error("wrong username or password"));
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        for (JsonElement e : catalogue.getAsJsonArray("live_streams")) {
            JsonObject s = e.getAsJsonObject();
            xml.append("  <channel id=\"").append(esc(s.get("epg_channel_id").getAsString())).append("\"><display-name>")
                    .append(esc(s.get("name").getAsString())).append("</display-name></channel>\n");
        }
        // the catalogue's programmes start relative to now, so the guide always has something on
        DateTimeFormatter xmltvTime = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(timezone())).withSecond(0).withNano(0);
        for (JsonElement e : catalogue.getAsJsonArray("epg")) {
            JsonObject g = e.getAsJsonObject();
            ZonedDateTime start = now.plusMinutes(g.get("starts_in_minutes").getAsLong());
            xml.append("  <programme start=\"").append(xmltvTime.format(start)).append("\" stop=\"")
                    .append(xmltvTime.format(start.plusMinutes(g.get("minutes").getAsLong()))).append("\" channel=\"").append(esc(g.get("channel").getAsString()))
                    .append("\"><title>").append(esc(g.get("title").getAsString())).append("</title><desc>")
                    .append(esc(g.get("desc").getAsString())).append("</desc></programme>\n");
        }
        byte[] bytes = xml.append("</tv>\n").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void magPortal(HttpExchange ex) throws IOException {
        String mac = params(ex).get("mac");
        JsonObject found = null;
        for (var e : catalogue.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("mac") && a.get("mac").getAsString().equalsIgnoreCase(mac == null ? "" : mac)) found = a;
        }
        // Every portal.php call, whatever its action, gets the player_api.php login shape, with
        // the account matched by MAC alone. A MAG portal instead answers its handshake and profile
        // calls in their own shapes, wrapped in a js object.
        send(ex, 200, xtreamLogin(ex, found));
    }

    private void oneStreamUserInfo(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject account = null;
        if (auth != null && tokens.containsKey(auth)) {
            account = byUsername(tokens.get(auth));
        } else {
            account = account(p.get("username"), p.get("password"));
        }
        JsonObject user = new JsonObject();
        user.addProperty("auth", account == null ? 0 : 1);
        if (account != null) {
            user.addProperty("status", status(account));
            user.addProperty("username", account.get("username").getAsString());
            user.addProperty("message", "");
            user.addProperty("expire_at", account.get("expires").getAsString() + " 23:59:59");
            user.addProperty("active_connections", account.has("active_cons") ? account.get("active_cons").getAsString() : "0");
            user.addProperty("created_at", account.get("created").getAsString() + " 00:00:00");
            user.addProperty("max_connections", account.get("max_connections").getAsString());
            user.add("allowed_output_formats", formats());
        }
        JsonObject server = new JsonObject();
        server.addProperty("time_zone", timezone());
        JsonObject answer = new JsonObject();
        answer.add("user_info", user);
        answer.add("server_info", server);
        send(ex, 200, answer);
    }

    // ---- answers ----

    /** player_api.php's login shape: user_info and server_info; auth 0 for an unknown account. */
    private JsonObject xtreamLogin(HttpExchange ex, JsonObject account) {
        JsonObject user = new JsonObject();
        user.addProperty("auth", account == null ? 0 : 1);
        if (account != null) {
            user.addProperty("username", account.get("username").getAsString());
            user.addProperty("password", account.get("password").getAsString());
            user.addProperty("status", status(account));
            user.addProperty("exp_date", epoch(account.get("expires").getAsString()));
            user.addProperty("is_trial", account.get("trial").getAsBoolean() ? "1" : "0");
            user.addProperty("active_cons", account.has("active_cons") ? account.get("active_cons").getAsString() : "0");
            user.addProperty("created_at", epoch(account.get("created").getAsString()));
            user.addProperty("max_connections", account.get("max_connections").getAsString());
            user.add("allowed_output_formats", formats());
        }
        // Only these server_info fields are sent; a real Xtream Codes panel also sends the current
        // time in fields such as timestamp_now and time_now.
        JsonObject server = new JsonObject();
        server.addProperty("url", http.getAddress().getHostString());
        server.addProperty("port", String.valueOf(http.getAddress().getPort()));
        server.addProperty("https_port", "");
        server.addProperty("rtmp_port", "");
        server.addProperty("server_protocol", "http");
        server.addProperty("timezone", timezone());
        JsonObject answer = new JsonObject();
        answer.add("user_info", user);
        answer.add("server_info", server);
        return answer;
    }

    private static String status(JsonObject account) {
        // The status is decided from the expiry date alone, so it is only ever Active or Expired,
        // while a real Xtream Codes panel can also report other states such as Banned or Disabled.
        return LocalDate.parse(account.get("expires").getAsString()).isBefore(LocalDate.now()) ? "Expired" : "Active";
    }

    private static String epoch(String isoDate) {
        return String.valueOf(LocalDate.parse(isoDate).atStartOfDay().toEpochSecond(ZoneOffset.UTC));
    }

    private static JsonArray formats() {
        JsonArray a = new JsonArray();
        a.add("m3u8");
        a.add("ts");
        return a;
    }

    private String timezone() {
        return catalogue.getAsJsonObject("server").get("timezone").getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    // ---- accounts and requests ----

    private JsonObject account(String username, String password) {
        JsonObject a = byUsername(username);
        return a != null && a.get("password").getAsString().equals(password) ? a : null;
    }

    private JsonObject byUsername(String username) {
        for (var e : catalogue.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("username").getAsString().equals(username)) return a;
        }
        return null;
    }

    /** The query's and the form body's parameters together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
