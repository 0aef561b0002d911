/*
 * The promotion web service's stand-in for the tests and the start command; not the real service.
 * A small HTTP server on 127.0.0.1 that serves every endpoint the app's ws/ services call, from the
 * seed data in stubs/seed.json (read relative to the working directory, the repository root), and
 * computes each answer from its in-memory data and what the app sent.
 */
package com.selvovia.gafa.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {

    private static final String SEED = "stubs/seed.json";
    /** Fill colour of the placeholder image of each kind of path. */
    private static final Map<String, Color> COLOURS = Map.of("park", new Color(0x2E7D32), "photo", new Color(0x1565C0),
            "icon", new Color(0xEF6C00), "sticker", new Color(0xC62828), "profile", new Color(0x6A1B9A),
            "promotion", new Color(0x00838F), "recipe", new Color(0x8D6E63));

    private static HttpServer server;
    private static int port;
    private static String base;

    private static String loadTime;
    private static String minimumVersion;
    private static Map<Long, JSONObject> promotions;
    private static Map<Long, JSONObject> users;
    private static List<JSONObject> activities;
    private static List<JSONObject> parks;
    private static List<JSONObject> recipes;
    private static List<JSONObject> teams;
    private static Map<Long, Entry> entries;
    /** "key:token" of each device the service created, to the device's user id. */
    private static Map<String, Long> devices;
    private static List<JSONObject> events;
    private static long nextId;
    private static final Map<String, byte[]> images = new HashMap<>();

    /** One day's entry of one user: the fields sent to the app, its activities, and whether a free pass was used on it. */
    private static final class Entry {
        final long id;
        final long user;
        final JSONObject json;
        final List<JSONObject> acts = new ArrayList<>();
        boolean pass;

        Entry(long id, long user, JSONObject json) {
            this.id = id;
            this.user = user;
            this.json = json;
        }
    }

    /** An answer with an HTTP error status and a plain text body. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer() {
    }

    /**
     * Starts the server once (a free port the first time, the same port after a stop), loads the seed on
     * the first start, sets the system property gafa.base_url and returns the base URL.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            port = server.getAddress().getPort();
            base = "http://127.0.0.1:" + port + "/v1/";
            server.createContext("/v1/", StubServer::handle);
            server.start();
            if (entries == null) {
                reset();
            }
        }
        System.setProperty("gafa.base_url", base);
        return base;
    }

    /**
     * Stops the server; its data stays, and a later start serves it again on the same port. The server
     * stops outside the class lock, since a request in flight waits for that lock before it is answered.
     */
    public static void stop() {
        HttpServer stopping;
        synchronized (StubServer.class) {
            stopping = server;
            server = null;
        }
        if (stopping != null) {
            stopping.stop(0);
        }
    }

    /** The usage events received since the last reset. */
    public static synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** Reloads the seed, dropping every change, device and event since. */
    public static synchronized void reset() {
        try {
            load(new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(SEED, e);
        }
    }

    private static void load(JSONObject seed) throws JSONException {
        loadTime = format(Instant.now().getEpochSecond());
        nextId = 1000;
        minimumVersion = seed.getString("minimum_version");
        devices = new HashMap<>();
        events = new ArrayList<>();

        promotions = new LinkedHashMap<>();
        JSONArray list = seed.getJSONArray("promotions");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            p.put("photo_path", img("promotion", p.getLong("id")));
            promotions.put(p.getLong("id"), p);
        }
        activities = new ArrayList<>();
        list = seed.getJSONArray("activities");
        for (int i = 0; i < list.length(); i++) {
            activities.add(record(nextId++).put("name", list.getString(i)));
        }
        parks = new ArrayList<>();
        list = seed.getJSONArray("parks");
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            long id = nextId++;
            JSONObject park = record(id);
            copy(s, park, "name", "state", "description");
            park.put("sequence", i + 1).put("photo_path", img("park", id)).put("icon_path", img("icon", id))
                    .put("sticker_path", img("sticker", id));
            JSONArray captions = s.getJSONArray("photos");
            JSONArray photos = new JSONArray();
            for (int k = 0; k < captions.length(); k++) {
                long photoId = nextId++;
                String caption = captions.getString(k);
                photos.put(wrap("park_photo", record(photoId).put("sequence", k + 1).put("caption", caption)
                        .put("description", caption + " in " + s.getString("name")).put("photo_path", img("photo", photoId))));
            }
            parks.add(park.put("photos", photos));
        }
        recipes = new ArrayList<>();
        list = seed.getJSONArray("recipes");
        for (int i = 0; i < list.length(); i++) {
            JSONArray r = list.getJSONArray(i);
            long id = nextId++;
            recipes.add(record(id).put("title", r.getString(0)).put("course", r.getString(1)).put("day", r.getInt(2))
                    .put("active_time", r.getString(3)).put("total_time", r.getString(4)).put("servings", r.getInt(5))
                    .put("summary", r.getString(6)).put("content", r.getString(7)).put("is_featured", r.optBoolean(8))
                    .put("copyright", seed.getString("recipe_copyright")).put("photo_url", img("recipe", id)));
        }
        teams = new ArrayList<>();
        list = seed.getJSONArray("teams");
        for (int i = 0; i < list.length(); i++) {
            teams.add(list.getJSONObject(i));
        }

        users = new LinkedHashMap<>();
        entries = new LinkedHashMap<>();
        int days = seed.getInt("start_days_ago");
        LocalDate today = LocalDate.now();
        list = seed.getJSONArray("users");
        for (int u = 0; u < list.length(); u++) {
            JSONObject user = list.getJSONObject(u);
            long uid = user.getLong("id");
            users.put(uid, user);
            String log = user.optString("log", "");
            int min = minimum(uid);
            for (int i = 0; i <= days; i++) {
                LocalDate day = today.minusDays(days - i);
                int at = i - (days + 1 - log.length());
                char c = at >= 0 ? log.charAt(at) : '.';
                long id = nextId++;
                Entry e = new Entry(id, uid, record(id).put("logged_on", day.toString())
                        .put("group", day.toString().substring(0, 7)).put("is_logged", false).put("exercise", 0)
                        .put("sticker_earned", false));
                entries.put(e.id, e);
                long act = activities.get((int) ((i + uid) % activities.size())).getLong("id");
                long other = activities.get((int) ((i + uid + 1) % activities.size())).getLong("id");
                if (c == 'S') {
                    int minutes = min + (int) ((i * 7 + uid) % 31);
                    if (minutes >= min + 15) {
                        e.acts.add(act(e, act, minutes / 2, loadTime));
                        e.acts.add(act(e, other, minutes - minutes / 2, loadTime));
                    } else {
                        e.acts.add(act(e, act, minutes, loadTime));
                    }
                } else if (c == 'L') {
                    e.acts.add(act(e, act, 5 + (int) ((i * 3 + uid) % (min - 5)), loadTime));
                } else if (c == 'P') {
                    e.pass = true;
                    moveToNextPark(e);
                }
                settle(e);
            }
        }
    }

    /** Starts the server (on the port given as the first argument, if any) and prints its base URL. */
    public static void main(String[] args) {
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        System.out.println(start());
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String[] path = ex.getRequestURI().getPath().substring("/v1/".length()).split("/");
            String in = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Object answer;
            synchronized (StubServer.class) {
                answer = route(ex.getRequestMethod(), path, in, ex.getRequestHeaders().getFirst("Authorization"));
            }
            if (answer instanceof byte[]) {
                type = "image/png";
                body = (byte[]) answer;
            } else {
                body = answer.toString().getBytes(UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            type = "text/plain; charset=utf-8";
            body = f.getMessage().getBytes(UTF_8);
        } catch (JSONException | RuntimeException e) {
            code = 400;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers one request: a JSON object, a plain text, or a PNG's bytes. */
    private static Object route(String method, String[] p, String in, String authorization) throws JSONException {
        if (method.equals("GET") && p[0].equals("img") && p.length == 3) {
            return image(p[1]);
        }
        String m = method + " " + p[0] + (p.length > 1 ? "/" + (p[1].matches("\\d+") ? "#" : p[1]) : "")
                + (p.length > 2 ? "/" + p[2] : "") + (p.length > 3 ? "/#" : "");
        switch (m) {
            case "POST devices/authenticate":
                return authenticate(form(in));
            case "POST devices":
                return createDevice(form(in));
            case "POST devices/update_required":
                return updateRequired(new JSONObject(in));
            case "POST devices/log_events":
                return logEvents(new JSONObject(in));
            default:
                break;
        }
        long uid = auth(authorization);
        JSONObject user = users.get(uid);
        long promotion = user.getLong("promotion_id");
        switch (m) {
            case "GET users/#":
                if (Long.parseLong(p[1]) != uid) {
                    throw new Fail(403, "Forbidden");
                }
                return wrap("user", userJson(user));
            case "POST activities/compare":
                return compare(in, "activities", "activity", activities);
            case "POST parks/compare":
                return compare(in, "parks", "park", parks);
            case "POST recipes/compare":
                return compare(in, "recipes", "recipe", recipes);
            case "POST entries/compare":
                List<JSONObject> mine = new ArrayList<>();
                for (Entry e : entries.values()) {
                    if (e.user == uid) {
                        mine.add(entryJson(e, true));
                    }
                }
                return compare(in, "entries", "entry", mine);
            case "GET teams":
                JSONArray all = new JSONArray();
                for (JSONObject t : teams(promotion)) {
                    all.put(wrap("team", t));
                }
                return new JSONObject().put("new", all).put("updated", new JSONArray()).put("deleted", new JSONArray());
            case "GET teams/#":
                for (JSONObject t : teams(promotion)) {
                    if (t.getLong("id") == Long.parseLong(p[1])) {
                        JSONArray members = new JSONArray();
                        for (JSONObject u : users.values()) {
                            if (u.optLong("team_id") == t.getLong("id")) {
                                members.put(wrap("team_member", memberJson(u)));
                            }
                        }
                        return wrap("team", t.put("members", members));
                    }
                }
                throw new Fail(404, "No such team");
            case "POST entries/#/activities": {
                Entry e = ownEntry(uid, p[1]);
                JSONObject act = act(e, 0, 0, null);
                readAct(act, in);
                e.acts.add(act);
                return changed(e, act);
            }
            case "PUT entries/#/activities/#": {
                Entry e = ownEntry(uid, p[1]);
                JSONObject act = ownAct(e, p[3]);
                readAct(act, in);
                touch(act);
                return changed(e, act);
            }
            case "DELETE entries/#/activities/#": {
                Entry e = ownEntry(uid, p[1]);
                JSONObject act = ownAct(e, p[3]);
                e.acts.remove(act);
                return changed(e, act);
            }
            case "PUT entries/#/free_pass": {
                Entry e = ownEntry(uid, p[1]);
                if (e.json.has("location_sequence") || remainingPasses(uid) <= 0) {
                    throw new Fail(422, "No free pass can be used on this entry");
                }
                e.pass = true;
                moveToNextPark(e);
                settle(e);
                touch(e.json);
                return wrap("entry", entryJson(e, true));
            }
            default:
                throw new Fail(404, "Not found: " + method + " " + String.join("/", p));
        }
    }

    /** Form email and password: the user's id; 401 unknown or wrong, 409 without a mobile password, 403 without mobile access. */
    private static String authenticate(Map<String, String> form) throws JSONException {
        for (JSONObject u : users.values()) {
            if (u.getString("email").equalsIgnoreCase(String.valueOf(form.get("email")))) {
                if (!u.has("password")) {
                    throw new Fail(409, "No mobile password");
                }
                if (!u.optBoolean("mobile_access", true)) {
                    throw new Fail(403, "Organisation without mobile access");
                }
                if (u.getString("password").equals(form.get("password"))) {
                    return String.valueOf(u.getLong("id"));
                }
                break;
            }
        }
        throw new Fail(401, "Unauthorized");
    }

    /** Form user_id, password and kind: a new device with its key and token. */
    private static JSONObject createDevice(Map<String, String> form) throws JSONException {
        JSONObject u = users.get(Long.parseLong(form.get("user_id")));
        if (u == null || !u.has("password") || !u.getString("password").equals(form.get("password"))) {
            throw new Fail(401, "Unauthorized");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        devices.put(key + ":" + token, u.getLong("id"));
        return wrap("device", new JSONObject().put("id", nextId++).put("user_id", u.getLong("id")).put("key", key)
                .put("token", token).put("kind", form.get("kind")));
    }

    /** True when the sent major.minor.revision (missing parts are 0) is below the seed's minimum version. */
    private static JSONObject updateRequired(JSONObject sent) throws JSONException {
        String[] min = minimumVersion.split("\\.");
        String[] keys = { "major", "minor", "revision" };
        int order = 0;
        for (int i = 0; i < keys.length && order == 0; i++) {
            int have = Integer.parseInt(sent.has(keys[i]) ? sent.getString(keys[i]) : "0");
            order = Integer.compare(have, i < min.length ? Integer.parseInt(min[i]) : 0);
        }
        return new JSONObject().put("update_required", order < 0);
    }

    /** Stores every event, or none with 422 when one lacks "key" or "app_uuid". */
    private static JSONObject logEvents(JSONObject in) throws JSONException {
        JSONArray list = in.getJSONArray("events");
        List<JSONObject> got = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject event = list.getJSONObject(i);
            if (!event.has("key") || event.isNull("key") || !event.has("app_uuid") || event.isNull("app_uuid")) {
                throw new Fail(422, "Event without key or app_uuid");
            }
            got.add(event);
        }
        events.addAll(got);
        return new JSONObject();
    }

    /** The user of the device named by the Basic credentials; 401 when they match none. */
    private static long auth(String authorization) throws JSONException {
        Long uid = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            try {
                uid = devices.get(new String(Base64.getDecoder().decode(authorization.substring(6).trim()), UTF_8));
            } catch (IllegalArgumentException e) {
                uid = null;
            }
        }
        if (uid == null) {
            throw new Fail(401, "Unauthorized");
        }
        return uid;
    }

    /**
     * Compare answer: under "new" the records the client did not post, under "updated" those it posted
     * with an older updated_at, under "deleted" the posted ids that are not among the records.
     */
    private static JSONObject compare(String in, String key, String wrapper, List<JSONObject> records) throws JSONException {
        Map<Long, Long> posted = new HashMap<>();
        JSONArray list = in.isEmpty() ? null : new JSONObject(in).optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            posted.put(o.getLong("id"), o.isNull("updated_at") ? Long.MIN_VALUE : epoch(o.getString("updated_at")));
        }
        JSONArray added = new JSONArray();
        JSONArray updated = new JSONArray();
        for (JSONObject r : records) {
            Long seen = posted.remove(r.getLong("id"));
            if (seen == null) {
                added.put(wrap(wrapper, r));
            } else if (seen < epoch(r.getString("updated_at"))) {
                updated.put(wrap(wrapper, r));
            }
        }
        JSONArray deleted = new JSONArray();
        for (Long id : posted.keySet()) {
            deleted.put(id);
        }
        return new JSONObject().put("new", added).put("updated", updated).put("deleted", deleted);
    }

    private static JSONObject userJson(JSONObject u) throws JSONException {
        JSONObject j = record(u.getLong("id"));
        copy(u, j, "team_id", "first_name", "last_name", "email");
        return j.put("photo_path", img("profile", u.getLong("id"))).put("needs_to_complete_evaluation", false)
                .put("promotion", promotions.get(u.getLong("promotion_id")));
    }

    /** Entry as sent to the app, with its activities or without them. */
    private static JSONObject entryJson(Entry e, boolean withActs) throws JSONException {
        JSONObject j = new JSONObject(e.json.toString());
        if (withActs) {
            JSONArray acts = new JSONArray();
            for (JSONObject a : e.acts) {
                acts.put(wrap("entry_activity", a));
            }
            j.put("activities", acts);
        }
        return j;
    }

    private static Entry ownEntry(long uid, String id) throws JSONException {
        Entry e = entries.get(Long.parseLong(id));
        if (e == null || e.user != uid) {
            throw new Fail(404, "No such entry");
        }
        return e;
    }

    private static JSONObject ownAct(Entry e, String id) throws JSONException {
        for (JSONObject a : e.acts) {
            if (a.getLong("id") == Long.parseLong(id)) {
                return a;
            }
        }
        throw new Fail(404, "No such entry activity");
    }

    /** A new entry activity of e; its times are now when time is null. */
    private static JSONObject act(Entry e, long activityId, int exercise, String time) throws JSONException {
        String at = time != null ? time : format(Instant.now().getEpochSecond());
        JSONObject a = new JSONObject().put("id", nextId++).put("entry_id", e.id).put("activity_id", activityId)
                .put("exercise", exercise).put("created_at", at).put("updated_at", at);
        for (JSONObject activity : activities) {
            if (activity.getLong("id") == activityId) {
                a.put("name", activity.getString("name"));
            }
        }
        return a;
    }

    /** Sets activity_id (with its name) and exercise from the sent {"entry_activity": {...}}; 422 for an unknown activity. */
    private static void readAct(JSONObject act, String in) throws JSONException {
        JSONObject sent = new JSONObject(in).getJSONObject("entry_activity");
        for (JSONObject activity : activities) {
            if (activity.getLong("id") == sent.getLong("activity_id")) {
                act.put("activity_id", activity.getLong("id")).put("name", activity.getString("name"))
                        .put("exercise", sent.getInt("exercise"));
                return;
            }
        }
        throw new Fail(422, "Unknown activity");
    }

    /**
     * Recomputes the entry after a change to one of its activities and answers that activity with the entry. A day
     * that reaches the minimum is a sticker day, its pass unused; a day below it with no park yet takes the next park
     * on a free pass while one is left, as PUT free_pass does.
     */
    private static JSONObject changed(Entry e, JSONObject act) throws JSONException {
        settle(e);
        int sum = e.json.getInt("exercise");
        if (sum >= minimum(e.user)) {
            e.pass = false;
        } else if (sum > 0 && !e.json.has("location_sequence") && remainingPasses(e.user) > 0) {
            e.pass = true;
            moveToNextPark(e);
            settle(e);
        }
        touch(e.json);
        return wrap("entry_activity", new JSONObject(act.toString()).put("entry", entryJson(e, false)));
    }

    /**
     * Recomputes an entry from its activities: minutes, sticker (reaching the promotion's minimum, or a
     * free pass, moves the user to the next park; losing it leaves the park again) and logged.
     */
    private static void settle(Entry e) throws JSONException {
        int sum = 0;
        for (JSONObject a : e.acts) {
            sum += a.getInt("exercise");
        }
        boolean sticker = e.pass || !e.acts.isEmpty() && sum >= minimum(e.user);
        boolean had = e.json.getBoolean("sticker_earned");
        e.json.put("exercise", sum).put("sticker_earned", sticker);
        if (sticker && !e.json.has("location_sequence")) {
            moveToNextPark(e);
        } else if (!sticker && had) {
            e.json.remove("location_sequence");
            e.json.remove("park_id");
            e.json.remove("park_name");
            e.json.remove("park_sticker_path");
        }
        e.json.put("is_logged", !e.acts.isEmpty() || e.json.has("location_sequence"));
    }

    /** Gives the entry the user's next location on the route: highest sequence so far plus one, and that park. */
    private static void moveToNextPark(Entry e) throws JSONException {
        int seq = 0;
        for (Entry o : entries.values()) {
            if (o.user == e.user) {
                seq = Math.max(seq, o.json.optInt("location_sequence"));
            }
        }
        e.json.put("location_sequence", ++seq);
        for (JSONObject park : parks) {
            if (park.getInt("sequence") == seq) {
                e.json.put("park_id", park.getLong("id")).put("park_name", park.getString("name"))
                        .put("park_sticker_path", park.getString("sticker_path"));
            }
        }
    }

    /** The promotion's free pass limit less the user's park days below the minimum, as the app counts them. */
    private static long remainingPasses(long uid) throws JSONException {
        long used = 0;
        for (Entry e : entries.values()) {
            if (e.user == uid && e.json.optInt("location_sequence") > 0 && e.json.getInt("exercise") < minimum(uid)) {
                used++;
            }
        }
        return promotions.get(users.get(uid).getLong("promotion_id")).getInt("free_passes_limit") - used;
    }

    private static int minimum(long uid) throws JSONException {
        return promotions.get(users.get(uid).getLong("promotion_id")).getInt("minimum_minutes_for_sticker");
    }

    /** A user's stickers, minutes, entries and latest entry change (epoch seconds). */
    private static long[] stats(long uid) throws JSONException {
        long[] s = { 0, 0, 0, epoch(loadTime) };
        for (Entry e : entries.values()) {
            if (e.user == uid) {
                s[0] += e.json.getBoolean("sticker_earned") ? 1 : 0;
                s[1] += e.json.getInt("exercise");
                s[2]++;
                s[3] = Math.max(s[3], epoch(e.json.getString("updated_at")));
            }
        }
        return s;
    }

    private static JSONObject memberJson(JSONObject u) throws JSONException {
        long uid = u.getLong("id");
        long[] s = stats(uid);
        JSONObject j = new JSONObject().put("id", uid).put("user_id", uid);
        copy(u, j, "team_id", "first_name", "last_name", "email");
        return j.put("photo_path", img("profile", uid)).put("total_stickers", s[0])
                .put("avg_exercise", round(s[2] == 0 ? 0 : (double) s[1] / s[2])).put("created_at", loadTime)
                .put("updated_at", format(s[3]));
    }

    /**
     * The promotion's teams with their figures from the members' entries, ranked by score (average park
     * stickers per member), then total minutes. They change together, so they share the latest entry change.
     */
    private static List<JSONObject> teams(long promotion) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        long latest = epoch(loadTime);
        for (JSONObject t : teams) {
            if (t.getLong("promotion_id") != promotion) {
                continue;
            }
            long[] sum = new long[3];
            int members = 0;
            for (JSONObject u : users.values()) {
                if (u.optLong("team_id") == t.getLong("id")) {
                    long[] s = stats(u.getLong("id"));
                    sum[0] += s[0];
                    sum[1] += s[1];
                    sum[2] += s[2];
                    members++;
                    latest = Math.max(latest, s[3]);
                }
            }
            double stickers = members == 0 ? 0 : (double) sum[0] / members;
            JSONObject j = new JSONObject();
            copy(t, j, "id", "name", "motto");
            out.add(j.put("name_group", t.getString("name").substring(0, 1).toUpperCase()).put("total_minutes", sum[1])
                    .put("total_park_stickers", sum[0]).put("avg_minutes", round(sum[2] == 0 ? 0 : (double) sum[1] / sum[2]))
                    .put("avg_park_stickers", round(stickers)).put("score", round(stickers)).put("created_at", loadTime));
        }
        out.sort((a, b) -> a.optDouble("score") != b.optDouble("score")
                ? Double.compare(b.optDouble("score"), a.optDouble("score"))
                : Long.compare(b.optLong("total_minutes"), a.optLong("total_minutes")));
        for (int i = 0; i < out.size(); i++) {
            int low = i / 5 * 5 + 1;
            out.get(i).put("rank", i + 1).put("rank_group", low + "-" + (low + 4)).put("updated_at", format(latest));
        }
        return out;
    }

    /** Placeholder PNG of a kind: one filled circle in the kind's colour on white. */
    private static byte[] image(String kind) {
        return images.computeIfAbsent(kind, k -> {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 96, 96);
            g.setColor(COLOURS.getOrDefault(k, Color.GRAY));
            g.fillOval(12, 12, 72, 72);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static String img(String kind, long id) {
        return base + "img/" + kind + "/" + id + ".png";
    }

    /** Gives a changed record an updated_at strictly later than its previous one. */
    private static void touch(JSONObject r) throws JSONException {
        r.put("updated_at", format(Math.max(Instant.now().getEpochSecond(), epoch(r.getString("updated_at")) + 1)));
    }

    private static JSONObject record(long id) throws JSONException {
        return new JSONObject().put("id", id).put("created_at", loadTime).put("updated_at", loadTime);
    }

    private static JSONObject wrap(String wrapper, JSONObject o) throws JSONException {
        return new JSONObject().put(wrapper, o);
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            if (from.has(key)) {
                to.put(key, from.get(key));
            }
        }
    }

    private static Map<String, String> form(String in) {
        Map<String, String> form = new HashMap<>();
        for (String pair : in.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** A long date: yyyy-MM-dd'T'HH:mm:ss'Z' in UTC. */
    private static String format(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).toString();
    }

    private static long epoch(String longDate) {
        return Instant.parse(longDate).getEpochSecond();
    }
}
