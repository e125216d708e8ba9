/*
 * Stand-in for the app's backend server (the host Config sets Endpoint.baseUrl to): its state.
 * Everything lives in memory; users, articles, banner actions, hot tags, the app version and a few
 * files come from the seed file, the rest from requests. JSON keys follow the app's models.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Store {

    /** Records as kept here (passwords, ids of related records); callers see them rendered. */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Set<String>> following = new HashMap<>();
    final Map<String, JSONObject> articles = new LinkedHashMap<>();
    final Map<String, JSONObject> posts = new LinkedHashMap<>();
    final Map<String, JSONObject> comments = new LinkedHashMap<>();
    final List<JSONObject> reports = new ArrayList<>();
    /** Banner actions, and the actions answered to a play (ads shown before playback). */
    final JSONArray actions;
    public final JSONArray ads;
    final JSONArray tags;
    final JSONObject version;
    final Map<String, String> tokens = new HashMap<>();
    /** SMS codes by "register:phone" / "forgot:phone". */
    final Map<String, String> codes = new HashMap<>();
    /** Id of the newest comment the user has read, by "at:id" / "comment:id". */
    final Map<String, Integer> readMarks = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    private final byte[] upSecret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private int lastId;

    Store(String seedPath) throws Exception {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            Set<String> follows = new LinkedHashSet<>();
            for (Object f : u.getJSONArray("follows")) follows.add((String) f);
            u.remove("follows");
            put(users, u);
            following.put(u.getString("id"), follows);
        }
        for (Object o : seed.getJSONArray("articles")) {
            JSONObject a = (JSONObject) o;
            a.put("updated_at", a.getString("created_at"));
            put(articles, a);
        }
        for (Object o : seed.getJSONArray("posts")) put(posts, (JSONObject) o);
        for (Object o : seed.getJSONArray("comments")) put(comments, (JSONObject) o);
        actions = seed.getJSONArray("actions");
        ads = seed.getJSONArray("ads");
        tags = seed.getJSONArray("tags");
        version = seed.getJSONObject("version");
        for (Map.Entry<String, Object> f : seed.getJSONObject("files").entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode((String) f.getValue()));
        }
    }

    private void put(Map<String, JSONObject> table, JSONObject record) {
        lastId = Math.max(lastId, record.getIntValue("id"));
        table.put(record.getString("id"), record);
    }

    /** Stores a new record under the next id (ids grow across all tables, so newer = larger). */
    JSONObject add(Map<String, JSONObject> table, JSONObject record) {
        record.put("id", String.valueOf(++lastId));
        table.put(record.getString("id"), record);
        return record;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int id(JSONObject record) {
        return record.getIntValue("id");
    }

    /** Records of a table matching the filter, newest first. */
    static List<JSONObject> newest(Map<String, JSONObject> table, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : table.values()) if (filter.test(r)) list.add(r);
        list.sort((a, b) -> id(b) - id(a));
        return list;
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) if (u.getString("mobile").equals(phone)) return u;
        return null;
    }

    boolean follows(String who, String whom) {
        return who != null && following.get(who).contains(whom);
    }

    List<String> fansOf(String id) {
        List<String> fans = new ArrayList<>();
        for (String u : users.keySet()) if (following.get(u).contains(id)) fans.add(u);
        return fans;
    }

    int count(Map<String, JSONObject> table, String key, String value) {
        int n = 0;
        for (JSONObject r : table.values()) if (value.equals(r.getString(key))) n++;
        return n;
    }

    /** Comments by others that answer the user: replies to them, or comments on their posts that reply to nobody. */
    boolean isToMe(JSONObject c, String me) {
        if (me.equals(c.getString("user_id"))) return false;
        String to = c.getString("reply_user_id");
        if (to == null) to = posts.get(c.getString("dynamic_id")).getString("user_id");
        return me.equals(to);
    }

    boolean isAtMe(JSONObject c, String me) {
        return !me.equals(c.getString("user_id")) && c.getJSONArray("at_user_ids").contains(me);
    }

    // ---------------------------------------------------------------- upload tokens and files

    private String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(upSecret, "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** An upload token in Qiniu's form: access key, signature and the encoded put policy. */
    String upToken() throws Exception {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", "whisper");
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        // Qiniu puts the account's access key before the first colon and signs with that account's
        // secret key; here the access key is a fixed placeholder and the secret is a random one
        // made per Store, so a token from one Store fails the check of another.
        return "whisper-stand-in:" + sign(encoded) + ":" + encoded;
    }

    /** Null if the token is valid, else why not. */
    String checkUpToken(String token) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(":");
        // Unlike Qiniu, which rejects a token whose access key it does not know, this check never
        // looks at the first part; only the signature over the encoded policy and the policy's
        // deadline decide.
        if (parts.length != 3 || !parts[1].equals(sign(parts[2]))) return "bad token";
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        return policy.getLongValue("deadline") < System.currentTimeMillis() / 1000 ? "expired token" : null;
    }

    static String fileType(String key, String given) {
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "m4a": case "mp4": return "audio/mp4";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "apk": return "application/vnd.android.package-archive";
            default: return given != null ? given : "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------- rendering (as the app parses it)

    static String fileUrl(String base, String key) {
        return base + "/files/" + key;
    }

    /** Image{id, file, thumbnail, width, height, size, format}; the id is the stored file's key. */
    static JSONObject image(JSONObject img, String base) {
        if (img == null) return null;
        JSONObject o = new JSONObject(true);
        o.put("id", img.getString("id"));
        o.put("file", fileUrl(base, img.getString("id")));
        o.put("thumbnail", fileUrl(base, img.getString("id")));
        for (String k : new String[]{"width", "height", "size", "format"}) o.put(k, img.get(k));
        return o;
    }

    JSONObject user(String id, String base, String viewer) {
        JSONObject u = users.get(id);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        if (id.equals(viewer)) o.put("mobile", u.getString("mobile"));
        for (String k : new String[]{"nickname", "birthday", "tag", "sex", "userpoints", "weibi_total", "level", "level2", "exp_now", "exp_nextlevel"}) {
            o.put(k, u.getString(k));
        }
        o.put("avatar", image(u.getJSONObject("avatar"), base));
        o.put("follow_num", String.valueOf(following.get(id).size()));
        o.put("fans_num", String.valueOf(fansOf(id).size()));
        o.put("article_num", String.valueOf(count(articles, "user_id", id)));
        o.put("voice_num", String.valueOf(count(posts, "user_id", id)));
        o.put("isFollow", follows(viewer, id));
        return o;
    }

    JSONObject post(JSONObject p, String base, String viewer) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "typeid", "chapter", "title", "tag", "created_at"}) o.put(k, p.get(k));
        o.put("comment_count", count(comments, "dynamic_id", p.getString("id")));
        o.put("share", base + "/share/" + p.getString("id"));
        o.put("user", user(p.getString("user_id"), base, viewer));
        JSONArray images = new JSONArray();
        for (Object img : p.getJSONArray("images")) images.add(image((JSONObject) img, base));
        o.put("images", images);
        o.put("thumbsup", thumbsup(p));
        JSONObject v = p.getJSONObject("voice");
        JSONObject voice = new JSONObject(true);
        for (String k : new String[]{"id", "name", "format", "size", "length"}) voice.put(k, v.get(k));
        voice.put("url", fileUrl(base, v.getString("id")));
        voice.put("voiceplayed", p.getJSONArray("players").size());
        voice.put("show_at", p.get("created_at"));
        voice.put("created_at", p.get("created_at"));
        o.put("voice", voice);
        return o;
    }

    /** Thumbsup{nickname}, in the order the likes came. */
    JSONArray thumbsup(JSONObject p) {
        JSONArray list = new JSONArray();
        for (Object uid : p.getJSONArray("likes")) {
            JSONObject t = new JSONObject(true);
            t.put("nickname", users.get(uid).getString("nickname"));
            list.add(t);
        }
        return list;
    }

    JSONObject comment(JSONObject c, String base, String viewer) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "content", "created_at"}) o.put(k, c.get(k));
        o.put("user", user(c.getString("user_id"), base, viewer));
        String to = c.getString("reply_user_id");
        if (to != null) {
            JSONObject reply = new JSONObject(true);
            reply.put("id", to);
            reply.put("nickname", users.get(to).getString("nickname"));
            o.put("reply", reply);
        }
        JSONArray ats = new JSONArray();
        for (Object uid : c.getJSONArray("at_user_ids")) ats.add(user((String) uid, base, viewer));
        o.put("ats", ats);
        JSONObject dynamic = new JSONObject(true);
        dynamic.put("id", c.getString("dynamic_id"));
        dynamic.put("comment_count", count(comments, "dynamic_id", c.getString("dynamic_id")));
        o.put("dynamic", dynamic);
        return o;
    }

    /** Article{id, name, desc, pic, article_updated_at, article_count, played_count, user}: counts over its posts. */
    JSONObject article(JSONObject a, String base, String viewer) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "desc"}) o.put(k, a.get(k));
        o.put("pic", image(a.getJSONObject("pic"), base));
        int played = 0;
        for (JSONObject p : posts.values()) {
            if (a.getString("id").equals(p.getString("article_id"))) played += p.getJSONArray("players").size();
        }
        o.put("article_updated_at", a.getString("updated_at"));
        o.put("article_count", String.valueOf(count(posts, "article_id", a.getString("id"))));
        o.put("played_count", String.valueOf(played));
        o.put("user", user(a.getString("user_id"), base, viewer));
        return o;
    }

    JSONObject action(JSONObject a, String base) {
        JSONObject o = new JSONObject(true);
        o.putAll(a);
        o.put("image", image(a.getJSONObject("image"), base));
        return o;
    }
}
