package oauth;

import com.garnelix.circle.data.network.RestAdapterFactory;

/**
 * The app's sign-in client: its id, the redirect back into the app (LIDSAuthActivity listens for
 * com.garnelix.circle://auth) and the addresses of the sign-in service for the current
 * environment. DEBUG uses the service on this machine (RestAdapterFactory.getDebugUrl()).
 */
public final class OAuthConfig {

    public static final String CLIENT_ID = "circle-android";
    public static final String REDIRECT_URI = "com.garnelix.circle://auth";
    public static final String SCOPE = "openid profile email offline_access";

    private final String clientId;
    private final String redirectUri;
    private final String scope;
    private final String authorizeBaseUrl;
    private final String signOutBaseUrl;
    private final String tokenUrl;
    private final String revokeUrl;
    private final String accountUrl;

    public OAuthConfig(String clientId, String redirectUri, String scope, String authorizeBaseUrl,
                       String signOutBaseUrl, String tokenUrl, String revokeUrl, String accountUrl) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.scope = scope;
        this.authorizeBaseUrl = authorizeBaseUrl;
        this.signOutBaseUrl = signOutBaseUrl;
        this.tokenUrl = tokenUrl;
        this.revokeUrl = revokeUrl;
        this.accountUrl = accountUrl;
    }

    /**
     * The config of the environment stored in the preferences.
     */
    public static OAuthConfig forCurrentEnvironment() {
        if (RestAdapterFactory.getEnvironmentMode() == RestAdapterFactory.EnvironmentMode.DEBUG) {
            String base = RestAdapterFactory.getDebugUrl();
            return new OAuthConfig(CLIENT_ID, REDIRECT_URI, SCOPE, base + "/", base + "/",
                    base + "/identity/oauth2/token", base + "/identity/oauth2/revoke", base + "/my-account");
        }
        return new OAuthConfig(CLIENT_ID, REDIRECT_URI, SCOPE, "https://id.example/", "https://accounts.example/",
                "https://accounts.auth-provider.example/identity/oauth2/token",
                "https://accounts.auth-provider.example/identity/oauth2/revoke",
                "https://id.auth-provider.example/my-account");
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getScope() {
        return scope;
    }

    /**
     * Only its scheme and authority are used: the authorize request goes to the root.
     */
    public String getAuthorizeBaseUrl() {
        return authorizeBaseUrl;
    }

    public String getSignOutBaseUrl() {
        return signOutBaseUrl;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public String getRevokeUrl() {
        return revokeUrl;
    }

    /**
     * The account page of the sign-in service, where the password is changed.
     */
    public String getAccountUrl() {
        return accountUrl;
    }
}
