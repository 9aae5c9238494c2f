package org.valtebex.cotton.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the app's own server and for the sensor networks' services the app talks to
 * (the Metos web sign-in and FieldClimate sensor list, Trellis, Davis). The real ones cannot be
 * reached from tests, so this one small JDK HTTP server answers all of them on 127.0.0.1, each
 * under its own path prefix, with the paths and bodies of the team's server contract. It keeps
 * its data in memory, seeded from stubs/seed.json, and does the real work: it registers users,
 * checks MD5 passwords, stores fields per user, issues and checks tokens, and records logs and
 * push tokens. Every JSON answer is {"data": ...}; errors are 400 bad body, 401 wrong password
 * or token, 404 unknown user, e-mail or id, 409 e-mail taken.
 */
public class StandInServer {

    static final String GLOBAL = "/global/api/v1";
    static final String APP = "/si/cotton/api/v1";
    static final String WEATHER = "/weather/api/v1";
    static final String FIELDCLIMATE = "/fieldclimate/v1";
    static final String TRELLIS = "/trellis/rest/v1";

    static final Pattern USER_ACCESS = Pattern.compile(GLOBAL + "/users/(\\d+)/access");
    static final Pattern USER_FIELDS = Pattern.compile(APP + "/fields/user/(\\d+)");
    static final Pattern FIELD = Pattern.compile(APP + "/fields/(\\d+)");
    static final Pattern METOS_SIGNED_IN = Pattern.compile(WEATHER + "/sources/auth/[^/]+");

    // Users keep "passwordMd5" instead of the seed's plain password.
    final List<JSONObject> users = new ArrayList<JSONObject>();
    final Map<Integer, JSONArray> access = new HashMap<Integer, JSONArray>();
    // Fields are kept as the request body plus "id" and "schedules", in creation order.
    final Map<Integer, JSONObject> fields = new LinkedHashMap<Integer, JSONObject>();
    final List<JSONObject> stations = new ArrayList<JSONObject>();
    final List<JSONObject> soilTypes = new ArrayList<JSONObject>();
    final List<JSONObject> irrigationTypes = new ArrayList<JSONObject>();
    final List<JSONObject> timezones = new ArrayList<JSONObject>();
    final List<JSONObject> contacts = new ArrayList<JSONObject>();
    final List<JSONObject> metosAccounts = new ArrayList<JSONObject>();
    final List<JSONObject> trellisAccounts = new ArrayList<JSONObject>();
    final List<JSONObject> davisKeys = new ArrayList<JSONObject>();
    final List<JSONObject> logs = new ArrayList<JSONObject>();
    final List<JSONObject> tokens = new ArrayList<JSONObject>();
    // Codes, access and refresh tokens, each mapped to the account they were issued for.
    final Map<String, JSONObject> metosCodes = new HashMap<String, JSONObject>();
    final Map<String, JSONObject> metosAccessTokens = new HashMap<String, JSONObject>();
    final Map<String, JSONObject> metosRefreshTokens = new HashMap<String, JSONObject>();
    final Map<String, JSONObject> trellisTokens = new HashMap<String, JSONObject>();
    JSONArray stages = new JSONArray();
    int nextUserId = 1;
    int nextFieldId = 1;
    HttpServer server;

    /**
     * Loads the seed from stubs/seed.json, relative to the working directory.
     */
    public StandInServer() throws IOException {
        this(new File("stubs/seed.json"));
    }

    /**
     * Loads the seed from the given file. Plain passwords are hashed with MD5, and the relative
     * dates ("plantingDaysAgo", "daysAgo") become ISO dates counted back from today.
     */
    public StandInServer(File seed) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            JSONArray seedUsers = data.getJSONArray("users");
            for (int i = 0; i < seedUsers.length(); i++) {
                JSONObject user = seedUsers.getJSONObject(i);
                user.put("passwordMd5", md5(user.getString("password")));
                user.remove("password");
                users.add(user);
                nextUserId = Math.max(nextUserId, user.getInt("id") + 1);
            }
            JSONArray seedFields = data.getJSONArray("fields");
            for (int i = 0; i < seedFields.length(); i++) {
                JSONObject field = seedFields.getJSONObject(i);
                if (field.has("plantingDaysAgo")) {
                    field.put("plantingDate", isoDaysAgo(field.getInt("plantingDaysAgo")));
                    field.remove("plantingDaysAgo");
                }
                JSONArray schedules = field.optJSONArray("schedules");
                for (int j = 0; schedules != null && j < schedules.length(); j++) {
                    JSONObject schedule = schedules.getJSONObject(j);
                    if (schedule.has("daysAgo")) {
                        schedule.put("date", isoDaysAgo(schedule.getInt("daysAgo")));
                        schedule.remove("daysAgo");
                    }
                }
                fields.put(field.getInt("id"), field);
                nextFieldId = Math.max(nextFieldId, field.getInt("id") + 1);
            }
            addAll(stations, data.getJSONArray("stations"));
            addAll(soilTypes, data.getJSONArray("soilTypes"));
            addAll(irrigationTypes, data.getJSONArray("irrigationTypes"));
            addAll(timezones, data.getJSONArray("timezones"));
            addAll(contacts, data.getJSONArray("contacts"));
            addAll(metosAccounts, data.getJSONArray("metosAccounts"));
            addAll(trellisAccounts, data.getJSONArray("trellisAccounts"));
            addAll(davisKeys, data.getJSONArray("davisKeys"));
            stages = data.getJSONArray("stages");
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + seed + ": " + e.getMessage(), e);
        }
    }

    /**
     * Starts serving on 127.0.0.1. Port 0 picks a free port; baseUrl() then tells which.
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /**
     * Stops serving at once.
     */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The base address, for example http://127.0.0.1:41234, without a trailing slash.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Copies of the log entries received, oldest first.
     */
    public synchronized List<JSONObject> logs() {
        return copies(logs);
    }

    /**
     * Copies of the push tokens received, oldest first.
     */
    public synchronized List<JSONObject> tokens() {
        return copies(tokens);
    }

    /**
     * A copy of the stored field (the request keys plus "id" and "schedules"), or null.
     */
    public synchronized JSONObject field(int id) {
        JSONObject field = fields.get(id);
        return field == null ? null : copy(field);
    }

    /**
     * Makes a Metos refresh token unknown, as if the user had revoked the app's access.
     */
    public synchronized void revokeMetosRefreshToken(String token) {
        metosRefreshTokens.remove(token);
    }

    /**
     * Reads one request and sends its answer. Any JSON error in a body is a 400.
     */
    void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + server.getAddress().getPort();
            }
            synchronized (this) {
                reply = route(method, path, query, body, host);
            }
        } catch (JSONException e) {
            reply = error(400, "Bad body: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Picks the handler for a method and path. Anything else is a 404.
     */
    Reply route(String method, String path, Map<String, String> query, String body, String host) throws JSONException {
        Matcher m;
        // The app's server: users, access, logs, push tokens, contacts, time zones
        if (path.equals(GLOBAL + "/users/login") && method.equals("POST")) return login(new JSONObject(body));
        if (path.equals(GLOBAL + "/users") && method.equals("POST")) return createUser(new JSONObject(body));
        if (path.equals(GLOBAL + "/users/recovery") && method.equals("POST")) return recovery(new JSONObject(body));
        if ((m = USER_ACCESS.matcher(path)).matches()) {
            int userId = Integer.parseInt(m.group(1));
            if (method.equals("GET")) return getAccess(userId);
            if (method.equals("PUT")) return putAccess(userId, new JSONObject(body));
        }
        if (path.equals(GLOBAL + "/logs") && method.equals("POST")) return record(logs, new JSONObject(body));
        if (path.equals(GLOBAL + "/tokens") && method.equals("POST")) return record(tokens, new JSONObject(body));
        if (path.equals(GLOBAL + "/contacts") && method.equals("GET")) return list(contacts);
        if (path.equals(GLOBAL + "/timezones") && method.equals("GET")) return list(timezones);
        // The app's server: fields and their lists
        if ((m = USER_FIELDS.matcher(path)).matches() && method.equals("GET")) return userFields(Integer.parseInt(m.group(1)));
        if (path.equals(APP + "/fields") && method.equals("POST")) return createField(new JSONObject(body));
        if ((m = FIELD.matcher(path)).matches()) {
            int fieldId = Integer.parseInt(m.group(1));
            if (method.equals("PUT")) return editField(fieldId, new JSONObject(body));
            if (method.equals("DELETE")) return deleteField(fieldId);
        }
        if (path.equals(APP + "/soiltypes") && method.equals("GET")) return list(soilTypes);
        if (path.equals(APP + "/irrigationtypes") && method.equals("GET")) return list(irrigationTypes);
        // The app's server: weather stations and the sensor networks it signs in to
        if (path.equals(WEATHER + "/stations") && method.equals("GET")) return list(stations);
        if (path.equals(WEATHER + "/sources/metos/auth") && method.equals("GET")) return metosForm(path, false);
        if (path.equals(WEATHER + "/sources/metos/auth") && method.equals("POST")) return metosSignIn(path, parseForm(body), host);
        if (METOS_SIGNED_IN.matcher(path).matches() && method.equals("GET")) return html(200, "<html><body><p>Signed in</p></body></html>");
        if (path.equals(WEATHER + "/sources/metos/token") && method.equals("POST")) return metosToken(new JSONObject(body));
        if (path.equals(WEATHER + "/sources/metos/refresh") && method.equals("POST")) return metosRefresh(new JSONObject(body));
        if (path.equals(WEATHER + "/sources/davis/sensors") && method.equals("GET")) return davisSensors(query);
        // The Metos cloud (FieldClimate)
        if (path.equals(FIELDCLIMATE + "/user/stations") && method.equals("GET")) return metosSensors(query);
        // Trellis
        if (path.equals(TRELLIS + "/login") && method.equals("POST")) return trellisLogin(new JSONObject(body));
        if (path.equals(TRELLIS + "/sensors") && method.equals("GET")) return trellisSensors(query);
        return error(404, "No such path: " + method + " " + path);
    }

    // ---- users ----

    Reply login(JSONObject body) throws JSONException {
        JSONObject user = userByEmail(body.optString("email", null));
        if (user == null) return error(404, "Unknown e-mail");
        if (!user.getString("passwordMd5").equalsIgnoreCase(body.optString("password", ""))) return error(401, "Wrong password");
        return data(publicUser(user));
    }

    Reply createUser(JSONObject body) throws JSONException {
        String email = body.isNull("email") ? "" : body.getString("email").trim();
        String password = body.isNull("password") ? "" : body.getString("password");
        if (email.isEmpty() || password.isEmpty()) return error(400, "E-mail and password are needed");
        if (userByEmail(email) != null) return error(409, "E-mail taken");
        JSONObject user = new JSONObject();
        user.put("id", nextUserId++);
        user.put("email", email);
        user.put("name", body.isNull("name") ? JSONObject.NULL : body.get("name"));
        user.put("passwordMd5", password.toLowerCase());
        users.add(user);
        return data(publicUser(user));
    }

    Reply recovery(JSONObject body) throws JSONException {
        JSONObject user = userByEmail(body.optString("email", null));
        if (user == null) return error(404, "Unknown e-mail");
        return data(new JSONObject().put("email", user.getString("email")));
    }

    Reply getAccess(int userId) throws JSONException {
        if (userById(userId) == null) return error(404, "Unknown user");
        JSONArray entries = access.get(userId);
        return data(entries == null ? new JSONArray() : new JSONArray(entries.toString()));
    }

    /**
     * Adds or replaces the user's access entry of one source id.
     */
    Reply putAccess(int userId, JSONObject body) throws JSONException {
        if (userById(userId) == null) return error(404, "Unknown user");
        JSONObject entry = new JSONObject();
        entry.put("sourceId", body.getInt("sourceId"));
        entry.put("access", body.optBoolean("access", false));
        entry.put("refreshToken", body.isNull("refreshToken") ? JSONObject.NULL : body.get("refreshToken"));
        JSONArray entries = access.get(userId);
        JSONArray updated = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            if (entries.getJSONObject(i).getInt("sourceId") != entry.getInt("sourceId")) {
                updated.put(entries.getJSONObject(i));
            }
        }
        updated.put(entry);
        access.put(userId, updated);
        return data(copy(entry));
    }

    Reply record(List<JSONObject> list, JSONObject body) {
        list.add(body);
        return data(copy(body));
    }

    // ---- fields ----

    Reply userFields(int userId) throws JSONException {
        if (userById(userId) == null) return error(404, "Unknown user");
        JSONArray answer = new JSONArray();
        for (JSONObject field : fields.values()) {
            if (field.getInt("userId") == userId) {
                answer.put(fieldAnswer(field));
            }
        }
        return data(answer);
    }

    Reply createField(JSONObject body) throws JSONException {
        if (!validField(body) || body.isNull("userId")) return error(400, "Field is missing a required value");
        if (userById(body.getInt("userId")) == null) return error(404, "Unknown user");
        JSONObject field = normalized(body);
        field.put("id", nextFieldId++);
        field.put("userId", body.getInt("userId"));
        field.put("schedules", new JSONArray());
        fields.put(field.getInt("id"), field);
        return data(fieldAnswer(field));
    }

    /**
     * Replaces the field's values with the body's; the id, owner and schedules stay.
     */
    Reply editField(int fieldId, JSONObject body) throws JSONException {
        JSONObject stored = fields.get(fieldId);
        if (stored == null) return error(404, "Unknown field");
        if (!validField(body)) return error(400, "Field is missing a required value");
        JSONObject field = normalized(body);
        field.put("id", fieldId);
        field.put("userId", stored.getInt("userId"));
        field.put("schedules", stored.getJSONArray("schedules"));
        fields.put(fieldId, field);
        return data(fieldAnswer(field));
    }

    Reply deleteField(int fieldId) throws JSONException {
        if (fields.remove(fieldId) == null) return error(404, "Unknown field");
        return data(new JSONObject().put("id", fieldId));
    }

    /**
     * True when the body has every value GetFields needs, with the right types.
     */
    boolean validField(JSONObject body) {
        try {
            body.getString("name");
            body.getDouble("lat");
            body.getDouble("lng");
            body.getString("plantingDate");
            body.getDouble("irrigationRate");
            body.getDouble("irrigationEf");
            body.getBoolean("gridData");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * A copy of the request with the required values in their JSON types and elevation 0 when
     * missing.
     */
    JSONObject normalized(JSONObject body) throws JSONException {
        JSONObject field = copy(body);
        field.put("lat", body.getDouble("lat"));
        field.put("lng", body.getDouble("lng"));
        field.put("elevation", body.isNull("elevation") ? 0.0 : body.getDouble("elevation"));
        field.put("irrigationRate", body.getDouble("irrigationRate"));
        field.put("irrigationEf", body.getDouble("irrigationEf"));
        field.put("gridData", body.getBoolean("gridData"));
        return field;
    }

    /**
     * The stored field in the shape GetFields parses: ids as strings, the irrigation type, soil
     * type and station expanded from the lists, and the growth stages.
     */
    JSONObject fieldAnswer(JSONObject stored) throws JSONException {
        JSONObject answer = copy(stored);
        answer.put("id", idString(stored.get("id")));
        answer.put("irrigationType", expand(irrigationTypes, stored.opt("irrigationTypeId"), true));
        answer.put("soilType", expand(soilTypes, stored.opt("soilTypeId"), true));
        answer.put("station", expand(stations, stored.opt("stationId"), false));
        answer.put("stages", new JSONArray(stages.toString()));
        if (answer.isNull("schedules")) {
            answer.put("schedules", new JSONArray());
        }
        return answer;
    }

    /**
     * The list entry with the given id, with "index" (its list position) when asked, or JSON
     * null when the id is null or unknown.
     */
    Object expand(List<JSONObject> list, Object id, boolean withIndex) throws JSONException {
        if (id == null || JSONObject.NULL.equals(id)) return JSONObject.NULL;
        for (int i = 0; i < list.size(); i++) {
            if (idString(list.get(i).get("id")).equals(idString(id))) {
                JSONObject entry = copy(list.get(i));
                entry.put("id", idString(entry.get("id")));
                if (entry.has("source_id")) {
                    entry.put("source_id", idString(entry.get("source_id")));
                }
                if (withIndex) {
                    entry.put("index", i);
                }
                return entry;
            }
        }
        return JSONObject.NULL;
    }

    // ---- Metos web sign-in, tokens and sensors ----

    /**
     * The sign-in page; it posts back to its own path.
     */
    Reply metosForm(String path, boolean wrong) {
        return html(200, "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Sign in</title></head><body><h1>Sign in</h1>"
                + (wrong ? "<p>Wrong user name or password</p>" : "")
                + "<form method=\"POST\" action=\"" + path + "\">"
                + "<p><input type=\"text\" name=\"username\" placeholder=\"User name\"></p>"
                + "<p><input type=\"password\" name=\"password\" placeholder=\"Password\"></p>"
                + "<p><input type=\"submit\" value=\"Sign in\"></p></form></body></html>");
    }

    /**
     * A right user name and password redirect to the signed-in page whose last path segment is a
     * new one-time code; a wrong pair shows the form again.
     */
    Reply metosSignIn(String path, Map<String, String> form, String host) {
        for (JSONObject account : metosAccounts) {
            if (account.optString("username").equals(form.get("username"))
                    && account.optString("password").equals(form.get("password"))) {
                // A UUID has no letter o, so the URL never contains "code", which the sign-in
                // screen would take for a query parameter.
                String code = UUID.randomUUID().toString();
                metosCodes.put(code, account);
                Reply reply = html(302, "");
                reply.location = "http://" + host + WEATHER + "/sources/auth/" + code;
                return reply;
            }
        }
        return metosForm(path, true);
    }

    Reply metosToken(JSONObject body) throws JSONException {
        JSONObject account = metosCodes.remove(body.optString("code"));
        if (account == null) return error(401, "Unknown or used code");
        String refreshToken = UUID.randomUUID().toString();
        metosRefreshTokens.put(refreshToken, account);
        return data(newMetosAccess(account, refreshToken));
    }

    /**
     * A new access token; the refresh token stays the same until it is revoked.
     */
    Reply metosRefresh(JSONObject body) throws JSONException {
        String refreshToken = body.optString("refreshToken");
        JSONObject account = metosRefreshTokens.get(refreshToken);
        if (account == null) return error(401, "Unknown or revoked refresh token");
        return data(newMetosAccess(account, refreshToken));
    }

    JSONObject newMetosAccess(JSONObject account, String refreshToken) throws JSONException {
        String accessToken = UUID.randomUUID().toString();
        metosAccessTokens.put(accessToken, account);
        return new JSONObject().put("accessToken", accessToken).put("refreshToken", refreshToken);
    }

    Reply metosSensors(Map<String, String> query) throws JSONException {
        JSONObject account = metosAccessTokens.get(query.get("access_token"));
        if (account == null) return error(401, "Unknown access token");
        return data(new JSONArray(account.getJSONArray("sensors").toString()));
    }

    // ---- Trellis and Davis ----

    Reply trellisLogin(JSONObject body) throws JSONException {
        for (JSONObject account : trellisAccounts) {
            if (account.optString("email").equalsIgnoreCase(body.optString("email").trim())
                    && account.optString("password").equals(body.optString("password"))) {
                String token = UUID.randomUUID().toString();
                trellisTokens.put(token, account);
                return data(new JSONObject().put("token", token));
            }
        }
        return error(401, "Wrong e-mail or password");
    }

    Reply trellisSensors(Map<String, String> query) throws JSONException {
        JSONObject account = trellisTokens.get(query.get("token"));
        if (account == null) return error(401, "Unknown token");
        return data(new JSONArray(account.getJSONArray("sensors").toString()));
    }

    Reply davisSensors(Map<String, String> query) throws JSONException {
        for (JSONObject key : davisKeys) {
            if (key.optString("apiKey").equals(query.get("apiKey")) && key.optString("apiSecret").equals(query.get("apiSecret"))) {
                return data(new JSONArray(key.getJSONArray("sensors").toString()));
            }
        }
        return error(401, "Wrong API key or secret");
    }

    // ---- helpers ----

    /**
     * An answer: status, content type, body and, for a redirect, the location.
     */
    static class Reply {
        int status;
        String contentType;
        String body;
        String location;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static Reply data(Object value) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("data", value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "application/json; charset=utf-8", answer.toString());
    }

    static Reply error(int status, String message) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(status, "application/json; charset=utf-8", answer.toString());
    }

    static Reply html(int status, String page) {
        return new Reply(status, "text/html; charset=utf-8", page);
    }

    Reply list(List<JSONObject> list) {
        return data(new JSONArray(copies(list)));
    }

    JSONObject userByEmail(String email) {
        if (email == null) return null;
        for (JSONObject user : users) {
            if (user.optString("email").equalsIgnoreCase(email.trim())) return user;
        }
        return null;
    }

    JSONObject userById(int id) {
        for (JSONObject user : users) {
            if (user.optInt("id") == id) return user;
        }
        return null;
    }

    /**
     * The user without its password.
     */
    static JSONObject publicUser(JSONObject user) throws JSONException {
        return new JSONObject().put("id", user.getInt("id")).put("email", user.getString("email"))
                .put("name", user.isNull("name") ? JSONObject.NULL : user.get("name"));
    }

    /**
     * An id as a string; a whole number sent as 2.0 gives "2".
     */
    static String idString(Object id) {
        if (id instanceof Number) {
            return String.valueOf(((Number) id).longValue());
        }
        return String.valueOf(id).trim();
    }

    static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JSONObject> copies(List<JSONObject> list) {
        List<JSONObject> copies = new ArrayList<JSONObject>();
        for (JSONObject object : list) {
            copies.add(copy(object));
        }
        return copies;
    }

    static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    /**
     * Noon UTC of the day the given number of days ago, in the app's ISO format. Noon keeps the
     * calendar day the same in the American time zones.
     */
    static String isoDaysAgo(int days) {
        return LocalDate.now(ZoneOffset.UTC).minusDays(days) + "T12:00:00.000Z";
    }

    /**
     * Lower-case hex MD5, the form the app sends passwords in.
     */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes a query string or form body (a=1&b=2). Null gives an empty map.
     */
    static Map<String, String> parseForm(String text) {
        Map<String, String> values = new HashMap<String, String>();
        if (text == null || text.isEmpty()) return values;
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
