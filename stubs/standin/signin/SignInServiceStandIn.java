// Stand-in for the sign-in service (the single sign-on pages and the token and profile endpoints that the sign-in
// code talks to), which can't be had here. A plain local HTTP server on 127.0.0.1 that signs one test user in:
// it serves the sign-in form, checks the entered email and password, issues a single-use service ticket, exchanges
// it for OAuth2 tokens (DI, and IT for a ticket or a DI token), refreshes them and returns the user's profile. The TEST environment
// (com.garmin.android.library.mobileauth.model.GarminEnvironment.TEST) points the sign-in code at it.
package standin.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignInServiceStandIn {

    /** The port that the TEST environment's URLs name. */
    public static final int PORT = 18080;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    /** The test user. */
    public static final String TEST_EMAIL = "test.user@example.com";
    public static final String TEST_PASSWORD = "test-password";
    public static final String TEST_GUID = "3f1c2b7e-5d4a-4e8b-9a61-0c2d7e9f4b15";
    public static final String TEST_DISPLAY_NAME = "testuser";
    public static final String TEST_FULL_NAME = "Test User";
    public static final long TEST_PROFILE_ID = 1001L;

    static final int ACCESS_TOKEN_SECONDS = 24 * 3600;
    static final int REFRESH_TOKEN_SECONDS = 90 * 24 * 3600;

    private static SignInServiceStandIn running;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** ticket -> service URL it was issued for; removed when exchanged (single use). */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** access token -> expiry (millis) */
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    /** refresh token -> expiry (millis) */
    private final Map<String, Long> refreshTokens = new ConcurrentHashMap<>();

    private SignInServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sso/embed", this::embed);
        server.createContext("/sso/signin", this::signIn);
        server.createContext("/di-oauth2-service/oauth/token", this::token);
        server.createContext("/api/oauth/token", this::itToken);
        server.createContext("/userprofile-service/socialProfile", this::profile);
        server.start();
    }

    /** Starts the stand-in on {@link #PORT} once; later calls return the running one. */
    public static synchronized SignInServiceStandIn start() throws IOException {
        if (running == null) {
            running = new SignInServiceStandIn(PORT);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The user's id (GUID) that a valid access token of this service stands for, or null. */
    public static UUID userOf(String accessToken) {
        SignInServiceStandIn service = running;
        Long expiry = service == null || accessToken == null ? null : service.accessTokens.get(accessToken);
        return expiry != null && expiry >= System.currentTimeMillis() ? UUID.fromString(TEST_GUID) : null;
    }

    // ---- single sign-on pages

    private void embed(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        if (query.containsKey("ticket")) {
            // The sign-in code stops the page at the ticket URL; this is what a browser would show meanwhile.
            sendHtml(exchange, 200, "<html><body><p>Signed in.</p></body></html>");
            return;
        }
        sendHtml(exchange, 200, form(serviceUrl(exchange), query.getOrDefault("clientId", ""), "", null));
    }

    private void signIn(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            embed(exchange);
            return;
        }
        Map<String, String> form = parseForm(readBody(exchange));
        String service = form.getOrDefault("service", serviceUrl(exchange));
        String clientId = form.getOrDefault("clientId", "");
        String username = form.getOrDefault("username", "").trim();
        String password = form.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            sendHtml(exchange, 200, form(service, clientId, username, "Enter your email and password."));
            return;
        }
        if (!TEST_EMAIL.equalsIgnoreCase(username) || !TEST_PASSWORD.equals(password)) {
            sendHtml(exchange, 200, form(service, clientId, username, "The email or password is not valid."));
            return;
        }
        String ticket = "ST-" + token(12);
        tickets.put(ticket, service);
        exchange.getResponseHeaders().add("Location", service + "?ticket=" + ticket);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private String serviceUrl(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/sso/embed";
    }

    private static String form(String service, String clientId, String username, String error) {
        StringBuilder sb = new StringBuilder("<html><body><form id=\"login-form\" method=\"post\" action=\"/sso/signin\">");
        if (error != null) {
            sb.append("<p id=\"error\">").append(escape(error)).append("</p>");
        }
        sb.append("<input type=\"hidden\" name=\"service\" value=\"").append(escape(service)).append("\">")
            .append("<input type=\"hidden\" name=\"clientId\" value=\"").append(escape(clientId)).append("\">")
            .append("<input type=\"email\" id=\"username\" name=\"username\" value=\"").append(escape(username)).append("\">")
            .append("<input type=\"password\" id=\"password\" name=\"password\">")
            .append("<button type=\"submit\" id=\"login-btn-signin\">Sign In</button></form></body></html>");
        return sb.toString();
    }

    // ---- token endpoint

    private void token(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Client authentication here checks only for the exact prefix "Basic ". It never decodes
        // or checks the client id and secret after it, whereas an OAuth2 token endpoint verifies
        // those credentials. HTTP auth scheme names are case-insensitive, so a header beginning
        // "basic " that a real endpoint would read gets 401 here.
        if (!"POST".equals(exchange.getRequestMethod()) || auth == null || !auth.startsWith("Basic ")) {
            sendJson(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        Map<String, String> form = parseForm(readBody(exchange));
        String grant = form.getOrDefault("grant_type", "");
        if (grant.endsWith("service_ticket")) {
            String ticket = form.getOrDefault("service_ticket", "");
            String service = tickets.remove(ticket);
            if (service == null || !service.equals(form.get("service_url"))) {
                sendJson(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
        } else if ("refresh_token".equals(grant)) {
            Long expiry = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
            if (expiry == null || expiry < System.currentTimeMillis()) {
                sendJson(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
        } else {
            sendJson(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        sendTokens(exchange, "");
    }

    // ---- IT token endpoint: the grant is named in the query; the form carries the client id and a service ticket,
    // a DI access token of this service (exchanged for IT tokens) or an IT refresh token.

    private void itToken(HttpExchange exchange) throws IOException {
        String grant = parseForm(exchange.getRequestURI().getRawQuery()).getOrDefault("grant_type", "");
        Map<String, String> form = parseForm(readBody(exchange));
        // Any non-empty client_id passes, whereas an OAuth2 server accepts only client ids
        // registered with it.
        if (!"POST".equals(exchange.getRequestMethod()) || form.getOrDefault("client_id", "").isEmpty()) {
            sendJson(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        boolean valid;
        if ("service_ticket".equals(grant)) {
            String service = tickets.remove(form.getOrDefault("service_ticket", ""));
            valid = service != null && service.equals(form.get("service_url"));
        } else if ("connect2_exchange".equals(grant)) {
            Long expiry = accessTokens.get(form.getOrDefault("connect_access_token", ""));
            valid = expiry != null && expiry >= System.currentTimeMillis();
        } else if ("refresh_token".equals(grant)) {
            Long expiry = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
            valid = expiry != null && expiry >= System.currentTimeMillis();
        } else {
            sendJson(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        if (!valid) {
            sendJson(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        sendTokens(exchange, ",\"customerId\":\"" + TEST_GUID + "\"");
    }

    /** Issues a new access and refresh token pair for the test user; [extra] adds fields to the answer. */
    private void sendTokens(HttpExchange exchange, String extra) throws IOException {
        String access = token(24);
        String refresh = token(24);
        long now = System.currentTimeMillis();
        accessTokens.put(access, now + ACCESS_TOKEN_SECONDS * 1000L);
        refreshTokens.put(refresh, now + REFRESH_TOKEN_SECONDS * 1000L);
        sendJson(exchange, 200, "{\"scope\":\"CONNECT_READ CONNECT_WRITE\",\"jti\":\"" + token(8) + "\""
            + ",\"access_token\":\"" + access + "\",\"token_type\":\"Bearer\",\"refresh_token\":\"" + refresh + "\""
            + ",\"expires_in\":" + ACCESS_TOKEN_SECONDS + ",\"refresh_token_expires_in\":" + REFRESH_TOKEN_SECONDS + extra + "}");
    }

    // ---- profile

    private void profile(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // As at the token endpoint, only the exact prefix "Bearer " is taken. A "bearer" scheme in
        // another case gets 401 here, although HTTP treats scheme names case-insensitively.
        Long expiry = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7).trim()) : null;
        if (expiry == null || expiry < System.currentTimeMillis()) {
            sendJson(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        sendJson(exchange, 200, "{\"profileId\":\"" + TEST_PROFILE_ID + "\",\"displayName\":\"" + TEST_DISPLAY_NAME + "\""
            + ",\"garminGUID\":\"" + TEST_GUID + "\",\"userProfileFullName\":\"" + TEST_FULL_NAME + "\""
            + ",\"profileImageUrlMedium\":null}");
    }

    // ---- helpers

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendHtml(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, "text/html; charset=utf-8", body);
    }

    private static void sendJson(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, "application/json", body);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
