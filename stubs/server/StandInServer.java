// Stand-in for the app's back ends (the tourism API, the law platform, the visitor-statistics server,
// the video API and the camera platform): a small JDK HTTP server answering from data.json, which it
// keeps in memory, so that what one call stores the next call sees. Started by start(port) or main.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer (a picture or a page). */
    static final class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One request: its path, its parameters (query, form, multipart fields, JSON body's top level). */
    static final class Req {
        final String path;
        final String base;
        final Map<String, String> p = new HashMap<>();
        final List<String> uploads = new ArrayList<>();
        JsonElement body;

        Req(String path, String base) {
            this.path = path;
            this.base = base;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !get(k).isEmpty();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<Integer, HttpServer> RUNNING = new HashMap<>();
    private static final Set<String> CONTROL = new HashSet<>(Arrays.asList("page", "num", "keyword", "location",
            "distance", "price", "score", "is_random", "picpath", "login_member_id"));

    final JsonObject db;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** The last id handed out per collection, so that a removed record's id is not given again. */
    private final Map<String, Long> issued = new HashMap<>();
    private int seq = 1000;

    StandInServer(JsonObject db) {
        this.db = db;
        Tourism.register(this);
        Supervision.register(this);
    }

    /** Starts the stand-in on 127.0.0.1:port; null when another process's stand-in already holds the port. */
    public static synchronized HttpServer start(int port) throws IOException {
        HttpServer running = RUNNING.get(port);
        if (running != null) {
            return running;
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            if (isStandIn(port)) {
                return null;
            }
            throw e;
        }
        final StandInServer s = new StandInServer(load());
        http.createContext("/", s::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-" + port);
            t.setDaemon(true);
            return t;
        }));
        http.start();
        RUNNING.put(port, http);
        log("listening on http://127.0.0.1:" + port);
        return http;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    private static boolean isStandIn(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/Index/getWeather").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            return new String(read(c.getInputStream()), StandardCharsets.UTF_8).contains("\"status\"");
        } catch (IOException e) {
            return false;
        }
    }

    /** data.json from the classpath (next to this class), else from stubs/server/ under the working directory. */
    static JsonObject load() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/data.json"));
        }
        String text = new String(read(in), StandardCharsets.UTF_8);
        // "{today-3}" is the date three days ago, "{stamp-3}" the same moment in Unix seconds.
        Matcher m = Pattern.compile("\\{(today|stamp)([+-]\\d+)?\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
            m.appendReplacement(sb, m.group(1).equals("today") ? day(c.getTime())
                    : String.valueOf(c.getTimeInMillis() / 1000));
        }
        m.appendTail(sb);
        return new JsonParser().parse(sb.toString()).getAsJsonObject();
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }

    static void log(String s) {
        System.out.println("[stand-in] " + s);
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceAll("(.)/$", "$1"),
                    "http://" + (host == null ? "127.0.0.1" : host));
            form(ex.getRequestURI().getRawQuery(), r.p);
            body(ex, r);
            log(ex.getRequestMethod() + " " + r.path + " " + shortParams(r.p));
            Object res;
            synchronized (this) {
                res = dispatch(r);
            }
            if (res == null) {
                code = 404;
                res = fail("没有此接口: " + r.path);
            }
            if (res instanceof Raw) {
                type = ((Raw) res).type;
                out = ((Raw) res).data;
            } else {
                out = GSON.toJson((JsonElement) res).replace("{base}", r.base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static String shortParams(Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            String v = e.getValue();
            b.append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "..." : v).append(' ');
        }
        return b.toString().trim();
    }

    private Object dispatch(Req r) throws Exception {
        Handler h = routes.get(r.path);
        int slash = r.path.lastIndexOf('/');
        if (h == null && slash > 0 && (h = routes.get(r.path.substring(0, slash + 1))) != null) {
            r.p.put("_tail", r.path.substring(slash + 1));
        }
        if (h != null) {
            return h.handle(r);
        }
        if (r.path.startsWith("/uploads/") || r.path.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)$")) {
            return picture(r.path.substring(1));
        }
        if (r.path.contains("/H5/") || r.path.startsWith("/h5/")) {
            return page(r);
        }
        return null;
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                into.put(pair, "");
            }
        }
    }

    private void body(HttpExchange ex, Req r) throws IOException {
        byte[] b = read(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            r.p.put("_auth", pair.contains(":") ? pair.substring(0, pair.indexOf(':')) : pair);
        }
        if (b.length == 0) {
            return;
        }
        String text = new String(b, StandardCharsets.UTF_8);
        if (ct.contains("multipart/form-data")) {
            multipart(b, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), r);
        } else if (ct.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
            r.body = new JsonParser().parse(text);
            if (r.body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        r.p.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else {
            form(text, r.p);
        }
    }

    private void multipart(byte[] b, String boundary, Req r) {
        String all = new String(b, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            Matcher n = name.matcher(head);
            Matcher f = file.matcher(head);
            if (!n.find()) {
                continue;
            }
            if (f.find()) {
                String path = save("case", f.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
                r.p.put(n.group(1), path);
                r.uploads.add(path);
            } else {
                r.p.put(n.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- answers ----

    static JsonObject ok(String info, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("info", info);
        if (result != null) {
            o.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        }
        return o;
    }

    static JsonObject ok(Object result) {
        return ok("操作成功", result);
    }

    static JsonObject fail(String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("info", info);
        return o;
    }

    // ---- stored data ----

    JsonArray c(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    JsonObject find(String coll, String key, String value) {
        for (JsonElement e : c(coll)) {
            if (!value.isEmpty() && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject byId(String coll, String id) {
        return find(coll, "id", id);
    }

    List<JsonObject> all(String coll, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c(coll)) {
            if (keep == null || keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    String nextId(String coll) {
        long max = issued.getOrDefault(coll, 0L);
        for (JsonObject o : all(coll, null)) {
            try {
                max = Math.max(max, Long.parseLong(s(o, "id")));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not count
            }
        }
        issued.put(coll, max + 1);
        return String.valueOf(max + 1);
    }

    /** New records go first, so lists show the newest at the top. */
    void insert(String coll, JsonObject o) {
        JsonArray a = c(coll);
        JsonArray n = new JsonArray();
        n.add(o);
        n.addAll(a);
        db.add(coll, n);
    }

    void delete(String coll, JsonObject o) {
        c(coll).remove(o);
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    static String stamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static Set<String> values(JsonElement e) {
        Set<String> out = new LinkedHashSet<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) {
                    out.add(x.getAsString());
                }
            }
        } else if (e != null && e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    static String firstPic(JsonObject o) {
        JsonElement e = o == null ? null : o.get("picpath");
        Set<String> v = values(e);
        return v.isEmpty() ? null : v.iterator().next();
    }

    // ---- relations (favourites, likes, follows, shields, history): member -> kind -> target ----

    boolean rel(String kind, String member, String target) {
        for (JsonObject o : all("relations", null)) {
            if (kind.equals(s(o, "kind")) && member.equals(s(o, "member_id")) && target.equals(s(o, "relation_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Adds the relation, or removes it when it is already there; true when it now exists. */
    boolean toggle(String kind, String member, String target) {
        for (JsonObject o : all("relations", null)) {
            if (kind.equals(s(o, "kind")) && member.equals(s(o, "member_id")) && target.equals(s(o, "relation_id"))) {
                delete("relations", o);
                return false;
            }
        }
        insert("relations", obj("kind", kind, "member_id", member, "relation_id", target, "add_time", stamp()));
        return true;
    }

    List<String> targets(String kind, String member) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : all("relations", null)) {
            if (kind.equals(s(o, "kind")) && member.equals(s(o, "member_id"))) {
                out.add(s(o, "relation_id"));
            }
        }
        return out;
    }

    List<String> sources(String kind, String target) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : all("relations", null)) {
            if (kind.equals(s(o, "kind")) && target.equals(s(o, "relation_id"))) {
                out.add(s(o, "member_id"));
            }
        }
        return out;
    }

    /** Remembers that the member viewed the record, most recent first. */
    void history(String kind, String member, String target) {
        if (!member.isEmpty() && rel(kind, member, target)) {
            toggle(kind, member, target);
        }
        if (!member.isEmpty()) {
            toggle(kind, member, target);
        }
    }

    // ---- generic list / detail / add / edit / remove ----

    /** The record as answered: stored fields plus the computed ones (distance, owners, counts, names). */
    JsonObject view(String coll, JsonObject rec, Req r, boolean detail) {
        JsonObject v = rec.deepCopy();
        double[] me = location(r.get("location"));
        if (me != null && v.has("lat") && v.has("lng")) {
            v.addProperty("distance", String.format(Locale.US, "%.1f", km(me[1], me[0], d(v, "lat"), d(v, "lng"))));
        }
        Tourism.decorate(this, coll, v, r, detail);
        return v;
    }

    /** Records of coll whose fields match the request's parameters, sorted and paged. */
    JsonArray list(String coll, Req r, boolean pic1, Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<>();
        String kw = r.get("keyword");
        double within = r.get("distance").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(r.get("distance")) : -1;
        for (JsonObject rec : all(coll, keep)) {
            JsonObject v = view(coll, rec, r, false);
            if (matches(v, r.p) && (kw.isEmpty() || text(v).contains(kw))
                    && (within < 0 || !v.has("distance") || d(v, "distance") <= within)) {
                rows.add(v);
            }
        }
        sort(rows, r.get("price"), "price", "adult_price", "child_price");
        sort(rows, r.get("score"), "score");
        if ("1".equals(r.get("is_random"))) {
            Collections.shuffle(rows);
        }
        return page(rows, r, pic1);
    }

    JsonArray list(String coll, Req r, boolean pic1) {
        return list(coll, r, pic1, null);
    }

    static boolean matches(JsonObject v, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey();
            String want = e.getValue().trim();
            if (want.isEmpty() || CONTROL.contains(k) || k.startsWith("_") || !(v.has(k) || v.has(k + "_id"))) {
                continue;
            }
            Set<String> have = values(v.get(k));
            have.addAll(values(v.get(k + "_id")));
            Set<String> wanted = new HashSet<>();
            for (String w : want.replaceAll("[\\[\\]\"]", "").split(",")) {
                wanted.add(w.trim());
            }
            if (Collections.disjoint(have, wanted)) {
                return false;
            }
        }
        return true;
    }

    private static String text(JsonObject v) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"name", "title", "content", "alias", "intro", "address", "description"}) {
            b.append(s(v, k)).append('\n');
        }
        return b.toString();
    }

    static void sort(List<JsonObject> rows, String order, final String... keys) {
        if (!"asc".equals(order) && !"desc".equals(order)) {
            return;
        }
        Comparator<JsonObject> by = Comparator.comparingDouble(o -> {
            for (String k : keys) {
                if (o.has(k)) {
                    return d(o, k);
                }
            }
            return 0;
        });
        rows.sort("asc".equals(order) ? by : by.reversed());
    }

    /** page (from 1) and num rows; pic1 answers only the first picture as picpath. */
    static JsonArray page(List<JsonObject> rows, Req r, boolean pic1) {
        int num = Math.max(1, r.num("num", Math.max(1, rows.size())));
        int from = (Math.max(1, r.num("page", 1)) - 1) * num;
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && i < from + num; i++) {
            JsonObject o = rows.get(i);
            if (pic1 && o.has("picpath") && o.get("picpath").isJsonArray()) {
                o.addProperty("picpath", firstPic(o));
            }
            out.add(o);
        }
        return out;
    }

    JsonObject detail(String coll, Req r) {
        JsonObject rec = byId(coll, r.get("id"));
        return rec == null ? fail("记录不存在") : ok(view(coll, rec, r, true));
    }

    /** The first record matching the request, e.g. the version of the asked type. */
    JsonObject one(String coll, Req r) {
        for (JsonObject rec : all(coll, null)) {
            if (matches(rec, r.p)) {
                return ok(view(coll, rec, r, true));
            }
        }
        return fail("暂无数据");
    }

    /** A new record of the given fields; the required ones must not be empty. */
    JsonObject add(String coll, Req r, String required, String fields) {
        for (String k : required.split(",")) {
            if (!k.isEmpty() && !r.has(k)) {
                return fail("请填写完整信息");
            }
        }
        JsonObject o = obj("id", nextId(coll), "add_time", stamp());
        for (String k : fields.split(",")) {
            o.addProperty(k, r.get(k));
        }
        defaults(coll, o);
        insert(coll, o);
        return ok("添加成功", null);
    }

    /** Changes the member's own record id with the request's non-empty fields. */
    JsonObject edit(String coll, Req r) {
        JsonObject o = owned(coll, r);
        if (o == null) {
            return fail("记录不存在");
        }
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().startsWith("_") && !e.getValue().trim().isEmpty()) {
                o.addProperty(e.getKey(), e.getValue().trim());
            }
        }
        defaults(coll, o);
        return ok("修改成功", null);
    }

    JsonObject remove(String coll, Req r) {
        JsonObject o = owned(coll, r);
        if (o == null) {
            return fail("记录不存在");
        }
        delete(coll, o);
        return ok("删除成功", null);
    }

    JsonObject owned(String coll, Req r) {
        JsonObject o = byId(coll, r.get("id"));
        if (o != null && o.has("member_id") && r.has("member_id") && !r.get("member_id").equals(s(o, "member_id"))) {
            return null;
        }
        return o;
    }

    /** Only one default passenger or address per member. */
    private void defaults(String coll, JsonObject o) {
        if ("1".equals(s(o, "is_default"))) {
            for (JsonObject x : all(coll, null)) {
                if (x != o && s(x, "member_id").equals(s(o, "member_id"))) {
                    x.addProperty("is_default", "0");
                }
            }
        }
    }

    // ---- places ----

    static double[] location(String loc) {
        String[] p = loc.split(",");
        try {
            double lng = Double.parseDouble(p[0]);
            double lat = Double.parseDouble(p[1]);
            return lng == 0 && lat == 0 ? null : new double[]{lng, lat};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- files ----

    String save(String dir, String name, byte[] data) {
        String path = "uploads/" + dir + "/" + (++seq) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, data);
        return path;
    }

    /** A Base64 picture sent by the app, kept as a file; null when the text is not one. */
    String image(String dir, String b64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(b64);
            return b.length < 4 ? null : save(dir, "img.jpg", b);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The pictures of a post: img_1..img_9 fields or a "pic" JSON array, all Base64. */
    JsonArray pictures(String dir, Req r) {
        List<String> b64 = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (r.has("img_" + i)) {
                b64.add(r.get("img_" + i));
            }
        }
        if (r.get("pic").startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(r.get("pic")).getAsJsonArray()) {
                b64.add(e.getAsString());
            }
        }
        JsonArray out = new JsonArray();
        for (String b : b64) {
            String path = image(dir, b);
            if (path != null) {
                out.add(path);
            }
        }
        return out;
    }

    private Raw picture(String path) throws IOException {
        byte[] b = files.get(path);
        if (b != null) {
            boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
            return new Raw(jpeg ? "image/jpeg" : b.length > 1 && b[1] == 'P' ? "image/png" : "application/octet-stream", b);
        }
        if (path.matches("(?i).*\\.(mp3|amr|wav)$")) {
            return new Raw("audio/wav", wav(path.hashCode()));
        }
        if (path.matches("(?i).*\\.mp4$")) {
            return new Raw("application/octet-stream", new byte[0]);
        }
        return new Raw("image/png", png(path.hashCode()));
    }

    /** A plain one-second tone (8 kHz, 16-bit mono WAV), its pitch taken from seed. */
    static byte[] wav(int seed) {
        int rate = 8000;
        double hz = 300 + Math.floorMod(seed, 600);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + rate * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b.array();
    }

    /** A plain 96x64 PNG in a colour taken from seed. */
    static byte[] png(int seed) throws IOException {
        int w = 96;
        int h = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(90 + (seed & 0x7f));
                raw.write(90 + ((seed >> 8) & 0x7f));
                raw.write(90 + ((seed >> 16) & 0x7f));
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /** An H5 page showing one record: /h5/{collection}/{id} or .../H5/description/?table=&field=&id=. */
    private Raw page(Req r) {
        String[] seg = r.path.split("/");
        String coll = r.has("table") ? r.get("table") : seg.length > 2 ? seg[2] : "";
        String id = r.has("id") ? r.get("id") : seg.length > 3 ? seg[3] : "";
        JsonObject rec = db.has(coll) ? byId(coll, id) : null;
        String title = rec == null ? "亳州智慧旅游" : s(rec, "title").isEmpty() ? s(rec, "name") : s(rec, "title");
        String text = "";
        for (String k : new String[]{r.get("field"), "content", "description", "intro", "hit"}) {
            if (rec != null && !k.isEmpty() && !s(rec, k).isEmpty()) {
                text = s(rec, k);
                break;
            }
        }
        return html(title, "<p>" + esc(text) + "</p>");
    }

    /** A plain page: the title as its heading, then the body (HTML). */
    static Raw html(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** One record on a plain page: its name in bold, then its non-empty lines. */
    static String item(String name, String... lines) {
        StringBuilder b = new StringBuilder("<p><b>").append(esc(name)).append("</b>");
        for (String l : lines) {
            if (!l.trim().isEmpty()) {
                b.append("<br>").append(esc(l));
            }
        }
        return b.append("</p>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static JsonPrimitive str(String s) {
        return new JsonPrimitive(s);
    }
}
