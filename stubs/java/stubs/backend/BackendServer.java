// Stand-in for the app's backend (not served anywhere): a small local HTTPS server on
// the service host's address (127.0.0.1 in stubs/hosts), port 443, answering /WCService.svc and /Mobility as the app's clients (OAuthApiClient,
// SoapTransport, the report services) ask, computed from the request and the files in stubs/data.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** Password of stubs/backend.p12 and stubs/truststore.p12 (test key material). */
    public static final String PASSWORD = "backend-stand-in";
    static final String KEY_ALIAS = "backend";
    private static final String STATE_KEY = "stubs.backend.state";
    private static final String WC = "/WCService.svc/";
    private static final String MOBILITY = "/Mobility/";
    static final SecureRandom RANDOM = new SecureRandom();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer() {
    }

    // ---- state, kept in the system properties so every class loader (each Robolectric sandbox
    // has its own copy of this class) sees the one server and its records ----

    @SuppressWarnings("unchecked")
    private static <T> T shared(String key, Supplier<T> make) {
        Properties properties = System.getProperties();
        synchronized (properties) {
            Map<String, Object> state = (Map<String, Object>) properties.get(STATE_KEY);
            if (state == null) {
                state = new ConcurrentHashMap<>();
                properties.put(STATE_KEY, state);
            }
            return (T) state.computeIfAbsent(key, k -> make.get());
        }
    }

    static Map<String, String> sessions() {
        return shared("sessions", ConcurrentHashMap::new);
    }

    static Map<String, Integer> failures() {
        return shared("failures", ConcurrentHashMap::new);
    }

    static Map<String, Long> locks() {
        return shared("locks", ConcurrentHashMap::new);
    }

    private static Set<String> hidden() {
        return shared("hidden", ConcurrentHashMap::newKeySet);
    }

    private static Map<String, String> versions() {
        return shared("versions", ConcurrentHashMap::new);
    }

    private static Map<String, Integer> failing() {
        return shared("failing", ConcurrentHashMap::new);
    }

    private static List<Map<String, Object>> log() {
        return shared("received", () -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static Map<String, Object> running() {
        return shared("running", ConcurrentHashMap::new);
    }

    // ---- public API for the tests and the start ----

    /** Starts the server once per JVM; later calls return at once. */
    public static BackendServer start() {
        Map<String, Object> running = running();
        synchronized (running) {
            if (!running.containsKey("server")) {
                try {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress(
                            // the address stubs/hosts gives the service host (127.0.0.1)
                            java.net.InetAddress.getByName(System.getProperty("staywell.service.host", "services.example")), 443), 0);
                    server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                    ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                        Thread t = new Thread(r, "backend-stand-in");
                        t.setDaemon(true);
                        return t;
                    });
                    server.setExecutor(pool);
                    server.createContext("/", BackendServer::handle);
                    // Started from a daemon thread, so the server's own thread is a daemon too and
                    // never keeps the JVM alive.
                    Thread starter = new Thread(server::start);
                    starter.setDaemon(true);
                    starter.start();
                    starter.join();
                    running.put("server", server);
                    running.put("pool", pool);
                } catch (Exception e) {
                    throw new IllegalStateException("backend stand-in failed to start", e);
                }
            }
        }
        return new BackendServer();
    }

    public static void stop() {
        Map<String, Object> running = running();
        synchronized (running) {
            HttpsServer server = (HttpsServer) running.remove("server");
            if (server != null) {
                server.stop(0);
                ((ExecutorService) running.remove("pool")).shutdownNow();
            }
        }
    }

    /** Every request received so far, oldest first. */
    public static List<Recorded> received() {
        List<Recorded> out = new ArrayList<>();
        synchronized (log()) {
            for (Map<String, Object> m : log()) {
                out.add(new Recorded(m));
            }
        }
        return out;
    }

    /** Requests whose path is the given one or ends with it (e.g. "SendFeatureInfo"). */
    public static List<Recorded> received(String path) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : received()) {
            if (r.path.equals(path) || r.path.endsWith("/" + path)) {
                out.add(r);
            }
        }
        return out;
    }

    public static void clearReceived() {
        log().clear();
    }

    /** Forgets records, sessions, failed logins, hidden wellness services, version changes and failWith. */
    public static void reset() {
        clearReceived();
        sessions().clear();
        failures().clear();
        locks().clear();
        hidden().clear();
        versions().clear();
        failing().clear();
    }

    /** Makes requests whose path ends with the given one (e.g. "GetStaticPage/aboutus") fail with that status, until reset. */
    public static void failWith(String path, int status) {
        failing().put(path, status);
    }

    /** Ends every session, as the server does when sessions time out. */
    public static void expireSessions() {
        sessions().clear();
    }

    /** Gives a reference table (e.g. "Radii") another version than its data file's. */
    public static void setVersion(String table, String version) {
        versions().put(table, version);
    }

    // ---- files ----

    static File stubsDir() {
        return new File(System.getProperty("staywell.stubs.dir", "stubs"));
    }

    static JsonObject data(String name) throws IOException {
        try (Reader reader = new InputStreamReader(
                new FileInputStream(new File(new File(stubsDir(), "data"), name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(new File(stubsDir(), "backend.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    private static SSLContext sslContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore(), PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- requests and replies ----

    static final class Request {
        final String method;
        final String path;
        final Map<String, List<String>> headers = new HashMap<>();
        final String body;
        String member;

        Request(HttpExchange ex, String body) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue());
            }
            this.body = body;
        }

        String header(String name) {
            List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status, String message) {
            return json(status, Collections.singletonMap("errorMessage", message));
        }

        static Reply empty(int status) {
            return new Reply(status, null, new byte[0]);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Request request = new Request(ex, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Reply reply;
        try {
            reply = route(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, e.toString());
        }
        Map<String, Object> record = new HashMap<>();
        record.put("method", request.method);
        record.put("path", request.path);
        record.put("query", ex.getRequestURI().getQuery());
        record.put("headers", request.headers);
        record.put("body", request.body);
        record.put("status", reply.status);
        record.put("member", request.member);
        record.put("time", Instant.now().toEpochMilli());
        log().add(record);

        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static Reply route(Request r) throws Exception {
        String p = r.path;
        for (Map.Entry<String, Integer> f : failing().entrySet()) {
            if (p.endsWith("/" + f.getKey())) {
                return Reply.error(f.getValue(), "The server failed (test switch).");
            }
        }
        if (p.startsWith(WC)) {
            String name = p.substring(WC.length());
            if (name.startsWith("GetStaticPage/")) {
                return get(r) ? staticPage(name.substring("GetStaticPage/".length())) : notAllowed();
            }
            switch (name) {
                case "GetVersions":
                    return get(r) ? versionList() : notAllowed();
                case "SendDeviceInfo":
                    return post(r) ? report(r, "deviceID") : notAllowed();
                case "SendFeatureInfo":
                    return post(r) ? report(r, "feature") : notAllowed();
                case "SendErrorInfo":
                    return post(r) ? report(r, "mobileCode") : notAllowed();
                default:
                    for (JsonElement t : data("reference.json").getAsJsonArray("tables")) {
                        JsonObject table = t.getAsJsonObject();
                        if (name.equals(table.get("path").getAsString())) {
                            if (!get(r)) {
                                return notAllowed();
                            }
                            JsonObject out = new JsonObject();
                            out.add(table.get("key").getAsString(), table.get("rows"));
                            return Reply.json(200, out);
                        }
                    }
                    return Reply.error(404, "Not found: " + p);
            }
        }
        if (!p.startsWith(MOBILITY)) {
            return Reply.error(404, "Not found: " + p);
        }
        String name = p.substring(MOBILITY.length());
        switch (name) {
            case "SoapLogin":
                return post(r) ? SoapLogin.login(r) : notAllowed();
            case "findProviders":
                return post(r) ? ProviderSearch.search(r.json()) : notAllowed();
            case "Logout":
            case "getMemberMessages":
            case "updateMemberMessageStatus":
            case "getHRASurvey":
            case "getMemberIdCard":
            case "faxMemberIdCard":
                break;
            default:
                return Reply.error(404, "Not found: " + p);
        }
        boolean wantsGet = name.startsWith("get");
        if (wantsGet ? !get(r) : !post(r)) {
            return notAllowed();
        }
        String session = sessionId(r);
        String userId = session == null ? null : sessions().get(session);
        JsonObject member = userId == null ? null : member(userId);
        if (member == null) {
            return Reply.error(401, "No valid session. Please log in.");
        }
        r.member = userId;
        switch (name) {
            case "Logout":
                sessions().remove(session);
                return Reply.empty(200);
            case "getMemberMessages":
                return wellnessMessages(member);
            case "updateMemberMessageStatus":
                return hideMessage(member, r.json());
            case "getHRASurvey":
                return hraSurvey(member, r);
            case "getMemberIdCard":
                return "unavailable".equals(member.get("idCards").getAsString())
                        ? Reply.error(412, "The ID card of this member cannot be shown right now.")
                        : IdCards.reply(member);
            default:
                return fax(member, r.json());
        }
    }

    private static boolean get(Request r) {
        return "GET".equals(r.method);
    }

    private static boolean post(Request r) {
        return "POST".equals(r.method);
    }

    private static Reply notAllowed() {
        return Reply.error(405, "Method not allowed");
    }

    // ---- /WCService.svc ----

    private static Reply versionList() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement t : data("reference.json").getAsJsonArray("tables")) {
            String table = t.getAsJsonObject().get("table").getAsString();
            JsonObject v = new JsonObject();
            v.addProperty("TableData", table);
            v.addProperty("VersionNumber",
                    versions().getOrDefault(table, t.getAsJsonObject().get("version").getAsString()));
            list.add(v);
        }
        JsonObject out = new JsonObject();
        out.add("PageVersions", list);
        return Reply.json(200, out);
    }

    private static Reply staticPage(String name) throws IOException {
        JsonElement page = data("pages.json").get(name.toLowerCase(Locale.ROOT));
        if (page == null || name.startsWith("_")) {
            return Reply.error(404, "No page " + name);
        }
        JsonObject out = new JsonObject();
        out.add("Page", page);
        return Reply.json(200, out);
    }

    private static Reply report(Request r, String requiredField) {
        JsonObject json = r.json();
        if (json == null || !json.has(requiredField)) {
            return Reply.error(400, "The report must be a JSON object with " + requiredField + ".");
        }
        JsonObject out = new JsonObject();
        out.addProperty("Result", "Received");
        out.addProperty("Count", received(r.path).size() + 1);
        return Reply.json(200, out);
    }

    // ---- /Mobility ----

    static JsonObject member(String userId) throws IOException {
        for (JsonElement m : data("members.json").getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsString().equalsIgnoreCase(userId)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    static String newSession(String userId) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02X", b));
        }
        sessions().put(id.toString(), userId);
        return id.toString();
    }

    /** The session id from "Cookie: IHFSSESSION=id"; the app also sends the bare id as the cookie. */
    private static String sessionId(Request r) {
        List<String> cookies = r.headers.get("cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String c = part.trim();
                int eq = c.indexOf('=');
                if (eq < 0 && sessions().containsKey(c)) {
                    return c;
                }
                if (eq > 0 && c.substring(0, eq).trim().equals("IHFSSESSION")) {
                    return c.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    private static String hiddenKey(JsonObject member, String category, String longName) {
        return member.get("userId").getAsString() + "\n" + category + "\n" + longName;
    }

    private static Reply wellnessMessages(JsonObject member) {
        JsonArray visible = new JsonArray();
        for (JsonElement w : member.getAsJsonArray("wellness")) {
            JsonObject m = w.getAsJsonObject();
            if (!hidden().contains(hiddenKey(member, m.get("messageCategory").getAsString(),
                    m.get("messageLongName").getAsString()))) {
                visible.add(m);
            }
        }
        JsonObject out = new JsonObject();
        out.add("wellnessMessages", visible);
        return Reply.json(200, out);
    }

    private static Reply hideMessage(JsonObject member, JsonObject request) {
        if (request == null || !request.has("messageType") || !request.has("messageId")) {
            return Reply.error(412, "messageType and messageId are required.");
        }
        String type = request.get("messageType").getAsString();
        String id = request.get("messageId").getAsString();
        for (JsonElement w : member.getAsJsonArray("wellness")) {
            JsonObject m = w.getAsJsonObject();
            if (m.get("messageCategory").getAsString().equals(type) && m.get("messageLongName").getAsString().equals(id)) {
                hidden().add(hiddenKey(member, type, id));
                return Reply.empty(200);
            }
        }
        return Reply.error(412, "No wellness service " + type + "/" + id + " for this member.");
    }

    private static Reply hraSurvey(JsonObject member, Request r) {
        boolean hasFeature = false;
        for (JsonElement f : member.getAsJsonArray("features")) {
            hasFeature |= f.getAsString().equals("HRA");
        }
        if (!hasFeature) {
            return Reply.error(403, "The health risk survey is not part of this member's plan.");
        }
        String state = r.header("memberPlanState");
        String planState = member.get("planState").getAsString();
        if (state == null || !state.equalsIgnoreCase(planState)) {
            return Reply.error(412, "The health risk survey is not offered for plan state " + state + ".");
        }
        String host = r.header("host") == null ? "services.example" : r.header("host").replaceFirst(":\\d+$", "");
        byte[] ticket = new byte[12];
        RANDOM.nextBytes(ticket);
        StringBuilder t = new StringBuilder();
        for (byte b : ticket) {
            t.append(String.format("%02x", b));
        }
        JsonObject out = new JsonObject();
        out.addProperty("link", "https://" + host + "/hra/survey?member=" + member.get("memberId").getAsString()
                + "&state=" + planState + "&ticket=" + t);
        return Reply.json(200, out);
    }

    private static Reply fax(JsonObject member, JsonObject request) {
        String number = request == null || !request.has("faxNumber") || request.get("faxNumber").isJsonNull()
                ? "" : request.get("faxNumber").getAsString().replaceAll("[^0-9]", "");
        if (number.length() != 10) {
            return Reply.error(412, "The fax number must have 10 digits.");
        }
        if ("unavailable".equals(member.get("idCards").getAsString()) || member.getAsJsonArray("cards").size() == 0) {
            return Reply.error(412, "There is no ID card to fax for this member.");
        }
        return Reply.empty(200);
    }
}
