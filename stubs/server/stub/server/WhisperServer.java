/*
 * Stand-in for the app's backend server: the HTTP host behind Endpoint.baseUrl that every *Service
 * interface talks to, written from those interfaces. It also takes the Qiniu SDK's form upload
 * (POST / with token, key and file) and serves the stored files under /files/<key>. Runs on the
 * JDK's HTTP server on loopback, in-process (start(0) picks a free port) or alone through main().
 * Answers use the app's envelope {ResponseCode, ResponseMsg, ResponseErrors, ResponseData,
 * ResponseMetadata}; the caller is the user whose login token is in the "token" header.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhisperServer {

    private final HttpServer http;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts on 127.0.0.1 (port 0 = a free one) with the seed file named by -Dwhisper.seed or stubs/server/seed.json. */
    public static WhisperServer start(int port) throws Exception {
        return new WhisperServer(port, System.getProperty("whisper.seed", "stubs/server/seed.json"));
    }

    /** Runs alone: java stub.server.WhisperServer PORT */
    public static void main(String[] args) throws Exception {
        WhisperServer server = start(Integer.parseInt(args[0]));
        System.out.println("whisper backend stand-in listening on " + server.url());
    }

    private WhisperServer(int port, String seed) throws Exception {
        store = new Store(seed);
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** The last SMS code sent to the phone (also printed when sent). */
    public String smsCode(String phone) {
        synchronized (store) {
            String c = store.codes.get(phone);
            return c == null ? null : c.substring(c.indexOf(':') + 1);
        }
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- plumbing

    interface Handler {
        Object run(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
        }
    }

    /** A failed request: answered with the envelope and this code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Reply {
        final int code;
        final String msg;
        final Object data;
        JSONObject meta;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    static final class Req {
        String base;
        String uid;
        final Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();

        String param(String key) {
            String v = params.get(key);
            return v == null || v.trim().isEmpty() ? null : v;
        }

        String required(String key) {
            String v = param(key);
            if (v == null) throw new Fail(422, "缺少参数: " + key);
            return v;
        }

        int num(String key, int def) {
            try {
                return param(key) == null ? def : Integer.parseInt(param(key));
            } catch (NumberFormatException e) {
                throw new Fail(422, "参数错误: " + key);
            }
        }

        /** The caller; 401 without a valid token. */
        String user() {
            if (uid == null) throw new Fail(401, "请先登录");
            return uid;
        }
    }

    private void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (store) {
                serve(ex);
            }
        } catch (Fail f) {
            envelope(ex, f.code, new Reply(f.code, f.getMessage(), null));
        } catch (Throwable t) {
            t.printStackTrace();
            envelope(ex, 500, new Reply(500, "服务器错误: " + t, null));
        } finally {
            ex.close();
        }
    }

    private void serve(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        if ("GET".equals(method) && path.startsWith("/files/")) {
            serveFile(ex, decode(path.substring(7)));
            return;
        }
        if ("POST".equals(method) && "/".equals(path)) {
            upload(ex);
            return;
        }
        if ("GET".equals(method) && path.startsWith("/share/")) {
            sharePage(ex, decode(path.substring(7)));
            return;
        }
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = host != null ? "http://" + host : url();
        r.uid = store.tokens.get(ex.getRequestHeaders().getFirst("token"));
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("application/json") && body.length > 0) {
            try {
                JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                if (json != null) r.json = json;
            } catch (RuntimeException e) {
                throw new Fail(422, "JSON 格式错误");
            }
        }
        String[] segs = path.substring(1).split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!matches(route, segs, r)) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Reply reply;
            try {
                Object out = route.handler.run(r);
                reply = out instanceof Reply ? (Reply) out : new Reply(200, "success", out);
            } catch (Fail f) {
                reply = new Reply(f.code, f.getMessage(), null);
            }
            int status = reply.code == 401 || reply.code == 403 || reply.code == 422 || reply.code == 201 ? reply.code : 200;
            envelope(ex, status, reply);
            return;
        }
        throw new Fail(pathKnown ? 405 : 404, pathKnown ? "不支持的请求方法" : "接口不存在");
    }

    private static boolean matches(Route route, String[] segs, Req r) {
        if (route.parts.length != segs.length) return false;
        for (int i = 0; i < segs.length; i++) {
            if (!route.parts[i].startsWith(":") && !route.parts[i].equals(segs[i])) return false;
        }
        for (int i = 0; i < segs.length; i++) {
            if (route.parts[i].startsWith(":")) r.params.put(route.parts[i], decode(segs[i]));
        }
        return true;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void envelope(HttpExchange ex, int status, Reply reply) throws IOException {
        boolean ok = reply.code == 200 || reply.code == 201;
        JSONObject o = new JSONObject(true);
        o.put("ResponseCode", reply.code);
        o.put("ResponseMsg", reply.msg);
        o.put("ResponseErrors", ok ? "" : reply.msg);
        o.put("ResponseData", reply.data);
        o.put("ResponseMetadata", reply.meta);
        byte[] body = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", body);
    }

    private static JSONObject meta(int total, int page, int perPage) {
        JSONObject m = new JSONObject(true);
        m.put("total", total);
        m.put("page", page);
        m.put("per_page", perPage);
        m.put("last_page", Math.max(1, (total + perPage - 1) / perPage));
        return m;
    }

    /** One page (page, per_page; 1 and 20 by default) of the items, with ResponseMetadata. */
    private static <T> Reply page(Req r, List<T> items, Function<T, Object> render) {
        int perPage = Math.max(1, Math.min(100, r.num("per_page", 20)));
        int page = Math.max(1, r.num("page", 1));
        JSONArray data = new JSONArray();
        for (long i = (long) (page - 1) * perPage; i < Math.min(items.size(), (long) page * perPage); i++) {
            data.add(render.apply(items.get((int) i)));
        }
        Reply reply = new Reply(200, "success", data);
        reply.meta = meta(items.size(), page, perPage);
        return reply;
    }

    private static JSONObject find(Map<String, JSONObject> table, String id, String what) {
        JSONObject record = id == null ? null : table.get(id);
        if (record == null) throw new Fail(404, what + "不存在");
        return record;
    }

    private static Reply done(String msg, Object data) {
        return new Reply(200, msg, data);
    }

    // ---------------------------------------------------------------- files (Qiniu form upload)

    private void upload(HttpExchange ex) throws Exception {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        Map<String, Part> parts = b.find() ? multipart(readAll(ex.getRequestBody()), b.group(1)) : new HashMap<>();
        JSONObject out = new JSONObject(true);
        int status = 200;
        Part token = parts.get("token");
        Part file = parts.get("file");
        Part keyPart = parts.get("key");
        String bad = store.checkUpToken(token == null ? null : new String(token.data, StandardCharsets.UTF_8));
        if (bad != null) {
            status = 401;
            out.put("error", bad);
        } else if (file == null || keyPart == null) {
            status = 400;
            out.put("error", "file or key is empty");
        } else {
            String key = new String(keyPart.data, StandardCharsets.UTF_8);
            byte[] old = store.files.get(key);
            if (old != null && !Arrays.equals(old, file.data)) {
                status = 614;
                out.put("error", "file exists");
            } else {
                store.files.put(key, file.data);
                store.fileTypes.put(key, Store.fileType(key, file.type));
                // On success Qiniu's default response body carries the file's hash as well as its
                // key; this one holds only the key.
                out.put("key", key);
            }
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        send(ex, status, "application/json", out.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data = store.files.get(key);
        if (data == null) {
            send(ex, 404, "application/json", "{\"error\":\"no such file\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, Store.fileType(key, store.fileTypes.get(key)), data);
        }
    }

    /** The page behind a post's share link: its title and its voice. */
    private void sharePage(HttpExchange ex, String id) throws IOException {
        JSONObject p = store.posts.get(id);
        if (p == null) {
            send(ex, 404, "text/html; charset=utf-8", "<h1>404</h1>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = p.getString("title").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><audio controls src=\"/files/" + p.getJSONObject("voice").getString("id") + "\"></audio></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static final class Part {
        String type;
        byte[] data;
    }

    private static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= body.length || body[start] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start + 2, headEnd - start - 2, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(head);
            Part part = new Part();
            part.type = type.find() ? type.group(1) : null;
            part.data = Arrays.copyOfRange(body, headEnd + 4, next);
            if (name.find()) parts.put(name.group(1), part);
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // users: login, register and password reset, with SMS codes printed instead of sent
        on("POST", "/api/register/code", r -> sendCode(r, "register"));
        on("POST", "/api/forgotpwd/code", r -> sendCode(r, "forgot"));
        on("POST", "/api/register", r -> {
            String phone = checkCode(r, "register");
            JSONObject u = new JSONObject(true);
            u.put("mobile", phone);
            u.put("password", r.required("password"));
            u.put("nickname", "用户" + phone.substring(phone.length() - 4));
            u.put("birthday", "");
            u.put("tag", "");
            String[][] fresh = {{"level", "1"}, {"level2", "Lv1"}, {"exp_now", "0"}, {"exp_nextlevel", "100"}, {"userpoints", "0"}, {"weibi_total", "0"}};
            for (String[] kv : fresh) u.put(kv[0], kv[1]);
            store.add(store.users, u);
            store.following.put(u.getString("id"), new LinkedHashSet<>());
            return done("注册成功", store.user(u.getString("id"), r.base, u.getString("id")));
        });
        on("POST", "/api/forgotpwd", r -> {
            JSONObject u = store.userByPhone(checkCode(r, "forgot"));
            u.put("password", r.required("password"));
            return done("密码已重置", null);
        });
        on("POST", "/api/login", r -> {
            JSONObject u = store.userByPhone(r.required("phone"));
            if (u == null || !u.getString("password").equals(r.required("password"))) throw new Fail(422, "手机号或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            store.tokens.put(token, u.getString("id"));
            JSONObject user = store.user(u.getString("id"), r.base, u.getString("id"));
            user.put("token", token);
            return done("登录成功", user);
        });

        // posts
        on("GET", "/api/dynamic", r -> {
            String me = "1".equals(r.param("typeid")) ? r.user() : null;
            return page(r, Store.newest(store.posts, p -> me == null || store.follows(me, p.getString("user_id"))),
                    p -> store.post(p, r.base, r.uid));
        });
        on("POST", "/api/voice", this::publish);
        on("GET", "/api/dynamic/:dynamic_id", r -> store.post(find(store.posts, r.param(":dynamic_id"), "动态"), r.base, r.uid));
        on("DELETE", "/api/dynamic/thumbsup", r -> thumbsup(r, false));
        on("POST", "/api/dynamic/thumbsup", r -> thumbsup(r, true));
        on("DELETE", "/api/dynamic/:id", r -> {
            JSONObject p = find(store.posts, r.param(":id"), "动态");
            if (!p.getString("user_id").equals(r.user())) throw new Fail(403, "不能删除别人的动态");
            store.posts.remove(p.getString("id"));
            store.comments.values().removeIf(c -> c.getString("dynamic_id").equals(p.getString("id")));
            return done("删除成功", null);
        });
        on("PUT", "/api/dynamic/:id/played", r -> {
            JSONObject p = find(store.posts, r.param(":id"), "动态");
            String who = r.uid != null ? r.uid : r.param("udid") != null ? "udid:" + r.param("udid") : null;
            JSONArray ads = new JSONArray();
            for (Object a : store.ads) ads.add(store.action((JSONObject) a, r.base));
            if (who == null || p.getJSONArray("players").contains(who)) return done("success", ads);
            p.getJSONArray("players").add(who);
            return new Reply(201, "播放已记录", ads);
        });
        on("GET", "/api/voice/user/:user_id", r -> {
            String uid = find(store.users, r.param(":user_id"), "用户").getString("id");
            return page(r, Store.newest(store.posts, p -> uid.equals(p.getString("user_id"))), p -> store.post(p, r.base, r.uid));
        });
        on("GET", "/api/dynamic/article/:article_id", r -> {
            String aid = find(store.articles, r.param(":article_id"), "专辑").getString("id");
            return page(r, Store.newest(store.posts, p -> aid.equals(p.getString("article_id"))), p -> store.post(p, r.base, r.uid));
        });
        on("POST", "/api/report", r -> {
            int type = r.num("type", 0);
            if (type < 1 || type > 4) throw new Fail(422, "请选择举报类型");
            String desc = r.param("desc");
            if (desc != null && desc.length() > 140) throw new Fail(422, "描述不能超过140字");
            JSONObject report = new JSONObject(true);
            report.put("type", type);
            report.put("dynamic_id", find(store.posts, r.param("dynamic_id"), "动态").getString("id"));
            report.put("desc", desc);
            report.put("user_id", r.uid);
            report.put("created_at", Store.now());
            store.reports.add(report);
            return done("举报成功，我们会尽快处理", null);
        });

        // comments
        on("GET", "/api/comment/dynamic/:dynamic_id", r -> {
            String pid = find(store.posts, r.param(":dynamic_id"), "动态").getString("id");
            return page(r, Store.newest(store.comments, c -> pid.equals(c.getString("dynamic_id"))), c -> store.comment(c, r.base, r.uid));
        });
        on("POST", "/api/comment", r -> {
            String me = r.user();
            JSONObject p = find(store.posts, r.json.getString("dynamic_id"), "动态");
            String content = r.json.getString("content");
            if (content == null || content.trim().isEmpty()) throw new Fail(422, "评论内容不能为空");
            String to = r.json.getString("reply_user_id");
            if (to != null) find(store.users, to, "回复的用户");
            LinkedHashSet<String> ats = new LinkedHashSet<>();
            JSONArray given = r.json.getJSONArray("at_user_ids");
            for (Object id : given == null ? new JSONArray() : given) ats.add(find(store.users, String.valueOf(id), "@的用户").getString("id"));
            JSONObject c = new JSONObject(true);
            c.put("dynamic_id", p.getString("id"));
            c.put("user_id", me);
            c.put("content", content);
            c.put("reply_user_id", to);
            c.put("at_user_ids", new JSONArray(new ArrayList<Object>(ats)));
            c.put("created_at", Store.now());
            store.add(store.comments, c);
            return done("评论成功", store.comment(c, r.base, me));
        });
        on("DELETE", "/api/comment/:id", r -> {
            JSONObject c = find(store.comments, r.param(":id"), "评论");
            String owner = store.posts.get(c.getString("dynamic_id")).getString("user_id");
            if (!r.user().equals(c.getString("user_id")) && !r.uid.equals(owner)) throw new Fail(403, "不能删除别人的评论");
            store.comments.remove(c.getString("id"));
            return done("删除成功", null);
        });
        on("GET", "/api/comment/my", r -> myComments(r, "comment"));
        on("GET", "/api/comment/atmy", r -> myComments(r, "at"));
        on("GET", "/api/message/unread", r -> {
            String me = r.user();
            JSONObject n = new JSONObject(true);
            int marksAt = store.readMarks.getOrDefault("at:" + me, 0), marksComment = store.readMarks.getOrDefault("comment:" + me, 0);
            n.put("at_num", Store.newest(store.comments, c -> Store.id(c) > marksAt && store.isAtMe(c, me)).size());
            n.put("comment_num", Store.newest(store.comments, c -> Store.id(c) > marksComment && store.isToMe(c, me)).size());
            return n;
        });

        // articles
        on("GET", "/api/article/:id", r -> store.article(find(store.articles, r.param(":id"), "专辑"), r.base, r.uid));
        on("DELETE", "/api/article/:id", r -> {
            JSONObject a = find(store.articles, r.param(":id"), "专辑");
            if (!a.getString("user_id").equals(r.user())) throw new Fail(403, "不能删除别人的专辑");
            store.articles.remove(a.getString("id"));
            for (JSONObject p : store.posts.values()) if (a.getString("id").equals(p.getString("article_id"))) p.remove("article_id");
            return done("删除成功", null);
        });
        on("GET", "/api/article/user/:user_id", r -> {
            String uid = find(store.users, r.param(":user_id"), "用户").getString("id");
            return page(r, Store.newest(store.articles, a -> uid.equals(a.getString("user_id"))), a -> store.article(a, r.base, r.uid));
        });

        // search, tags, banners, version
        on("GET", "/api/search/:keyword", r -> {
            JSONObject s = new JSONObject(true);
            JSONArray users = new JSONArray(), dynamic = new JSONArray();
            for (JSONObject u : searchUsers(r)) if (users.size() < 10) users.add(store.user(u.getString("id"), r.base, r.uid));
            for (JSONObject p : searchPosts(r)) if (dynamic.size() < 10) dynamic.add(store.post(p, r.base, r.uid));
            s.put("users", users);
            s.put("dynamic", dynamic);
            return s;
        });
        on("GET", "/api/search/dynamic/:keyword", r -> page(r, searchPosts(r), p -> store.post(p, r.base, r.uid)));
        on("GET", "/api/search/user/:keyword", r -> page(r, searchUsers(r), u -> store.user(u.getString("id"), r.base, r.uid)));
        on("GET", "/api/systemtag/articleContent", r -> store.tags);
        on("GET", "/api/ad/bannel", r -> {
            JSONArray list = new JSONArray();
            for (Object a : store.actions) list.add(store.action((JSONObject) a, r.base));
            return list;
        });
        on("GET", "/api/version/android", r -> {
            JSONObject v = new JSONObject(true);
            v.putAll(store.version);
            if (!v.getString("appurl").contains("://")) v.put("appurl", Store.fileUrl(r.base, v.getString("appurl")));
            return v;
        });
        on("GET", "/api/qiniu/uptoken", r -> {
            r.user();
            JSONObject t = new JSONObject(true);
            t.put("uptoken", store.upToken());
            return t;
        });

        // users: profiles, follows
        on("GET", "/api/user/:id", r -> store.user(find(store.users, r.param(":id"), "用户").getString("id"), r.base, r.uid));
        on("PUT", "/api/profile", r -> {
            JSONObject u = store.users.get(r.user());
            JSONObject j = r.json;
            if (j.containsKey("nickname") && (j.getString("nickname") == null || j.getString("nickname").trim().isEmpty())) {
                throw new Fail(422, "昵称不能为空");
            }
            if (j.get("sex") != null && !"0".equals(j.getString("sex")) && !"1".equals(j.getString("sex"))) throw new Fail(422, "性别错误");
            for (String k : new String[]{"nickname", "birthday", "sex", "tag"}) if (j.get(k) != null) u.put(k, j.getString(k));
            if (j.getJSONObject("avatar") != null) u.put("avatar", uploaded(j.getJSONObject("avatar"), "头像"));
            return done("修改成功", store.user(u.getString("id"), r.base, u.getString("id")));
        });
        on("GET", "/api/user/fans/:id", r -> page(r, store.fansOf(find(store.users, r.param(":id"), "用户").getString("id")),
                id -> store.user(id, r.base, r.uid)));
        on("GET", "/api/user/follow/:id", r -> {
            List<String> ids = new ArrayList<>(store.following.get(find(store.users, r.param(":id"), "用户").getString("id")));
            Collections.reverse(ids);
            return page(r, ids, id -> store.user(id, r.base, r.uid));
        });
        on("POST", "/api/follow", r -> {
            String whom = find(store.users, r.param("user_id"), "用户").getString("id");
            if (whom.equals(r.user())) throw new Fail(422, "不能关注自己");
            store.following.get(r.uid).add(whom);
            return done("关注成功", null);
        });
        on("POST", "/api/follow/cancel", r -> {
            String whom = find(store.users, r.param("user_id"), "用户").getString("id");
            store.following.get(r.user()).remove(whom);
            return done("已取消关注", null);
        });
    }

    private Reply sendCode(Req r, String purpose) {
        String phone = r.required("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(422, "手机号格式错误");
        boolean known = store.userByPhone(phone) != null;
        if ("register".equals(purpose) && known) throw new Fail(422, "该手机号已注册");
        if ("forgot".equals(purpose) && !known) throw new Fail(422, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(phone, purpose + ":" + code);
        System.out.println("[whisper stand-in] SMS code for " + phone + ": " + code);
        return done("验证码已发送", null);
    }

    /** Checks phone, password, fixPassword and code for the purpose; uses the code up and returns the phone. */
    private String checkCode(Req r, String purpose) {
        String phone = r.required("phone");
        String password = r.required("password");
        if (!password.equals(r.param("fixPassword"))) throw new Fail(422, "两次输入的密码不一致");
        if (password.length() < 6) throw new Fail(422, "密码至少6位");
        if (!(purpose + ":" + r.required("code")).equals(store.codes.get(phone))) throw new Fail(422, "验证码错误");
        if ("register".equals(purpose) && store.userByPhone(phone) != null) throw new Fail(422, "该手机号已注册");
        store.codes.remove(phone);
        return phone;
    }

    /** An uploaded file named in a request ({id: key, width, height, size, format}), as kept on records. */
    private JSONObject uploaded(JSONObject given, String what) {
        String key = given.getString("id");
        if (key == null || !store.files.containsKey(key)) throw new Fail(422, what + "未上传");
        JSONObject kept = new JSONObject(true);
        kept.put("id", key);
        for (String k : new String[]{"width", "height", "size", "format"}) kept.put(k, given.get(k));
        return kept;
    }

    private Reply publish(Req r) {
        String me = r.user();
        JSONObject j = r.json;
        String title = j.getString("title");
        if (title == null || title.trim().isEmpty()) throw new Fail(422, "请填写标题");
        if (j.getJSONObject("voice") == null) throw new Fail(422, "语音未上传");
        JSONObject voice = uploaded(j.getJSONObject("voice"), "语音");
        voice.remove("width");
        voice.remove("height");
        voice.put("name", j.getJSONObject("voice").getString("name"));
        voice.put("length", j.getJSONObject("voice").getLongValue("length"));
        JSONArray images = new JSONArray();
        for (Object img : j.getJSONArray("images") == null ? new JSONArray() : j.getJSONArray("images")) {
            images.add(uploaded((JSONObject) img, "图片"));
        }
        String tag = j.getString("tag");
        JSONObject article = null;
        // A post with a tag goes into the author's article of that name, made on first use.
        for (JSONObject a : store.articles.values()) {
            if (article == null && tag != null && me.equals(a.getString("user_id")) && tag.equals(a.getString("name"))) article = a;
        }
        if (article == null && tag != null && !tag.trim().isEmpty()) {
            article = new JSONObject(true);
            article.put("user_id", me);
            article.put("name", tag);
            article.put("desc", "");
            article.put("pic", images.isEmpty() ? null : images.get(0));
            article.put("created_at", Store.now());
            store.add(store.articles, article);
        }
        JSONObject p = new JSONObject(true);
        p.put("user_id", me);
        p.put("typeid", j.getString("typeid") == null ? "1" : j.getString("typeid"));
        p.put("chapter", j.getString("chapter"));
        p.put("title", title.trim());
        p.put("tag", tag);
        p.put("created_at", Store.now());
        p.put("images", images);
        p.put("voice", voice);
        p.put("likes", new JSONArray());
        p.put("players", new JSONArray());
        if (article != null) {
            p.put("article_id", article.getString("id"));
            article.put("updated_at", p.getString("created_at"));
        }
        store.add(store.posts, p);
        return done("发布成功", store.post(p, r.base, me));
    }

    private Reply thumbsup(Req r, boolean like) {
        String me = r.user();
        JSONObject p = find(store.posts, r.param("dynamic_id"), "动态");
        JSONArray likes = p.getJSONArray("likes");
        if (like && !likes.contains(me)) likes.add(me);
        if (!like) likes.remove(me);
        return done(like ? "点赞成功" : "已取消点赞", store.thumbsup(p));
    }

    /** Comments that answer the caller ("comment") or @ the caller ("at"); reading them clears the unread count. */
    private Reply myComments(Req r, String which) {
        String me = r.user();
        List<JSONObject> list = Store.newest(store.comments, c -> "at".equals(which) ? store.isAtMe(c, me) : store.isToMe(c, me));
        if (!list.isEmpty()) store.readMarks.put(which + ":" + me, Math.max(store.readMarks.getOrDefault(which + ":" + me, 0), Store.id(list.get(0))));
        return page(r, list, c -> store.comment(c, r.base, me));
    }

    private List<JSONObject> searchUsers(Req r) {
        String k = r.required(":keyword").toLowerCase();
        return Store.newest(store.users, u -> u.getString("nickname").toLowerCase().contains(k));
    }

    private List<JSONObject> searchPosts(Req r) {
        String k = r.required(":keyword").toLowerCase();
        return Store.newest(store.posts, p -> p.getString("title").toLowerCase().contains(k)
                || (p.getString("tag") != null && p.getString("tag").toLowerCase().contains(k)));
    }
}
