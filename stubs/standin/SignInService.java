// Stand-in for the sign-in OAuth service (the server that signs users in; it cannot be had here).
package standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import standin.StandInServer.Fail;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

/**
 * Stands in for the sign-in OAuth service, the server that signs users in and can't be had here.
 * Authorization code flow with PKCE (S256) as the app's TokenManager and LIDSAuthActivity use it:
 * the authorize page at the root (e-mail and password; "signup=1" creates the user), the code
 * handed back as a redirect to com.garnelix.circle://auth, /identity/oauth2/token (code and
 * refresh grants), /identity/oauth2/revoke, /websso/signout and the /my-account page.
 */
final class SignInService {

    static final String CLIENT_ID = System.getProperty("standin.clientId", "circle-android");
    static final String REDIRECT_URI = System.getProperty("standin.redirectUri", "com.garnelix.circle://auth");
    private static final long CODE_MILLIS = 10 * 60 * 1000;
    private static final Pattern PASSWORD_RULE = Pattern.compile("^(?=.*[A-Z])(?=.*\\d)(?=.*[a-z]).{8,32}$");

    private final long tokenMillis = Long.getLong("standin.tokenSeconds", 3600) * 1000;
    private final SecureRandom random = new SecureRandom();
    /** e-mail (lower case) -> password */
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    /** refresh token -> e-mail */
    private final Map<String, String> refreshTokens = new HashMap<>();

    private static final class Code {
        String email;
        String challenge;
        long expires;
    }

    private static final class Token {
        String email;
        String refreshToken;
        long expires;
    }

    void addRoutes() {
        StandInServer.route("GET", "/", false, this::authorize);
        StandInServer.route("POST", "/", false, this::authorize);
        StandInServer.route("POST", "/identity/oauth2/token", false, this::token);
        StandInServer.route("POST", "/identity/oauth2/revoke", false, this::revoke);
        StandInServer.route("GET", "/websso/signout", false, this::signOut);
        StandInServer.route("GET", "/my-account", false, this::accountPage);
        StandInServer.route("POST", "/my-account", false, this::accountPage);
    }

    void addUser(String email, String password) {
        passwords.put(key(email), password);
    }

    boolean hasUser(String email) {
        return passwords.containsKey(key(email));
    }

    boolean checkPassword(String email, String password) {
        String known = passwords.get(key(email));
        return known != null && known.equals(password);
    }

    void setPassword(String email, String password) {
        passwords.put(key(email), password);
    }

    static boolean isValidPassword(String password) {
        return password != null && PASSWORD_RULE.matcher(password).matches();
    }

    /**
     * The user an unexpired access token was issued to, or null.
     */
    String userOfAccessToken(String accessToken) {
        Token token = accessToken != null ? accessTokens.get(accessToken) : null;
        if (token == null || token.expires < Instant.now().toEpochMilli() || !passwords.containsKey(token.email)) {
            return null;
        }
        return token.email;
    }

    void revokeAccessToken(String accessToken) {
        if (accessToken != null) {
            accessTokens.remove(accessToken);
        }
    }

    /**
     * Drops the user's sign-in and every token issued to it.
     */
    void removeUser(String email) {
        String user = key(email);
        passwords.remove(user);
        accessTokens.values().removeIf(token -> token.email.equals(user));
        refreshTokens.values().removeIf(user::equals);
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // GET or POST /?client_id&response_type=code&redirect_uri&scope&code_challenge_method&code_challenge[&signup=1]
    private Reply authorize(Req req) {
        Map<String, String> form = req.form();
        if (!CLIENT_ID.equals(form.get("client_id")) || !REDIRECT_URI.equals(form.get("redirect_uri"))) {
            return Reply.text(400, "text/plain; charset=utf-8", "unknown client_id or redirect_uri");
        }
        if (!"code".equals(form.get("response_type")) || !"S256".equals(form.get("code_challenge_method"))
                || isEmpty(form.get("code_challenge"))) {
            return redirect(form, "error=invalid_request");
        }
        String email = form.get("email");
        String password = form.get("password");
        if (isEmpty(email) || isEmpty(password)) {
            return page(200, form, null);
        }
        if (!hasUser(email) && "1".equals(form.get("signup"))) {
            if (!isValidPassword(password)) {
                return page(400, form, "The password needs 8 to 32 characters with upper and lower case letters and a digit.");
            }
            addUser(email, password);
        }
        if (!checkPassword(email, password)) {
            return page(401, form, "Wrong e-mail or password.");
        }
        Code code = new Code();
        code.email = key(email);
        code.challenge = form.get("code_challenge");
        code.expires = Instant.now().toEpochMilli() + CODE_MILLIS;
        String value = newSecret();
        codes.put(value, code);
        return redirect(form, "code=" + value);
    }

    private Reply redirect(Map<String, String> form, String result) {
        String state = form.get("state");
        String location = REDIRECT_URI + "?" + result + (state != null ? "&state=" + encode(state) : "");
        return Reply.text(302, "text/plain; charset=utf-8", location).header("Location", location);
    }

    private Reply page(int status, Map<String, String> form, String message) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>Sign in</title></head><body>");
        html.append("1".equals(form.get("signup")) ? "<h1>Create your account</h1>" : "<h1>Sign in</h1>");
        if (message != null) {
            html.append("<p id=\"error\">").append(escape(message)).append("</p>");
        }
        html.append("<form method=\"post\" action=\"/\">");
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals("email") && !field.getKey().equals("password")) {
                html.append("<input type=\"hidden\" name=\"").append(escape(field.getKey()))
                        .append("\" value=\"").append(escape(field.getValue())).append("\">");
            }
        }
        html.append("<input type=\"email\" name=\"email\" value=\"").append(escape(form.getOrDefault("email", "")))
                .append("\"><input type=\"password\" name=\"password\"><button type=\"submit\">Continue</button>")
                .append("</form></body></html>");
        return Reply.text(status, "text/html; charset=utf-8", html.toString());
    }

    // POST /identity/oauth2/token (form: grant_type, client_id, code_verifier, redirect_uri, code | refresh_token)
    private Reply token(Req req) {
        Map<String, String> form = req.form();
        if (!CLIENT_ID.equals(form.get("client_id"))) {
            return oauthError(401, "invalid_client");
        }
        String grant = form.get("grant_type");
        String email;
        String refreshToken;
        if ("authorization_code".equals(grant)) {
            // The code is removed on its first use, even when the checks below fail, so any retry
            // gets invalid_grant; unlike the OAuth recommendation for a reused code, tokens
            // already issued from it are not revoked.
            Code code = codes.remove(form.getOrDefault("code", ""));
            if (code == null || code.expires < Instant.now().toEpochMilli() || !REDIRECT_URI.equals(form.get("redirect_uri"))
                    || !code.challenge.equals(challenge(form.get("code_verifier"))) || !passwords.containsKey(code.email)) {
                return oauthError(400, "invalid_grant");
            }
            email = code.email;
            refreshToken = newSecret();
            refreshTokens.put(refreshToken, email);
        } else if ("refresh_token".equals(grant)) {
            refreshToken = form.getOrDefault("refresh_token", "");
            email = refreshTokens.get(refreshToken);
            // Refresh tokens here never expire and are not rotated: the same value is returned
            // with each new access token until it is revoked or the user is removed.
            if (email == null || !passwords.containsKey(email)) {
                return oauthError(400, "invalid_grant");
            }
        } else {
            return oauthError(400, "unsupported_grant_type");
        }
        Token token = new Token();
        token.email = email;
        token.refreshToken = refreshToken;
        token.expires = Instant.now().toEpochMilli() + tokenMillis;
        String accessToken = newSecret();
        accessTokens.put(accessToken, token);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", accessToken);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", tokenMillis / 1000);
        body.addProperty("refresh_token", refreshToken);
        body.addProperty("scope", form.getOrDefault("scope", "openid profile email offline_access"));
        return Reply.json(200, body).header("Cache-Control", "no-store");
    }

    // POST /identity/oauth2/revoke (form: client_id, token, token_type_hint)
    private Reply revoke(Req req) {
        Map<String, String> form = req.form();
        if (!CLIENT_ID.equals(form.get("client_id"))) {
            return oauthError(401, "invalid_client");
        }
        String value = form.getOrDefault("token", "");
        if (refreshTokens.remove(value) != null) {
            for (Iterator<Token> it = accessTokens.values().iterator(); it.hasNext(); ) {
                if (value.equals(it.next().refreshToken)) {
                    it.remove();
                }
            }
        } else {
            accessTokens.remove(value);
        }
        return Reply.empty(200);
    }

    // GET /websso/signout?client_id&redirect_uri: the browser session ends, back to the app without a code
    private Reply signOut(Req req) {
        if (!CLIENT_ID.equals(req.query("client_id")) || !REDIRECT_URI.equals(req.query("redirect_uri"))) {
            return Reply.text(400, "text/plain; charset=utf-8", "unknown client_id or redirect_uri");
        }
        return Reply.empty(302).header("Location", REDIRECT_URI);
    }

    // GET/POST /my-account: the password change page
    private Reply accountPage(Req req) {
        Map<String, String> form = req.form();
        String message = null;
        int status = 200;
        if ("POST".equals(req.exchange.getRequestMethod())) {
            String email = form.get("email");
            String newPassword = form.get("newPassword");
            if (!checkPassword(email, form.get("password"))) {
                status = 401;
                message = "Wrong e-mail or password.";
            } else if (!isValidPassword(newPassword)) {
                status = 400;
                message = "The new password needs 8 to 32 characters with upper and lower case letters and a digit.";
            } else {
                setPassword(email, newPassword);
                message = "Your password was changed.";
            }
        }
        String html = "<!DOCTYPE html><html><head><title>My account</title></head><body><h1>My account</h1>"
                + (message != null ? "<p id=\"message\">" + escape(message) + "</p>" : "")
                + "<form method=\"post\" action=\"/my-account\"><input type=\"email\" name=\"email\">"
                + "<input type=\"password\" name=\"password\"><input type=\"password\" name=\"newPassword\">"
                + "<button type=\"submit\">Change password</button></form></body></html>";
        return Reply.text(status, "text/html; charset=utf-8", html);
    }

    private static Reply oauthError(int status, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return Reply.json(status, body);
    }

    /**
     * The S256 challenge of a verifier: unpadded URL-safe Base64 of its SHA-256.
     */
    static String challenge(String verifier) {
        if (verifier == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new Fail(500, null, e.toString());
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
