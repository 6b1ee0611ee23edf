/* Stand-in for the app's API server: a small working replacement used by the tests and the start command. */
package com.weldalia.score.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the JSON API under /api/v1 plus the pictures (/img/NAME.png), pages (/page/NAME.html)
 * and update package (/download/update.apk) its answers point at. Data comes from api-data.json;
 * users, favourites and new comments live in memory only.
 */
public class ApiServer {

    private static final String API = "/api/v1";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> STATS = Set.of("score", "assist", "rebound", "blockshot", "steal", "rate");
    private static final int RECENT_COUNT = 5;

    /** A registered user (memory only). */
    private static final class User {
        long uid;
        String name, password, email, phone, token;
        final Set<Long> favs = new LinkedHashSet<>();
    }

    /** Thrown by a handler to answer with {"base":{"status":1,"msg":...}}. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        Refusal(String msg) {
            super(msg);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String root;                 // http://127.0.0.1:PORT
    private final long startMillis;            // server start, whole seconds
    private final JSONObject version;
    private final Map<Long, JSONObject> teams = new TreeMap<>();
    private final List<JSONObject> games = new ArrayList<>();
    private final List<JSONObject> news = new ArrayList<>();          // newest first
    private final Map<Long, JSONObject> newsById = new HashMap<>();
    private final List<JSONObject> players = new ArrayList<>();
    private final List<JSONObject> adverts = new ArrayList<>();
    private final Map<Long, List<JSONObject>> comments = new HashMap<>(); // by news id, oldest first
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<Long, User> usersById = new HashMap<>();
    private long nextUid = 1;
    private long nextCommentId = 1;
    private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>(); // requests by path
    private final byte[] apk = new byte[64 * 1024];

    private ApiServer(HttpServer http, JSONObject data) {
        this.http = http;
        this.root = "http://127.0.0.1:" + http.getAddress().getPort();
        this.startMillis = System.currentTimeMillis() / 1000 * 1000;
        this.version = data.optJSONObject("version");
        for (JSONObject t : objects(data, "teams")) teams.put(t.optLong("id"), t);
        games.addAll(objects(data, "games"));
        for (JSONObject n : objects(data, "news")) {
            news.add(n);
            newsById.put(n.optLong("id"), n);
        }
        news.sort(Comparator.comparingLong((JSONObject n) -> n.optLong("created"))
                .thenComparingLong(n -> n.optLong("id")).reversed());
        players.addAll(objects(data, "players"));
        adverts.addAll(objects(data, "adverts"));
        List<JSONObject> seeds = objects(data, "comments");
        seeds.sort(Comparator.comparingLong(c -> c.optLong("time")));
        for (JSONObject c : seeds) {
            long id = c.optLong("id");
            nextCommentId = Math.max(nextCommentId, id + 1);
            addComment(c.optLong("nid"), id, c.optString("content"), c.optString("username"),
                    format(startMillis + c.optLong("time") * 60_000L));
        }
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 131 + (i >> 8));
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    // ---------------------------------------------------------------- public API

    /** Binds 127.0.0.1:port (0 = any free port), loads the data file and starts serving. */
    public static ApiServer start(int port) throws IOException {
        String file = System.getProperty("score.data", "stubs/server/api-data.json");
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), UTF_8));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ApiServer server = new ApiServer(http, data);
        // The dispatcher thread inherits daemon status from the thread that starts it,
        // so start from a daemon thread: a test JVM can then exit even without stop().
        Thread starter = new Thread(http::start, "api-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public String getBaseUrl() {
        return root + API;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** How many requests the path (e.g. /img/NAME.png) has had. */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
        new CountDownLatch(1).await(); // serve until killed
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(UTF_8));
            } else if (path.equals(API) || path.startsWith(API + "/")) {
                send(ex, 200, JSON_TYPE, api(path.substring(API.length()), query(ex.getRequestURI().getRawQuery())));
            } else if (path.matches("/img/\\w+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if (path.matches("/page/\\w+\\.html") && htmlPage(path.substring(6, path.length() - 5)) != null) {
                send(ex, 200, "text/html; charset=utf-8", htmlPage(path.substring(6, path.length() - 5)));
            } else if (path.equals("/download/update.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Raw query → map; values are decoded as form values ('+' is a space, %XX escapes are UTF-8). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, UTF_8);
            } catch (IllegalArgumentException e) {
                // malformed escape: keep the raw text
            }
            q.putIfAbsent(key, value);
        }
        return q;
    }

    private byte[] api(String path, Map<String, String> q) {
        JSONObject body;
        try {
            JSONObject data;
            synchronized (this) {
                data = route(path, q);
            }
            body = obj("base", obj("status", 0), "data", data);
        } catch (Refusal r) {
            body = obj("base", obj("status", 1, "msg", r.getMessage()));
        } catch (RuntimeException e) {
            body = obj("base", obj("status", 1, "msg", "server error: " + e));
        }
        return body.toString().getBytes(UTF_8);
    }

    private JSONObject route(String path, Map<String, String> q) throws Refusal {
        switch (path) {
            case "/user/register.py": return register(q);
            case "/user/login.py": return login(q);
            case "/team/list.py":
            case "/team/data.py": return wrap(page(new ArrayList<>(teams.values()), q), this::teamJson);
            case "/fav/list.py": return favList(q);
            case "/fav/create.py": return favCreate(q);
            case "/fav/del.py": return favDel(q);
            case "/game/list.py": return gameList(q);
            case "/news/list.py": return newsList(q);
            case "/banner/list.py": return bannerList(q);
            case "/news/recent.py": return newsRecent();
            case "/news/full.py": return newsFull(q);
            case "/player/list.py": return playerList(q);
            case "/player/detail.py": return playerDetail(q);
            case "/comment/list.py": return commentList(q);
            case "/comment/comment.py": return commentCreate(q);
            case "/advertise/list.py": return advertList(q);
            case "/version/version.py": return versionCheck(q);
            default: throw new Refusal("unknown api " + path);
        }
    }

    // ---------------------------------------------------------------- users and favourites

    private JSONObject register(Map<String, String> q) throws Refusal {
        String name = required(q, "username"), password = required(q, "password"), email = required(q, "email");
        if (usersByName.containsKey(name)) throw new Refusal("username taken");
        User u = new User();
        u.uid = nextUid++;
        u.name = name;
        u.password = password;
        u.email = email;
        u.phone = q.getOrDefault("phone", "");
        u.token = UUID.randomUUID().toString().replace("-", "");
        usersByName.put(name, u);
        usersById.put(u.uid, u);
        return obj("uid", u.uid, "token", u.token);
    }

    /** Login keeps the user's token, so earlier tokens stay valid. */
    private JSONObject login(Map<String, String> q) throws Refusal {
        User u = usersByName.get(q.get("username"));
        if (u == null || !u.password.equals(q.get("password"))) throw new Refusal("wrong username or password");
        return obj("uid", u.uid, "token", u.token);
    }

    private User auth(Map<String, String> q) throws Refusal {
        User u = null;
        try {
            u = usersById.get(Long.parseLong(q.get("uid")));
        } catch (NumberFormatException e) {
            // no or bad uid
        }
        if (u == null || !u.token.equals(q.get("token"))) throw new Refusal("bad token");
        return u;
    }

    private JSONObject favList(Map<String, String> q) throws Refusal {
        List<JSONObject> list = new ArrayList<>();
        for (long id : auth(q).favs) list.add(teams.get(id));
        return wrap(list, this::teamJson);
    }

    private JSONObject favCreate(Map<String, String> q) throws Refusal {
        User u = auth(q);
        for (String s : q.getOrDefault("teams", "").split(",")) {
            try {
                long id = Long.parseLong(s.trim());
                if (teams.containsKey(id)) u.favs.add(id);
            } catch (NumberFormatException e) {
                // ignore junk ids
            }
        }
        return new JSONObject();
    }

    private JSONObject favDel(Map<String, String> q) throws Refusal {
        User u = auth(q);
        u.favs.remove(number(q, "id"));
        return new JSONObject();
    }

    // ---------------------------------------------------------------- teams and games

    private JSONObject teamJson(JSONObject t) {
        return obj("id", t.optLong("id"), "teamname", t.optString("teamname"), "logo", img(t.optString("logo")),
                "win", t.optInt("win"), "fail", t.optInt("fail"));
    }

    private JSONObject gameList(Map<String, String> q) throws Refusal {
        long team = number(q, "id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : games) {
            if (g.optLong("team1") == team || g.optLong("team2") == team) list.add(g);
        }
        return wrap(list, this::gameJson);
    }

    private JSONObject gameJson(JSONObject g) {
        JSONObject t1 = teams.get(g.optLong("team1")), t2 = teams.get(g.optLong("team2"));
        long start = startMillis + g.optLong("start") * 60_000L;
        long id = g.optLong("id");
        return obj("id", id,
                "team1", t1.optLong("id"), "team1name", t1.optString("teamname"), "team1logo", img(t1.optString("logo")),
                "team2", t2.optLong("id"), "team2name", t2.optString("teamname"), "team2logo", img(t2.optString("logo")),
                "starttime", format(start), "expired", format(start + 90 * 60_000L),
                "channel", g.optString("channel"),
                "media", root + "/page/live_" + id + ".html", "url", root + "/page/game_" + id + ".html",
                "status", g.optString("status"));
    }

    // ---------------------------------------------------------------- news and comments

    private JSONObject newsJson(JSONObject n) {
        long created = startMillis + n.optLong("created") * 60_000L;
        long id = n.optLong("id");
        return obj("id", id, "title", n.optString("title"), "summary", n.optString("summary"),
                "author", n.optString("author"), "url", img(n.optString("authorpic")),
                "createtime", format(created), "updatetime", created,
                "fullurl", root + "/page/news_" + id + ".html", "image", img(n.optString("image")),
                "type", n.optInt("type"));
    }

    private JSONObject newsList(Map<String, String> q) throws Refusal {
        long tid = number(q, "tid");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : news) if (n.optLong("tid") == tid) list.add(n);
        return wrap(page(list, q), this::newsJson);
    }

    private JSONObject bannerList(Map<String, String> q) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : news) if (n.optBoolean("banner")) list.add(n);
        return wrap(page(list, q), this::newsJson);
    }

    private JSONObject newsRecent() {
        List<JSONObject> list = news.subList(0, Math.min(RECENT_COUNT, news.size()));
        return set(wrap(list, this::newsJson), "count", list.size());
    }

    private JSONObject newsFull(Map<String, String> q) throws Refusal {
        JSONObject n = newsById.get(number(q, "id"));
        if (n == null) throw new Refusal("no such news");
        return newsJson(n);
    }

    private JSONObject commentList(Map<String, String> q) throws Refusal {
        return wrap(comments.getOrDefault(number(q, "nid"), List.of()), c -> c);
    }

    private JSONObject commentCreate(Map<String, String> q) throws Refusal {
        User u = auth(q);
        long nid = number(q, "nid");
        if (!newsById.containsKey(nid)) throw new Refusal("no such news");
        String text = q.get("comment");
        if (text == null || text.trim().isEmpty()) throw new Refusal("empty comment");
        long id = nextCommentId++;
        addComment(nid, id, text, u.name, format(System.currentTimeMillis()));
        return obj("id", id);
    }

    private void addComment(long nid, long id, String content, String username, String time) {
        comments.computeIfAbsent(nid, k -> new ArrayList<>()).add(obj("id", id, "desc", "",
                "content", content, "commenttime", time, "username", username));
    }

    // ---------------------------------------------------------------- players

    private JSONObject playerJson(JSONObject p, String stat) {
        JSONObject team = teams.get(p.optLong("tid"));
        return obj("pid", p.optLong("pid"), "name", p.optString("name"),
                "teamname", team == null ? "" : team.optString("teamname"), "avatar", img(p.optString("avatar")),
                "score", p.optDouble(stat), "position", p.optString("position"), "age", p.optInt("age"));
    }

    private JSONObject playerList(Map<String, String> q) throws Refusal {
        String stat = q.get("data");
        if (stat == null || !STATS.contains(stat)) throw new Refusal("unknown statistic");
        List<JSONObject> list = new ArrayList<>(players);
        list.sort(Comparator.comparingDouble((JSONObject p) -> -p.optDouble(stat)).thenComparingLong(p -> p.optLong("pid")));
        return wrap(page(list, q), p -> playerJson(p, stat));
    }

    private JSONObject playerDetail(Map<String, String> q) throws Refusal {
        long pid = number(q, "pid");
        for (JSONObject p : players) {
            if (p.optLong("pid") == pid) return set(playerJson(p, "score"), "data", p.optJSONArray("seasons"));
        }
        throw new Refusal("no such player");
    }

    // ---------------------------------------------------------------- adverts and version

    private JSONObject advertList(Map<String, String> q) throws Refusal {
        String uid = q.get("uid"), token = q.get("token");
        boolean anonymous = (uid == null || uid.equals("0")) && (token == null || token.isEmpty());
        if (!anonymous) auth(q);
        return wrap(adverts, a -> obj("id", a.optLong("id"), "title", a.optString("title"),
                "url", root + "/page/" + a.optString("page") + ".html"));
    }

    private JSONObject versionCheck(Map<String, String> q) throws Refusal {
        String ver = required(q, "ver");
        int status = compareVersions(ver, version.optString("newest")) >= 0 ? 0
                : compareVersions(ver, version.optString("oldest")) < 0 ? 2 : 1;
        return obj("status", status, "url", root + "/download/update.apk");
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.2"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    // ---------------------------------------------------------------- pictures and pages

    private String img(String name) {
        return root + "/img/" + name + ".png";
    }

    /** A 48x48 PNG in one colour taken from the name's hash. */
    private byte[] png(String name) {
        return pngCache.computeIfAbsent(name, n -> {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = (n.hashCode() & 0xFFFFFF) | 0x303030;
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** news_ID, live_GAMEID, game_GAMEID or advert_ID as a small HTML page; null when unknown. */
    private synchronized byte[] htmlPage(String name) {
        int sep = name.indexOf('_');
        long id;
        try {
            id = Long.parseLong(name.substring(sep + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        String title = null, text = "";
        switch (name.substring(0, Math.max(sep, 0))) {
            case "news":
                JSONObject n = newsById.get(id);
                if (n != null) {
                    title = n.optString("title");
                    text = n.optString("summary");
                }
                break;
            case "live":
            case "game":
                for (JSONObject g : games) {
                    if (g.optLong("id") != id) continue;
                    String vs = teams.get(g.optLong("team1")).optString("teamname") + " vs "
                            + teams.get(g.optLong("team2")).optString("teamname");
                    title = name.startsWith("live") ? vs + " 直播间" : "比赛详情：" + vs;
                    text = g.optString("channel") + " " + g.optString("status");
                }
                break;
            case "advert":
                for (JSONObject a : adverts) if (a.optLong("id") == id) title = a.optString("title");
                break;
            default:
                break;
        }
        if (title == null) return null;
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n"
                + "<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>\n";
        return html.getBytes(UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String format(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    private static List<JSONObject> objects(JSONObject data, String key) {
        JSONArray array = data.optJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    private static String required(Map<String, String> q, String key) throws Refusal {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new Refusal("missing " + key);
        return v;
    }

    private static long number(Map<String, String> q, String key) throws Refusal {
        try {
            return Long.parseLong(q.get(key));
        } catch (NumberFormatException e) {
            throw new Refusal("bad " + key);
        }
    }

    /** page=all (or no page) gives everything; else 1-based page of num items (default 15). */
    private static List<JSONObject> page(List<JSONObject> list, Map<String, String> q) {
        String p = q.get("page");
        if (p == null || p.equals("all")) return list;
        int page, num;
        try {
            page = Integer.parseInt(p);
            num = Integer.parseInt(q.getOrDefault("num", "15"));
        } catch (NumberFormatException e) {
            return list;
        }
        if (num <= 0) num = 15;
        long from = (long) (page - 1) * num;
        if (page < 1 || from >= list.size()) return List.of();
        return list.subList((int) from, (int) Math.min(list.size(), from + num));
    }

    /** {"data":[...]} with each item converted. */
    private static JSONObject wrap(List<JSONObject> items, java.util.function.Function<JSONObject, JSONObject> convert) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) array.put(convert.apply(item));
        return obj("data", array);
    }

    /* org.json's JSONException is checked in some builds and unchecked in others, hence catch (Exception). */

    /** A JSONObject from key, value, key, value... */
    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) set(o, (String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static JSONObject set(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key + ": " + e.getMessage(), e);
        }
        return o;
    }
}
