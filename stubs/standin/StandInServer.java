// Stand-in for the cloud REST API and the sign-in OAuth service (servers that command cameras and sign users in; they cannot be had here).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the two servers the app talks to, which can't be had here: the cloud REST API
 * (a server that keeps accounts and commands cameras, see CloudApi) and the sign-in OAuth service
 * (see SignInService). One plain HTTP server bound to 127.0.0.1 only, with in-memory state that
 * the calls change; a small router over method + path pattern. The crash-report library's service
 * stands here too (see CrashReportService).
 * <p>
 * Settings (system properties): standin.port (0 or unset = a free port), standin.minAppVersion
 * (minimum Android app version announced by /api/info/, default 1.0), standin.countryCode
 * (default US), standin.tokenSeconds (access token lifetime, default 3600). The camera nodes'
 * calls go to a second, https listener on standin.tlsPort (0 or unset = a free port), with the key
 * store node.p12 beside this file, or standin.keystore + standin.keystorePassword (PKCS12).
 */
public final class StandInServer {

    public static final String PORT_PROPERTY = "standin.port";
    public static final String TLS_PORT_PROPERTY = "standin.tlsPort";
    public static final String KEYSTORE_PROPERTY = "standin.keystore";
    public static final String KEYSTORE_PASSWORD_PROPERTY = "standin.keystorePassword";
    public static final String HOST = "127.0.0.1";
    /** The nodes' key store (class path resource): a self-signed certificate for 127.0.0.1 that the test host's phone trusts. */
    public static final String NODE_KEYSTORE = "/standin/node.p12";
    public static final String NODE_KEYSTORE_PASSWORD = "standin";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Object LOCK = new Object();

    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static ExecutorService executor;
    private static volatile int port = -1;
    private static volatile int tlsPort = -1;
    private static volatile boolean maintenance;
    static SignInService signIn;
    static CloudApi cloud;
    static CrashReportService crashReports;

    private StandInServer() {
    }

    /**
     * Starts the server with fresh state; returns the bound port. A running server is stopped first.
     */
    public static synchronized int start() throws IOException {
        stop();
        maintenance = false;
        synchronized (LOCK) {
            ROUTES.clear();
            signIn = new SignInService();
            cloud = new CloudApi(signIn);
            signIn.addRoutes();
            cloud.addRoutes();
            crashReports = new CrashReportService();
            crashReports.addRoutes();
        }
        InetAddress loopback = InetAddress.getByName(HOST);
        executor = Executors.newFixedThreadPool(8);
        server = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger(PORT_PROPERTY, 0)), 0);
        server.createContext("/", StandInServer::exchange);
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
        String keystore = System.getProperty(KEYSTORE_PROPERTY);
        try {
            char[] password = System.getProperty(KEYSTORE_PASSWORD_PROPERTY, NODE_KEYSTORE_PASSWORD).toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = keystore == null || keystore.isEmpty()
                    ? StandInServer.class.getResourceAsStream(NODE_KEYSTORE) : new FileInputStream(keystore)) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            tlsServer = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger(TLS_PORT_PROPERTY, 0)), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(context));
            tlsServer.createContext("/", StandInServer::exchange);
            tlsServer.setExecutor(executor);
            tlsServer.start();
            tlsPort = tlsServer.getAddress().getPort();
        } catch (IOException e) {
            stop();
            throw e;
        } catch (Exception e) {
            stop();
            throw new IOException("cannot start the https listener from " + (keystore != null ? keystore : NODE_KEYSTORE), e);
        }
        return getPort();
    }

    public static synchronized void stop() {
        port = -1;
        tlsPort = -1;
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (tlsServer != null) {
            tlsServer.stop(0);
            tlsServer = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * The bound port of the plain listener, -1 when stopped.
     */
    public static int getPort() {
        return port;
    }

    /**
     * The bound port of the https listener, -1 when it does not run.
     */
    public static int getTlsPort() {
        return tlsPort;
    }

    public static String getBaseUrl() {
        return "http://" + HOST + ":" + getPort();
    }

    /**
     * The port cameras' nodes are reached at: the https listener.
     */
    static int getNodePort() {
        return getTlsPort();
    }

    /**
     * A user of the sign-in service with a cloud account; returns the account id.
     */
    public static String addUser(String email, String password) {
        synchronized (LOCK) {
            signIn.addUser(email, password);
            return cloud.createAccount(email, 0).get("accountId").getAsString();
        }
    }

    /**
     * A user of the sign-in service only: the app then creates the cloud account itself.
     */
    public static void addSignInUser(String email, String password) {
        synchronized (LOCK) {
            signIn.addUser(email, password);
        }
    }

    /**
     * While on, every call is answered 503 "ServiceOnMaintenance", as the service under maintenance.
     */
    public static void setMaintenance(boolean on) {
        maintenance = on;
    }

    public static void setMinAppVersion(String version) {
        synchronized (LOCK) {
            cloud.minAppVersion = version;
        }
    }

    /**
     * A connected camera of the user's account (model V-R0008 or A1533); returns its id.
     */
    public static String addAccessory(String email, String name, String model) {
        synchronized (LOCK) {
            return cloud.addAccessory(email, name, model, "1.0.0", null);
        }
    }

    /**
     * A recorded motion event of a camera; returns its activity id.
     */
    public static String addEvent(String accessoryId, long startMillis, int seconds, int relevanceLevel) {
        synchronized (LOCK) {
            return cloud.addEvent(accessoryId, startMillis, seconds, relevanceLevel, "motion");
        }
    }

    /**
     * The activity ids of a camera's recorded events, oldest first.
     */
    public static List<String> getEvents(String accessoryId) {
        synchronized (LOCK) {
            return cloud.eventsOf(accessoryId);
        }
    }

    /**
     * The ids of all cameras, in the cloud's sort order.
     */
    public static List<String> getAccessories() {
        synchronized (LOCK) {
            return cloud.accessoriesOf();
        }
    }

    public static void addFirmware(String model, String version, boolean updateRequired) {
        synchronized (LOCK) {
            cloud.addFirmware(model, version, updateRequired);
        }
    }

    /**
     * A copy of a camera's configuration (Configuration: deviceName, ledEnabled, privacyMode ...) as the cloud holds it.
     */
    public static JsonObject getConfiguration(String accessoryId) {
        synchronized (LOCK) {
            return cloud.configurationOf(accessoryId);
        }
    }

    /**
     * The camera reports a changed configuration value (a string, number or boolean) by itself.
     */
    public static void reportConfiguration(String accessoryId, String name, Object value) {
        synchronized (LOCK) {
            cloud.reportConfiguration(accessoryId, name, GSON.toJsonTree(value));
        }
    }

    /**
     * The camera's home location (its geofence centre) as the cloud holds it.
     */
    public static void setLocation(String accessoryId, String name, double latitude, double longitude, float radius) {
        JsonObject location = new JsonObject();
        location.addProperty("name", name);
        location.addProperty("latitude", String.valueOf(latitude));
        location.addProperty("longitude", String.valueOf(longitude));
        location.addProperty("radius", radius);
        synchronized (LOCK) {
            cloud.setLocation(accessoryId, location);
        }
    }

    /**
     * The camera's home location as the cloud holds it (empty if none was set).
     */
    public static JsonObject getLocation(String accessoryId) {
        synchronized (LOCK) {
            return cloud.locationOf(accessoryId);
        }
    }

    /**
     * Whether the user has a cloud account.
     */
    public static boolean hasAccount(String email) {
        synchronized (LOCK) {
            return cloud.hasAccount(email);
        }
    }

    /**
     * The phones (RegisteredDevice: deviceId, deviceToken, name ...) registered to the user's account.
     */
    public static List<JsonObject> getDevices(String email) {
        synchronized (LOCK) {
            return cloud.devicesOf(email);
        }
    }

    /**
     * A phone's location status at a camera (locationOptIn, withinFence), or null if it never sent one.
     */
    public static JsonObject getDeviceLocationStatus(String accessoryId, String deviceId) {
        synchronized (LOCK) {
            return cloud.deviceStatusOf(accessoryId, deviceId);
        }
    }

    /**
     * A camera's automation rules (privacyRules, cameraOnOffRules).
     */
    public static JsonObject getRules(String accessoryId) {
        synchronized (LOCK) {
            return cloud.rulesOf(accessoryId);
        }
    }

    /**
     * A phone's automation rules at a camera, or null if it never stored any.
     */
    public static JsonObject getDeviceRules(String accessoryId, String deviceId) {
        synchronized (LOCK) {
            return cloud.deviceRulesOf(accessoryId, deviceId);
        }
    }

    /**
     * The notification configurations (NotificationsConfiguration) the phones stored for a camera, oldest first.
     */
    public static List<JsonObject> getNotifications(String accessoryId) {
        synchronized (LOCK) {
            return cloud.notificationsOf(accessoryId);
        }
    }

    /**
     * The e-mail addresses (lower case) password resets were requested for, oldest first.
     */
    public static List<String> getPasswordResets() {
        synchronized (LOCK) {
            return new ArrayList<>(cloud.passwordResets);
        }
    }

    /**
     * The sizes in bytes of the diagnostics bundles uploaded, oldest first.
     */
    public static List<Integer> getDiagnosticsUploads() {
        synchronized (LOCK) {
            return new ArrayList<>(cloud.diagnosticsUploads);
        }
    }

    /**
     * The bodies of the support cases filed, oldest first.
     */
    public static List<String> getSupportCases() {
        synchronized (LOCK) {
            return new ArrayList<>(cloud.feedback);
        }
    }

    /**
     * Copies of the logs the crash-report library uploaded (crash reports are of type
     * "managedError"), oldest first.
     */
    public static List<JsonObject> getCrashReportLogs() {
        synchronized (LOCK) {
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject log : crashReports.logs) {
                logs.add(log.deepCopy());
            }
            return logs;
        }
    }

    /**
     * The account ids hosted carts were created for, oldest first.
     */
    public static List<String> getCartAccounts() {
        synchronized (LOCK) {
            return new ArrayList<>(cloud.carts.values());
        }
    }

    // ---- router ----

    interface Handler {
        Reply handle(Req req) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String method, String template, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            for (String segment : template.split("/")) {
                if (segment.isEmpty()) {
                    continue;
                }
                regex.append('/');
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    names.add(segment.substring(1, segment.length() - 1));
                    regex.append("([^/]+)");
                } else {
                    regex.append(Pattern.quote(segment));
                }
            }
            this.pattern = Pattern.compile(regex.length() == 0 ? "/" : regex.toString());
        }
    }

    /**
     * Routes are tried in the order added; trailing slashes don't matter.
     */
    static void route(String method, String template, boolean auth, Handler handler) {
        ROUTES.add(new Route(method, template, auth, handler));
    }

    private static void exchange(HttpExchange exchange) {
        try {
            Reply reply;
            try {
                reply = dispatch(exchange);
            } catch (Fail fail) {
                reply = fail.reply;
            } catch (RuntimeException e) {
                reply = Reply.error(500, "InternalServerError", String.valueOf(e));
            }
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            if (reply.body == null || reply.body.length == 0) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private static Reply dispatch(HttpExchange exchange) throws IOException {
        if (maintenance) {
            throw new Fail(503, "ServiceOnMaintenance", "the service is under maintenance");
        }
        String path = exchange.getRequestURI().getRawPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String method = exchange.getRequestMethod();
        Req req = new Req(exchange);
        synchronized (LOCK) {
            boolean otherMethod = false;
            for (Route route : ROUTES) {
                Matcher matcher = route.pattern.matcher(path);
                if (!matcher.matches()) {
                    continue;
                }
                if (!route.method.equals(method)) {
                    otherMethod = true;
                    continue;
                }
                for (int i = 0; i < route.names.size(); i++) {
                    req.params.put(route.names.get(i), decode(matcher.group(i + 1)));
                }
                if (route.auth) {
                    String header = req.header("Authorization");
                    String token = header != null && header.startsWith("LIDS ") ? header.substring(5).trim() : null;
                    req.user = signIn.userOfAccessToken(token);
                    if (req.user == null) {
                        throw new Fail(401, "Unauthorized", "missing or unknown token");
                    }
                    req.token = token;
                }
                return route.handler.handle(req);
            }
            throw otherMethod ? new Fail(405, null, method + " " + path) : new Fail(404, null, "no such resource " + path);
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!values.containsKey(key)) {
                    values.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return values;
    }

    /**
     * One request: path parameters, query, body, and the signed-in user of the token it carries.
     */
    static final class Req {
        final HttpExchange exchange;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> query;
        final byte[] body;
        String user;
        String token;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            this.body = out.toByteArray();
        }

        String param(String name) {
            return params.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * The JSON object of the body; 400 when the body is not one.
         */
        JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(text());
                if (element != null && element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw new Fail(400, null, "a JSON object is expected");
        }

        Map<String, String> form() {
            Map<String, String> values = new LinkedHashMap<>(query);
            values.putAll(parseForm(text()));
            return values;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            String text = value instanceof JsonElement ? GSON.toJson((JsonElement) value) : GSON.toJson(value);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply empty(int status) {
            return new Reply(status, null, null);
        }

        static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        /**
         * The error body LogiError.getLogiError reads: {"error": name, "message": text}.
         */
        static Reply error(int status, String error, String message) {
            JsonObject body = new JsonObject();
            if (error != null) {
                body.addProperty("error", error);
            }
            body.addProperty("message", message);
            return json(status, body);
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /**
     * Thrown by a handler to answer with an error.
     */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Fail(int status, String error, String message) {
            super(message);
            this.reply = Reply.error(status, error, message);
        }

        Fail(Reply reply) {
            super("reply " + reply.status);
            this.reply = reply;
        }
    }
}
