// Stand-in for the app's backend (not the real server): the records and the rules of every
// action, kept in memory and seeded from stubs/server/seed.json. BackendServer calls it; every
// public method is synchronized.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class Store {
    static final ObjectMapper M = new ObjectMapper();
    static final int PAGE = 10;
    /** Actions that need u_code and token. */
    static final Set<String> AUTH_ACTIONS = Set.of("info", "infosave", "indexpage", "version", "infoupdate1",
            "infoupdate2", "infoupdate3", "nodeinfo", "weiyuan", "claninfo", "misslist", "rechargelist", "apply/info",
            "uploadimage/base64", "address", "binddetail", "unbind", "searchclan", "joinclan", "clandetail", "miss",
            "list", "apply/clan", "apply/detail", "finance", "u_code_modi", "u_code_modi_save", "mobile_modi",
            "mobile_modi_save");
    /** Text fields every user answers, "" when unset. */
    static final List<String> USER_TEXT = new ArrayList<>(List.of("mobile", "first_name", "last_name", "sex", "birth",
            "email", "qq", "schooling", "intro", "hobby", "profession", "company", "position", "address", "b_address"));

    static {
        for (int i = 1; i <= 6; i++) {
            USER_TEXT.addAll(List.of("code" + i, "code" + i + "_name", "b_code" + i, "b_code" + i + "_name"));
        }
    }

    final JsonNode seed;
    final Map<Long, byte[]> images = new HashMap<>();
    final List<String[]> regions = new ArrayList<>(); // {parent code ("" at the top), code, name}
    final Map<Integer, ObjectNode> admins = new TreeMap<>();
    final Map<Integer, ObjectNode> clans = new TreeMap<>();
    final Map<Integer, ObjectNode> nodes = new TreeMap<>();
    final Map<Integer, ObjectNode> spouses = new TreeMap<>();
    final Map<Integer, ObjectNode> users = new TreeMap<>();
    final List<ObjectNode> scores = new ArrayList<>();
    final List<ObjectNode> misses = new ArrayList<>();
    final List<ObjectNode> applications = new ArrayList<>();
    final Random random = new Random();
    long nextImage = 1;

    Store(File seedFile) throws IOException {
        seed = M.readTree(seedFile);
        for (Map.Entry<String, JsonNode> e : seed.get("images").properties()) {
            images.put(Long.parseLong(e.getKey()), Base64.getDecoder().decode(e.getValue().asText()));
            nextImage = Math.max(nextImage, Long.parseLong(e.getKey()) + 1);
        }
        addRegions(seed.get("regions"), "");
        index(seed.get("admins"), "user_id", admins);
        index(seed.get("clans"), "clan_id", clans);
        index(seed.get("nodes"), "clan_detail_id", nodes);
        index(seed.get("spouses"), "spouse_id", spouses);
        index(seed.get("users"), "id", users);
        // A node without its own address has its clan's.
        for (ObjectNode n : nodes.values()) {
            for (String k : addressKeys("")) {
                if (!n.has(k)) {
                    n.put(k, clans.get(n.get("clan_id").asInt()).path(k).asText(""));
                }
            }
        }
        for (ObjectNode u : users.values()) {
            fillUser(u);
        }
        seed.get("scores").forEach(s -> scores.add((ObjectNode) s));
        seed.get("misses").forEach(m -> misses.add((ObjectNode) m));
    }

    void addRegions(JsonNode list, String parent) {
        for (JsonNode r : list) {
            regions.add(new String[]{parent, r.get("code").asText(), r.get("name").asText()});
            if (r.has("children")) {
                addRegions(r.get("children"), r.get("code").asText());
            }
        }
    }

    static void index(JsonNode list, String key, Map<Integer, ObjectNode> into) {
        for (JsonNode n : list) {
            into.put(n.get(key).asInt(), (ObjectNode) n);
        }
    }

    static List<String> addressKeys(String prefix) {
        List<String> keys = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            keys.add(prefix + "code" + i);
            keys.add(prefix + "code" + i + "_name");
        }
        keys.add(prefix + "address");
        return keys;
    }

    static void fillUser(ObjectNode u) {
        for (String k : USER_TEXT) {
            if (!u.has(k)) {
                u.put(k, "");
            }
        }
        if (!u.has("image_id")) u.put("image_id", 0);
        if (!u.has("finance")) u.put("finance", "false");
        if (!u.has("imageList")) u.putArray("imageList");
        if (!u.has("attentionList")) u.putArray("attentionList");
    }

    // ---------------------------------------------------------------- helpers

    static ObjectNode state(int state) {
        return M.createObjectNode().put("state", state);
    }

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static int num(Map<String, String> p, String key) {
        try {
            return (int) Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonNode json(String text) {
        try {
            return M.readTree(text);
        } catch (IOException e) {
            return null;
        }
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** The last SMS code sent, as the user's phone would show it. */
    String lastCode;
    /** The SMS codes sent and not yet used, by what each was sent for; the answers never carry them. */
    final Map<String, String> codes = new HashMap<>();

    /** Sends a new SMS code for purpose (an action and what it changes) and answers state. */
    ObjectNode sendCode(String purpose, int state) {
        lastCode = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose, lastCode);
        return state(state);
    }

    /** Whether p carries the code sent for purpose; a code serves once. */
    boolean codeFits(String purpose, Map<String, String> p) {
        return !str(p, "code").isEmpty() && codes.remove(purpose, str(p, "code"));
    }

    static String name(JsonNode u) {
        return u.path("first_name").asText("") + u.path("last_name").asText("");
    }

    ObjectNode userByName(String u_code) {
        for (ObjectNode u : users.values()) {
            if (u.get("u_code").asText().equals(u_code)) {
                return u;
            }
        }
        return null;
    }

    ObjectNode clanOf(JsonNode u) {
        return u.has("clan_id") ? clans.get(u.get("clan_id").asInt()) : null;
    }

    ObjectNode nodeOf(JsonNode u) {
        return u.has("clan_detail_id") ? nodes.get(u.get("clan_detail_id").asInt()) : null;
    }

    ObjectNode boundUser(int nodeId) {
        for (ObjectNode u : users.values()) {
            if (u.path("clan_detail_id").asInt() == nodeId) {
                return u;
            }
        }
        return null;
    }

    static String clanAddress(JsonNode c) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            s.append(c.path("code" + i + "_name").asText(""));
        }
        return s.append(c.path("address").asText("")).toString();
    }

    /** The sum of a user's score records, of one type or (null) all. */
    int total(JsonNode u, String type) {
        int sum = 0;
        for (ObjectNode s : scores) {
            if (s.get("mobile_user_id").asInt() == u.get("id").asInt() && (type == null || type.equals(s.get("type").asText()))) {
                sum += s.get("score").asInt();
            }
        }
        return sum;
    }

    List<ObjectNode> byScore(List<ObjectNode> list, String type) {
        List<ObjectNode> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt((ObjectNode u) -> -total(u, type)).thenComparingInt(u -> u.get("id").asInt()));
        return sorted;
    }

    List<ObjectNode> clanUsers(int clanId) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode u : users.values()) {
            if (u.path("clan_id").asInt() == clanId && u.has("clan_id")) {
                list.add(u);
            }
        }
        return list;
    }

    /** The user's rank in their own clan by total score; 0 without a clan. */
    int rank(JsonNode u) {
        if (clanOf(u) == null) {
            return 0;
        }
        return byScore(clanUsers(u.get("clan_id").asInt()), null).indexOf(u) + 1;
    }

    String lastActive(JsonNode u) {
        String last = "";
        for (ObjectNode r : scores) {
            if (r.get("mobile_user_id").asInt() == u.get("id").asInt() && r.get("create_date").asText().compareTo(last) > 0) {
                last = r.get("create_date").asText();
            }
        }
        for (ObjectNode r : misses) {
            if (r.get("mobile_user_id").asInt() == u.get("id").asInt() && r.get("create_date").asText().compareTo(last) > 0) {
                last = r.get("create_date").asText();
            }
        }
        return last;
    }

    /** Page number offset (0-based) of the rows, 10 a page. */
    static ObjectNode page(List<? extends JsonNode> rows, int offset) {
        ObjectNode r = state(1);
        ArrayNode out = r.putArray("rows");
        for (int i = offset * PAGE; i >= 0 && i < rows.size() && i < (offset + 1) * PAGE; i++) {
            out.add(rows.get(i));
        }
        return r;
    }

    /** Newest first: by create_date, then by id. */
    static List<ObjectNode> newest(List<ObjectNode> list, String idKey) {
        List<ObjectNode> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparing((ObjectNode r) -> r.get("create_date").asText())
                .thenComparingInt(r -> r.get(idKey).asInt()).reversed());
        return sorted;
    }

    List<ObjectNode> children(int nodeId, int clanId) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode n : nodes.values()) {
            if (n.get("parent").asInt() == nodeId && n.get("clan_id").asInt() == clanId) {
                list.add(n);
            }
        }
        return list;
    }

    List<ObjectNode> spousesOf(int nodeId) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode s : spouses.values()) {
            if (s.get("clan_detail_id").asInt() == nodeId) {
                list.add(s);
            }
        }
        return list;
    }

    boolean isWithin(ObjectNode n, int ancestorId) {
        for (ObjectNode at = n; at != null; at = nodes.get(at.get("parent").asInt())) {
            if (at.get("clan_detail_id").asInt() == ancestorId) {
                return true;
            }
        }
        return false;
    }

    /** A node's family: its spouses (spouse_id) and children (clan_detail_id). */
    ArrayNode members(ObjectNode n) {
        ArrayNode list = M.createArrayNode();
        for (ObjectNode s : spousesOf(n.get("clan_detail_id").asInt())) {
            list.addObject().put("name", s.get("name").asText()).put("image_id", s.path("image_id").asLong())
                    .put("spouse_id", s.get("spouse_id").asInt()).put("relation", s.path("relation").asText(""));
        }
        for (ObjectNode c : children(n.get("clan_detail_id").asInt(), n.get("clan_id").asInt())) {
            list.addObject().put("name", c.get("name").asText()).put("image_id", c.path("image_id").asLong())
                    .put("clan_detail_id", c.get("clan_detail_id").asInt())
                    .put("relation", "女".equals(c.path("sex").asText()) ? "女儿" : "儿子");
        }
        return list;
    }

    static LocalDateTime parseDate(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS"}) {
            try {
                return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern));
            } catch (RuntimeException e) {
                // next pattern
            }
        }
        try {
            return LocalDate.parse(text).atStartOfDay();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- entry points

    /** The user named by u_code when token is their current one. */
    synchronized ObjectNode auth(Map<String, String> p) {
        ObjectNode u = userByName(str(p, "u_code"));
        return u != null && !str(p, "token").isEmpty() && str(p, "token").equals(u.path("token").asText()) ? u : null;
    }

    synchronized byte[] image(long id) {
        return images.get(id);
    }

    String apkPath() {
        return seed.get("apk").asText();
    }

    /** The JSON answer of an action, or null for an unknown action. */
    synchronized ObjectNode call(String action, Map<String, String> p) {
        switch (action) {
            case "login": return login(p);
            case "reg": return userByName(str(p, "u_code")) != null ? state(1) : sendCode("reg/" + str(p, "u_code") + "/" + str(p, "mobile"), 3);
            case "regsave": return regsave(p);
            case "mdypwd": return userByName(str(p, "u_code")) != null ? sendCode("mdypwd/" + str(p, "u_code"), 1) : state(2);
            case "mdypwdsave": return mdypwdsave(p);
            case "regprotocol": return state(1).put("data", seed.get("agreement").asText());
            default:
        }
        if (!AUTH_ACTIONS.contains(action)) {
            return null;
        }
        ObjectNode u = auth(p);
        if (u == null) {
            return state(0);
        }
        switch (action) {
            case "info": return info(u);
            case "infosave": return infosave(u, p);
            case "indexpage": return indexpage(p);
            case "version": return state(1).put("version", seed.get("version").asText()).put("changelog", seed.get("changelog").asText());
            case "infoupdate1": return infoupdate(seed.get("gdxinfo"), p);
            case "infoupdate2": return infoupdate(clanOf(u) == null ? null : clanOf(u).get("claninfoss"), p);
            case "infoupdate3": return infoupdate(clanOf(u) == null ? null : clanOf(u).get("changweiinfo"), p);
            case "nodeinfo": return nodeinfo(u, p);
            case "weiyuan": return weiyuan(u, p);
            case "claninfo": return claninfo(p);
            case "misslist": return misslist(u, p);
            case "rechargelist": return rechargelist(u, p);
            case "apply/info":
            case "apply/clan":
            case "apply/detail": return apply(u, action, p);
            case "uploadimage/base64": return upload(p);
            case "address": return address(p);
            case "binddetail": return binddetail(u, p);
            case "unbind":
                u.remove("clan_id");
                u.remove("clan_detail_id");
                return state(1);
            case "searchclan": return searchclan(p);
            case "joinclan": return joinclan(u, p);
            case "clandetail": return clandetail(p);
            case "miss": return miss(u, p);
            case "list": return list(u, p);
            case "finance": return finance(u, p);
            case "u_code_modi":
            case "u_code_modi_save": return renameUser(u, action, p);
            case "mobile_modi": return str(p, "password").equals(u.get("password").asText())
                    ? sendCode("mobile_modi/" + u.get("id").asInt() + "/" + str(p, "mobile"), 1) : state(2);
            case "mobile_modi_save":
                if (!codeFits("mobile_modi/" + u.get("id").asInt() + "/" + str(p, "mobile"), p)) {
                    return state(3);
                }
                u.put("mobile", str(p, "mobile"));
                return state(1);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    ObjectNode login(Map<String, String> p) {
        ObjectNode u = userByName(str(p, "u_code"));
        if (u == null) {
            return state(3);
        }
        if (!str(p, "password").equals(u.get("password").asText())) {
            return state(2);
        }
        if (!u.path("valid").asBoolean(true)) {
            return state(4);
        }
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        return state(1).put("token", u.get("token").asText());
    }

    ObjectNode regsave(Map<String, String> p) {
        if (str(p, "u_code").isEmpty() || userByName(str(p, "u_code")) != null) {
            return state(2);
        }
        if (!codeFits("reg/" + str(p, "u_code") + "/" + str(p, "mobile"), p)) {
            return state(3);
        }
        ObjectNode u = M.createObjectNode();
        u.put("id", users.isEmpty() ? 1 : Collections.max(users.keySet()) + 1);
        for (String k : List.of("u_code", "password", "mobile", "first_name", "last_name", "sex")) {
            u.put(k, str(p, k));
        }
        fillUser(u);
        users.put(u.get("id").asInt(), u);
        return state(1);
    }

    ObjectNode mdypwdsave(Map<String, String> p) {
        ObjectNode u = userByName(str(p, "u_code"));
        if (u == null) {
            return state(2);
        }
        if (!codeFits("mdypwd/" + str(p, "u_code"), p)) {
            return state(3);
        }
        u.put("password", str(p, "password"));
        return state(1);
    }

    ObjectNode renameUser(ObjectNode u, String action, Map<String, String> p) {
        String newName = str(p, "u_code_2");
        ObjectNode other = userByName(newName);
        if (newName.isEmpty() || (other != null && other != u)) {
            return state(2);
        }
        String purpose = "u_code_modi/" + u.get("id").asInt() + "/" + newName;
        if (action.equals("u_code_modi")) {
            return sendCode(purpose, 1);
        }
        if (!codeFits(purpose, p)) {
            return state(3);
        }
        u.put("u_code", newName);
        return state(1);
    }

    ObjectNode info(ObjectNode u) {
        ObjectNode r = state(1);
        r.setAll(u.deepCopy());
        r.remove(List.of("password", "token", "valid"));
        ObjectNode c = clanOf(u);
        r.put("personal", c == null);
        r.put("clan_name", c == null ? "" : c.get("name").asText());
        r.put("clan_address", c == null ? "" : clanAddress(c));
        r.put("score", total(u, null));
        r.put("sort", rank(u));
        return r;
    }

    ObjectNode infosave(ObjectNode u, Map<String, String> p) {
        if (p.containsKey("info")) {
            JsonNode info = json(p.get("info"));
            if (!(info instanceof ObjectNode)) {
                return state(2);
            }
            u.setAll((ObjectNode) info);
        }
        for (String key : List.of("imageList", "attentionList")) {
            if (p.containsKey(key)) {
                JsonNode list = json(p.get(key));
                if (list == null || !list.isArray()) {
                    return state(2);
                }
                u.set(key, list);
            }
        }
        return state(1);
    }

    // ---------------------------------------------------------------- clan pages and lists

    ObjectNode indexpage(Map<String, String> p) {
        ObjectNode c = clans.get(num(p, "clan_id"));
        if (c == null) {
            return state(2);
        }
        ObjectNode r = state(1).put("image_photo", c.path("image_photo").asLong());
        ObjectNode huizhang = r.putObject("huizhang");
        ObjectNode admin = admins.get(c.path("huizhang").asInt());
        if (admin != null) {
            huizhang.put("image_id", admin.path("image_id").asLong()).put("user_id", admin.get("user_id").asInt());
        }
        ObjectNode dashi = r.putObject("dashi");
        ObjectNode du = users.get(c.path("dashi").asInt());
        if (du != null) {
            dashi.put("image_id", du.path("image_id").asLong()).put("mobile_user_id", du.get("id").asInt());
        }
        List<ObjectNode> members = clanUsers(c.get("clan_id").asInt());
        List<ObjectNode> active = new ArrayList<>(members);
        active.sort(Comparator.comparing((ObjectNode u) -> lastActive(u)).reversed().thenComparingInt(u -> u.get("id").asInt()));
        r.set("active", tiles(active));
        r.set("top", tiles(byScore(members, null)));
        return r;
    }

    static ArrayNode tiles(List<ObjectNode> list) {
        ArrayNode out = M.createArrayNode();
        for (ObjectNode u : list) {
            out.addObject().put("image_id", u.path("image_id").asLong()).put("name", name(u)).put("mobile_user_id", u.get("id").asInt());
        }
        return out;
    }

    static ObjectNode infoupdate(JsonNode page, Map<String, String> p) {
        LocalDateTime changed = page == null ? null : parseDate(page.path("date").asText(""));
        if (changed == null) {
            return state(2);
        }
        LocalDateTime seen = parseDate(str(p, "date"));
        return state(seen == null || changed.isAfter(seen) ? 1 : 2);
    }

    ObjectNode nodeinfo(ObjectNode u, Map<String, String> p) {
        ObjectNode r = state(1);
        if (p.containsKey("mobile_user_id")) {
            ObjectNode t = users.get(num(p, "mobile_user_id"));
            if (t == null) {
                return state(2);
            }
            ObjectNode n = nodeOf(t);
            r.put("name", name(t)).put("image_id", t.path("image_id").asLong()).put("remarks", t.path("intro").asText(""))
                    .put("dead", n != null && n.path("dead").asBoolean());
            if (t.has("clan_id")) r.put("clan_id", t.get("clan_id").asInt());
            if (n != null) r.put("clan_detail_id", n.get("clan_detail_id").asInt());
            r.put("view", t == u || !"false".equals(t.path("open").asText())).put("edit", false);
            r.put("score", total(t, null)).put("sort", rank(t));
            if (n != null && members(n).size() > 0) r.set("members", members(n));
            if (t.path("imageList").size() > 0) r.set("imageList", t.get("imageList"));
        } else if (p.containsKey("user_id")) {
            ObjectNode a = admins.get(num(p, "user_id"));
            if (a == null) {
                return state(2);
            }
            r.put("name", a.get("name").asText()).put("image_id", a.path("image_id").asLong())
                    .put("remarks", a.path("remarks").asText("")).put("dead", false)
                    .put("clan_id", a.path("clan_id").asInt()).put("view", true).put("edit", false);
        } else if (p.containsKey("spouse_id")) {
            ObjectNode s = spouses.get(num(p, "spouse_id"));
            if (s == null) {
                return state(2);
            }
            ObjectNode n = nodes.get(s.get("clan_detail_id").asInt());
            r.put("name", s.get("name").asText()).put("image_id", s.path("image_id").asLong())
                    .put("remarks", s.path("remarks").asText("")).put("dead", s.path("dead").asBoolean())
                    .put("clan_id", n.get("clan_id").asInt()).put("clan_detail_id", n.get("clan_detail_id").asInt())
                    .put("view", true).put("edit", false);
            r.putArray("members").addObject().put("name", n.get("name").asText()).put("image_id", n.path("image_id").asLong())
                    .put("clan_detail_id", n.get("clan_detail_id").asInt())
                    .put("relation", "女".equals(n.path("sex").asText()) ? "妻子" : "丈夫");
        } else {
            ObjectNode n = nodes.get(num(p, "clan_detail_id"));
            if (n == null) {
                return state(2);
            }
            r.put("name", n.get("name").asText()).put("image_id", n.path("image_id").asLong())
                    .put("remarks", n.path("remarks").asText("")).put("dead", n.path("dead").asBoolean())
                    .put("clan_id", n.get("clan_id").asInt()).put("clan_detail_id", n.get("clan_detail_id").asInt())
                    .put("view", true).put("edit", u.path("clan_id").asInt() == n.get("clan_id").asInt() && u.has("clan_id"));
            ObjectNode b = boundUser(n.get("clan_detail_id").asInt());
            if (b != null) {
                r.put("score", total(b, null)).put("sort", rank(b));
            }
            if (members(n).size() > 0) r.set("members", members(n));
            if (b != null && b.path("imageList").size() > 0) r.set("imageList", b.get("imageList"));
        }
        return r;
    }

    ObjectNode weiyuan(ObjectNode u, Map<String, String> p) {
        List<ObjectNode> rows = new ArrayList<>();
        ObjectNode c = clanOf(u);
        if (c != null) {
            for (JsonNode id : c.path("weiyuan")) {
                ObjectNode m = users.get(id.asInt());
                if (m == null) {
                    continue;
                }
                ObjectNode row = M.createObjectNode().put("name", name(m)).put("mobile_user_id", m.get("id").asInt());
                if (m.path("image_id").asLong() > 0) row.put("image_id", m.get("image_id").asLong());
                if (m.has("clan_detail_id")) row.put("clan_detail_id", m.get("clan_detail_id").asInt());
                rows.add(row);
            }
        }
        return page(rows, num(p, "offset"));
    }

    ObjectNode claninfo(Map<String, String> p) {
        ObjectNode c = clans.get(num(p, "clan_id"));
        if (c == null) {
            return state(2);
        }
        return state(1).put("image_photo", c.path("image_photo").asLong()).put("intro", c.path("intro").asText(""));
    }

    ObjectNode misslist(ObjectNode u, Map<String, String> p) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode m : newest(misses, "miss_id")) {
            if (m.get("mobile_user_id").asInt() == u.get("id").asInt()) {
                rows.add(M.createObjectNode().put("name", m.get("name").asText()).put("create_date", m.get("create_date").asText())
                        .put("miss_id", m.get("miss_id").asInt()));
            }
        }
        return page(rows, num(p, "offset"));
    }

    ObjectNode rechargelist(ObjectNode u, Map<String, String> p) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode s : newest(scores, "id")) {
            if (s.get("mobile_user_id").asInt() == u.get("id").asInt()) {
                ObjectNode row = M.createObjectNode().put("type", s.get("type").asText()).put("score", s.get("score").asInt());
                if (!s.path("score_for").asText("").isEmpty()) row.put("score_for", s.get("score_for").asText());
                rows.add(row.put("create_date", s.get("create_date").asText()));
            }
        }
        return page(rows, num(p, "offset"));
    }

    ObjectNode address(Map<String, String> p) {
        ObjectNode r = state(1);
        ArrayNode rows = r.putArray("rows");
        for (String[] region : regions) {
            if (region[0].equals(str(p, "code"))) {
                rows.addObject().put("name", region[2]).put("code", region[1]);
            }
        }
        return r;
    }

    ObjectNode searchclan(Map<String, String> p) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode c : clans.values()) {
            if (!str(p, "first_name").isEmpty() && !str(p, "first_name").equals(c.path("first_name").asText())) continue;
            String keyword = str(p, "keyword");
            if (!keyword.isEmpty() && !c.path("name").asText().contains(keyword) && !c.path("intro").asText().contains(keyword)) continue;
            boolean codes = true;
            for (int i = 1; i <= 6; i++) {
                String code = str(p, "code" + i);
                codes &= code.isEmpty() || code.equals(c.path("code" + i).asText(""));
            }
            if (!codes) continue;
            ObjectNode row = M.createObjectNode().put("clan_id", c.get("clan_id").asInt()).put("name", c.get("name").asText())
                    .put("first_name", c.path("first_name").asText(""));
            for (String k : addressKeys("")) {
                row.put(k, c.path(k).asText(""));
            }
            rows.add(row);
        }
        return page(rows, num(p, "offset"));
    }

    ObjectNode clandetail(Map<String, String> p) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode n : children(num(p, "clan_detail_id"), num(p, "clan_id"))) {
            int id = n.get("clan_detail_id").asInt();
            int boys = 0;
            int girls = 0;
            for (ObjectNode c : children(id, n.get("clan_id").asInt())) {
                if ("女".equals(c.path("sex").asText())) girls++;
                else boys++;
            }
            ObjectNode row = M.createObjectNode().put("name", n.get("name").asText()).put("dai", n.path("dai").asInt())
                    .put("spouse_count", spousesOf(id).size()).put("boy_count", boys).put("girl_count", girls)
                    .put("clan_detail_id", id);
            for (int i = 1; i <= 6; i++) {
                row.put("code" + i, n.path("code" + i).asText(""));
            }
            rows.add(row);
        }
        return page(rows, num(p, "offset"));
    }

    ObjectNode list(ObjectNode u, Map<String, String> p) {
        Set<Integer> clanIds = new HashSet<>();
        String refer = p.containsKey("refer_clan_id") ? str(p, "refer_clan_id") : str(p, "clan_id");
        for (String id : refer.split(",")) {
            try {
                clanIds.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // not a clan id
            }
        }
        int typeFilter = num(p, "type");
        String type = typeFilter == 1 ? "qrcode" : typeFilter == 2 ? "sence" : null;
        int famous = num(p, "famous");
        int dead = num(p, "dead");
        int within = num(p, "clan_detail_id");
        String keyword = str(p, "keyword");
        List<ObjectNode> ranked = new ArrayList<>();
        for (ObjectNode m : users.values()) {
            if (!m.has("clan_id") || !clanIds.contains(m.get("clan_id").asInt())) continue;
            ObjectNode n = nodeOf(m);
            boolean isFamous = n != null && n.path("famous").asBoolean();
            boolean isDead = n != null && n.path("dead").asBoolean();
            if ((famous == 1 && !isFamous) || (famous == 2 && isFamous)) continue;
            if ((dead == 1 && !isDead) || (dead == 2 && isDead)) continue;
            if (within > 0 && (n == null || !isWithin(n, within))) continue;
            if (!keyword.isEmpty() && !name(m).contains(keyword)) continue;
            ranked.add(m);
        }
        ranked = byScore(ranked, type);
        List<ObjectNode> rows = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            ObjectNode m = ranked.get(i);
            ObjectNode row = M.createObjectNode().put("sort", i + 1).put("name", name(m)).put("score", total(m, type))
                    .put("mobile_user_id", m.get("id").asInt());
            if (m.has("clan_detail_id")) row.put("clan_detail_id", m.get("clan_detail_id").asInt());
            rows.add(row);
        }
        return page(rows, num(p, "offset")).put("total", ranked.size()).put("score", total(u, type))
                .put("sort", ranked.indexOf(u) + 1);
    }

    // ---------------------------------------------------------------- changes

    ObjectNode apply(ObjectNode u, String action, Map<String, String> p) {
        ObjectNode a = M.createObjectNode().put("action", action).put("mobile_user_id", u.get("id").asInt())
                .put("create_date", today());
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (List.of("u_code", "token", "hex").contains(e.getKey())) {
                continue;
            }
            if (e.getKey().equals("info") || e.getKey().equals("details")) {
                JsonNode value = json(e.getValue());
                if (value == null || value.isMissingNode()) {
                    return state(2);
                }
                for (JsonNode d : value.isArray() ? value : M.createArrayNode()) {
                    if (d.has("spouseList") && d.get("spouseList").isTextual()) {
                        ((ObjectNode) d).set("spouseList", json(d.get("spouseList").asText()));
                    }
                }
                a.set(e.getKey(), value);
            } else {
                a.put(e.getKey(), e.getValue());
            }
        }
        applications.add(a);
        return state(1);
    }

    ObjectNode upload(Map<String, String> p) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(str(p, "file").replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return state(2);
        }
        if (bytes.length == 0) {
            return state(2);
        }
        long id = nextImage++;
        images.put(id, bytes);
        return state(1).put("image_id", id);
    }

    ObjectNode joinclan(ObjectNode u, Map<String, String> p) {
        ObjectNode c = clans.get(num(p, "clan_id"));
        if (c == null) {
            return state(2);
        }
        ObjectNode n = nodeOf(u);
        if (n != null && n.get("clan_id").asInt() != c.get("clan_id").asInt()) {
            u.remove("clan_detail_id");
        }
        u.put("clan_id", c.get("clan_id").asInt());
        return state(1);
    }

    ObjectNode binddetail(ObjectNode u, Map<String, String> p) {
        ObjectNode n = nodes.get(num(p, "clan_detail_id"));
        if (n == null || n.get("clan_id").asInt() != num(p, "clan_id") || !clans.containsKey(num(p, "clan_id"))) {
            return state(4);
        }
        if (n.path("dead").asBoolean()) {
            return state(3);
        }
        if (boundUser(n.get("clan_detail_id").asInt()) != null) {
            return state(2);
        }
        u.put("clan_id", n.get("clan_id").asInt());
        u.put("clan_detail_id", n.get("clan_detail_id").asInt());
        for (String k : addressKeys("")) {
            u.put("b_" + k, n.path(k).asText(""));
        }
        return state(1);
    }

    ObjectNode miss(ObjectNode u, Map<String, String> p) {
        ObjectNode m = M.createObjectNode();
        int max = 0;
        for (ObjectNode old : misses) {
            max = Math.max(max, old.get("miss_id").asInt());
        }
        m.put("miss_id", max + 1).put("mobile_user_id", u.get("id").asInt());
        if (num(p, "clan_detail_id") > 0) {
            ObjectNode n = nodes.get(num(p, "clan_detail_id"));
            if (n == null) {
                return state(2);
            }
            m.put("clan_detail_id", n.get("clan_detail_id").asInt()).put("name", n.get("name").asText());
        } else {
            m.put("name", clanOf(u) == null ? "先祖" : clanOf(u).get("name").asText());
        }
        misses.add(m.put("create_date", today()));
        return state(1);
    }

    ObjectNode finance(ObjectNode u, Map<String, String> p) {
        ObjectNode cashier = users.get(num(p, "finance_id"));
        if (cashier == null || !"true".equals(cashier.path("finance").asText()) || clanOf(cashier) == null) {
            return state(2);
        }
        double total;
        try {
            total = Double.parseDouble(str(p, "total"));
        } catch (NumberFormatException e) {
            return state(2);
        }
        int max = 0;
        for (ObjectNode old : scores) {
            max = Math.max(max, old.get("id").asInt());
        }
        ObjectNode c = clanOf(cashier);
        scores.add(M.createObjectNode().put("id", max + 1).put("mobile_user_id", u.get("id").asInt()).put("type", "qrcode")
                .put("score", (int) total).put("score_for", c.get("name").asText()).put("create_date", today())
                .put("clan_id", c.get("clan_id").asInt()).put("finance_id", cashier.get("id").asInt()).put("total", total));
        return state(1);
    }

    // ---------------------------------------------------------------- web pages

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** The HTML of a web page (gdxinfo, claninfoss, changweiinfo, share/...), or null when there is none. */
    synchronized String page(String name, Map<String, String> p) {
        if (name.equals("gdxinfo")) {
            return html("姓氏文化", seed.get("gdxinfo").get("html").asText());
        }
        // Shared links are opened by others later, so they need only the u_code.
        boolean shared = name.startsWith("share/") || str(p, "share").equals("true");
        ObjectNode u = shared ? userByName(str(p, "u_code")) : auth(p);
        if (u == null) {
            return null;
        }
        ObjectNode c = clanOf(u);
        switch (name) {
            case "claninfoss":
            case "changweiinfo":
                if (c == null) {
                    return html(name.equals("claninfoss") ? "族谱文化" : "功德组织", "<p>尚未加入宗亲会。</p>");
                }
                return html(c.get("name").asText(), c.path(name).path("html").asText(""));
            case "share/rank":
                if (c == null) {
                    return html("功德榜", "<p>" + esc(name(u)) + " 尚未加入宗亲会。</p>");
                }
                return html("功德榜", "<h2>" + esc(c.get("name").asText()) + "</h2><p>" + esc(name(u)) + " 功德 "
                        + total(u, null) + " 分，排名第 " + rank(u) + " 名。</p>");
            case "share/jifen": {
                StringBuilder rows = new StringBuilder();
                for (ObjectNode s : newest(scores, "id")) {
                    if (s.get("mobile_user_id").asInt() == u.get("id").asInt()) {
                        rows.append("<tr><td>").append(esc(s.get("create_date").asText())).append("</td><td>")
                                .append("qrcode".equals(s.get("type").asText()) ? "扫码捐赠" : "现场捐赠").append("</td><td>")
                                .append(esc(s.path("score_for").asText(""))).append("</td><td>").append(s.get("score").asInt())
                                .append("</td></tr>");
                    }
                }
                return html("功德记录", "<h2>" + esc(name(u)) + " 的功德记录</h2><p>合计 " + total(u, null) + " 分</p>"
                        + "<table><tr><th>日期</th><th>方式</th><th>用途</th><th>功德</th></tr>" + rows + "</table>");
            }
            case "share/miss":
                for (ObjectNode m : misses) {
                    if (m.get("miss_id").asInt() == num(p, "id") && m.get("mobile_user_id").asInt() == u.get("id").asInt()) {
                        return html("缅怀先人", "<p>" + esc(name(u)) + " 于 " + esc(m.get("create_date").asText()) + " 缅怀 "
                                + esc(m.get("name").asText()) + "。</p>");
                    }
                }
                return null;
            default:
                return null;
        }
    }
}
