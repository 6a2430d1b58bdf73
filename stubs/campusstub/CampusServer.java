// Stand-in for the campus portal, which cannot be had: a small working server on 127.0.0.1:80 that
// serves the API described in the project's PROTOCOL.md (the app reaches it through stubs/hosts). Its state is
// seeded from stubs/campus-data.json at each start and then changed by the calls; nothing is canned.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CampusServer {

    public static final String DEFAULT_DATA = "stubs/campus-data.json";

    /** State text a job application starts in. */
    static final String JOB_APPLIED = "已申请";
    static final String NOT_APPROVED = "未审批";
    static final String INSTITUTE_NOT_APPROVED = "院系未审核";
    /** StatusEnum.NOT_ALLOCATION: the code a new tutoring application joins in. */
    static final String EDU_NEW = "0";

    private static final List<String> PUBLIC_ACTIONS = Arrays.asList("1000", "1100", "1200", "1205", "1300");
    private static final List<String> USER_ACTIONS = Arrays.asList("1202", "1203", "1204", "1301", "1302",
            "1303", "1400", "1401", "1402", "1403", "1406", "1600", "1601", "1602", "1700", "1701", "1702",
            "1800", "1801", "1802", "1900");

    private static final List<String> LEVELS = Arrays.asList("小学", "初中", "高中");

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, byte[]> icons = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    private CampusServer(JsonObject data) throws IOException {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            icons.put(u.get("username").getAsString(), disc(u.get("icon_color").getAsString()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException | IOException err) {
                err.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    /** Binds 127.0.0.1:80 with fresh state from the data file (or the classpath's campus-data.json). */
    public static CampusServer start(String dataPath) throws IOException {
        Path path = Paths.get(dataPath);
        if (Files.exists(path)) {
            try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                return new CampusServer(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        InputStream in = CampusServer.class.getResourceAsStream("/campus-data.json");
        if (in == null) {
            throw new IOException("no seed data at " + path.toAbsolutePath());
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new CampusServer(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : DEFAULT_DATA);
        System.out.println("campus stand-in listening on 127.0.0.1:80");
    }

    // ---- read-only views for tests (copies) ----

    /**
     * A copy of the records of one kind. With a user name: that user's jobs, tutoring, book_subsidies,
     * exam_subsidies, tmp_subsidies, salaries, difficulty_subsidies or messages (null for an unknown
     * user). With null: the shared notices, jobs or tutoring_posts.
     */
    public synchronized JsonArray records(String username, String kind) {
        if (username == null) {
            return data.has(kind) ? data.getAsJsonArray(kind).deepCopy() : new JsonArray();
        }
        JsonObject u = findUser(username);
        return u == null ? null : list(u, kind).deepCopy();
    }

    /** A copy of the user's whole record (password, permissions, icon_version, ...), or null. */
    public synchronized JsonObject user(String username) {
        JsonObject u = findUser(username);
        return u == null ? null : u.deepCopy();
    }

    /** The user's current icon bytes (PNG), or null. */
    public synchronized byte[] icon(String username) {
        byte[] b = icons.get(username);
        return b == null ? null : b.clone();
    }

    // ---- dispatch ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.equals("/portal-app/index.php/") && method.equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply;
            try {
                reply = new JsonObject();
                JsonObject entity = call(ex.getRequestHeaders().getFirst("action"), params(body));
                if (!entity.has("state")) { // 1205 keeps the job's own state text
                    entity.addProperty("state", 1);
                }
                reply.addProperty("state", 1);
                reply.add("entity", entity);
            } catch (Refused r) {
                reply = new JsonObject();
                reply.addProperty("state", 0);
                reply.addProperty("error_code", r.code);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if ((path.equals("/portal-app/user_download_icon_interface.php")
                || path.equals("/app/user_download_icon_interface.php")) && method.equals("GET")) {
            byte[] png = icons.get(query(ex, "user_id"));
            if (png == null) {
                send(ex, 404, null, null);
            } else {
                send(ex, 200, "image/png", png);
            }
        } else if (path.equals("/app/user_upload_icon_interface.php") && method.equals("POST")) {
            JsonObject u = findUser(query(ex, "user_id"));
            byte[] png = ex.getRequestBody().readAllBytes();
            if (u == null || png.length == 0) {
                send(ex, 404, null, null);
                return;
            }
            icons.put(u.get("username").getAsString(), png);
            u.addProperty("icon_version", String.valueOf(Integer.parseInt(u.get("icon_version").getAsString()) + 1));
            JsonObject reply = new JsonObject();
            reply.addProperty("state", 1);
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/mobile-app/index.php/") && method.equals("GET")) {
            String action = ex.getRequestHeaders().getFirst("Action");
            String kind = "1101".equals(action) ? "notices" : "1201".equals(action) ? "jobs" : null;
            JsonObject item = kind == null ? null : find(data.getAsJsonArray(kind), "id", ex.getRequestHeaders().getFirst("id"));
            if (item == null) {
                send(ex, 404, null, null);
            } else {
                send(ex, 200, "text/html; charset=utf-8", page(item, kind.equals("jobs")).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(ex, 404, null, null);
        }
    }

    private JsonObject call(String action, JsonObject p) {
        JsonObject u = null;
        if (USER_ACTIONS.contains(action)) {
            u = findUser(str(p, "username"));
            if (u == null) {
                throw new Refused("2");
            }
        } else if (!PUBLIC_ACTIONS.contains(action)) {
            throw new Refused("6");
        }
        switch (action) {
            case "1000": {
                List<JsonObject> items = typed(data.getAsJsonArray("notices"), "1");
                items.addAll(typed(data.getAsJsonArray("jobs"), "2"));
                items.addAll(publicPosts(p, false));
                return paged(p, items);
            }
            case "1100":
                return paged(p, byTitle(p, typed(data.getAsJsonArray("notices"), "1")));
            case "1200":
                return paged(p, byTitle(p, typed(data.getAsJsonArray("jobs"), "2")));
            case "1205": {
                JsonObject job = existing(data.getAsJsonArray("jobs"), need(p, "id"));
                return job.deepCopy();
            }
            case "1300":
                return paged(p, publicPosts(p, true));
            case "1202":
            case "1301": {
                boolean job = action.equals("1202");
                String id = need(p, "id");
                JsonObject rec = new JsonObject();
                rec.addProperty("id", id);
                rec.addProperty("state", job ? JOB_APPLIED : EDU_NEW);
                for (String k : job ? new String[] {"height", "spare_time"} : new String[] {"reason", "star_service"}) {
                    rec.addProperty(k, need(p, k));
                }
                existing(data.getAsJsonArray(job ? "jobs" : "tutoring_posts"), id);
                JsonArray mine = list(u, job ? "jobs" : "tutoring");
                if (find(mine, "id", id) != null) {
                    throw new Refused("5");
                }
                mine.add(rec);
                return new JsonObject();
            }
            case "1203":
                return cancel(list(u, "jobs"), need(p, "id"), null);
            case "1302":
                return cancel(list(u, "tutoring"), need(p, "id"), null);
            case "1204":
            case "1303": {
                boolean job = action.equals("1204");
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : list(u, job ? "jobs" : "tutoring")) {
                    JsonObject rec = e.getAsJsonObject();
                    JsonObject item = find(data.getAsJsonArray(job ? "jobs" : "tutoring_posts"), "id", rec.get("id").getAsString());
                    if (item != null) {
                        item = item.deepCopy();
                        item.addProperty("type", job ? "2" : "3");
                        item.add("state", rec.get("state"));
                        items.add(item);
                    }
                }
                return objects(items);
            }
            case "1400": {
                String name = u.get("username").getAsString();
                if (!md5(name + u.get("password").getAsString()).equals(str(p, "password"))) {
                    throw new Refused("1");
                }
                JsonObject user = new JsonObject();
                user.addProperty("id", name);
                for (String k : new String[] {"name", "gendar", "major", "phone", "grade", "campus", "collage", "icon_version"}) {
                    user.add(k, u.get(k));
                }
                JsonObject entity = new JsonObject();
                entity.add("user", user);
                entity.add("have_certificate", u.get("have_certificate"));
                entity.add("home_edu_certificate", u.get("home_edu_certificate"));
                entity.add("permissions", u.getAsJsonObject("permissions").deepCopy());
                return entity;
            }
            case "1401":
                return new JsonObject();
            case "1402": {
                JsonObject ask = new JsonObject();
                ask.addProperty("type", "4");
                ask.addProperty("content", need(p, "content"));
                list(u, "messages").add(ask);
                return new JsonObject();
            }
            case "1403":
                return objects(typed(list(u, "messages"), null));
            case "1406":
                return objects(typed(list(u, "salaries"), null));
            case "1900":
                return objects(typed(list(u, "difficulty_subsidies"), null));
            case "1600":
                return objects(typed(list(u, "book_subsidies"), "7"));
            case "1700":
                return objects(typed(list(u, "exam_subsidies"), "8"));
            case "1800":
                return objects(typed(list(u, "tmp_subsidies"), "9"));
            case "1601":
                return apply(u, p, "book_subsidies", NOT_APPROVED, "",
                        "book_name", "author", "publish_time", "publisher", "edition", "isbn", "price");
            case "1701":
                return apply(u, p, "exam_subsidies", NOT_APPROVED, "0", "exam_name", "unit_name", "exam_website",
                        "exam_type", "exam_fee", "exam_fee_comment", "train_fee", "exam_time", "statement");
            case "1801":
                return apply(u, p, "tmp_subsidies", INSTITUTE_NOT_APPROVED, "", "reason");
            case "1602":
                return cancel(list(u, "book_subsidies"), need(p, "id"), NOT_APPROVED);
            case "1702":
                return cancel(list(u, "exam_subsidies"), need(p, "id"), NOT_APPROVED);
            case "1802":
                return cancel(list(u, "tmp_subsidies"), need(p, "id"), null);
            default:
                throw new Refused("6");
        }
    }

    // ---- the calls' pieces ----

    /** Adds a subsidy application (new id, today's date) to the user's records; returns an empty entity. */
    private JsonObject apply(JsonObject u, JsonObject p, String kind, String state, String amount, String... fields) {
        JsonObject rec = new JsonObject();
        rec.addProperty("id", nextId(kind));
        rec.addProperty("state", state);
        rec.addProperty("amount", amount);
        rec.addProperty("date", LocalDate.now().toString());
        for (String f : fields) {
            rec.addProperty(f.equals("exam_name") ? "name" : f, need(p, f));
        }
        list(u, kind).add(rec);
        return new JsonObject();
    }

    /** Removes the record with that id; with onlyState set, refuses (4) a record in another state. */
    private static JsonObject cancel(JsonArray mine, String id, String onlyState) {
        JsonObject rec = find(mine, "id", id);
        if (rec == null) {
            throw new Refused("3");
        }
        if (onlyState != null && !onlyState.equals(rec.get("state").getAsString())) {
            throw new Refused("4");
        }
        mine.remove(rec);
        return new JsonObject();
    }

    /** Tutoring posts as public list items (state empty, no phones), filtered when asked. */
    private List<JsonObject> publicPosts(JsonObject p, boolean filter) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject post : typed(data.getAsJsonArray("tutoring_posts"), "3")) {
            if (filter && !(matches(post, p, "subject") && matches(post, p, "grade") && matches(post, p, "location"))) {
                continue;
            }
            post.addProperty("state", "");
            post.addProperty("cellphone", "");
            post.addProperty("homephone", "");
            items.add(post);
        }
        return items;
    }

    private static List<JsonObject> byTitle(JsonObject p, List<JsonObject> items) {
        items.removeIf(o -> !matches(o, p, "title"));
        return items;
    }

    private static boolean matches(JsonObject item, JsonObject p, String field) {
        String want = str(p, field);
        String have = item.get(field).getAsString();
        // A school level (小学, 初中, 高中) takes each grade of it: 初中 takes 初一 to 初三.
        return want == null || want.isEmpty() || have.contains(want)
                || field.equals("grade") && LEVELS.contains(want) && have.startsWith(want.substring(0, 1));
    }

    /** Newest first, then one page of it, with content cut to content_length. */
    private static JsonObject paged(JsonObject p, List<JsonObject> items) {
        int page = Math.max(1, num(p, "page", 1));
        int quantity = num(p, "quantity", 10);
        int length = num(p, "content_length", -1);
        items.sort(Comparator.comparing((JsonObject o) -> o.get("date").getAsString())
                .thenComparing(o -> Integer.parseInt(o.get("id").getAsString())).reversed());
        int from = Math.min(items.size(), (page - 1) * quantity);
        List<JsonObject> shown = items.subList(from, Math.min(items.size(), from + quantity));
        for (JsonObject o : shown) {
            if (length >= 0 && o.has("content") && o.get("content").getAsString().length() > length) {
                o.addProperty("content", o.get("content").getAsString().substring(0, length));
            }
        }
        return objects(shown);
    }

    private static JsonObject objects(List<JsonObject> items) {
        JsonObject entity = new JsonObject();
        for (int i = 0; i < items.size(); i++) {
            entity.add("Object" + i, items.get(i));
        }
        return entity;
    }

    /** Copies of the records, each with that type (none when type is null). */
    private static List<JsonObject> typed(JsonArray records, String type) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (type != null) {
                o.addProperty("type", type);
            }
            items.add(o);
        }
        return items;
    }

    /** One past the highest id of that kind ever held, so a removed id is not given out again. */
    private String nextId(String kind) {
        int max = lastIds.getOrDefault(kind, 0);
        for (JsonElement e : data.getAsJsonArray("users")) {
            for (JsonElement r : list(e.getAsJsonObject(), kind)) {
                max = Math.max(max, Integer.parseInt(r.getAsJsonObject().get("id").getAsString()));
            }
        }
        lastIds.put(kind, max + 1);
        return String.valueOf(max + 1);
    }

    private static String page(JsonObject item, boolean job) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(item.get("title").getAsString())
                + "</title></head><body><h3>" + esc(item.get("title").getAsString()) + "</h3><p>"
                + esc(item.get("date").getAsString()) + "</p><div>" + esc(item.get("content").getAsString()) + "</div>"
                + (job ? "<button type=\"button\" onclick=\"register.job()\">我要报名</button>" : "")
                + "</body></html>";
    }

    // ---- state and parameter helpers ----

    private JsonObject findUser(String username) {
        return username == null || username.isEmpty() ? null : find(data.getAsJsonArray("users"), "username", username);
    }

    private static JsonArray list(JsonObject user, String kind) {
        if (!user.has(kind)) {
            user.add(kind, new JsonArray());
        }
        return user.getAsJsonArray(kind);
    }

    private static JsonObject find(JsonArray records, String key, String value) {
        for (JsonElement e : records) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject existing(JsonArray records, String id) {
        JsonObject o = find(records, "id", id);
        if (o == null) {
            throw new Refused("3");
        }
        return o;
    }

    private static JsonObject params(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException bad) {
            // falls through to error 6
        }
        throw new Refused("6");
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new Refused("6");
        }
        return e.getAsString();
    }

    private static String need(JsonObject p, String key) {
        String s = str(p, key);
        if (s == null) {
            throw new Refused("6");
        }
        return s;
    }

    private static int num(JsonObject p, String key, int absent) {
        String s = str(p, key);
        try {
            return s == null ? absent : (int) Double.parseDouble(s);
        } catch (NumberFormatException bad) {
            throw new Refused("6");
        }
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
    }

    /** Same digest as the app's StringUtils.user_encrypt_password: lowercase hex MD5 of UTF-8 bytes. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Placeholder icon: a 64x64 PNG, one solid disc in the user's colour on transparent ground. */
    private static byte[] disc(String colour) throws IOException {
        int argb = 0xFF000000 | Integer.parseInt(colour.substring(1), 16);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int dx = x - 32, dy = y - 32;
                img.setRGB(x, y, dx * dx + dy * dy < 30 * 30 ? argb : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static class Refused extends RuntimeException {
        final String code;

        Refused(String code) {
            super("error " + code, null, false, false);
            this.code = code;
        }
    }
}
