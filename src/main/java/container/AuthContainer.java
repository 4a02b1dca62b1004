package container;

import android.content.Context;

import auth2.AuthStorage;
import auth2.FileAuthStorage;

import com.garnelix.lids.android.auth.AuthTokenStore;
import com.garnelix.lids.android.auth.TokenRefresher;

import java.io.Closeable;

import oauth.OAuthConfig;
import oauth.PkceGenerator;
import oauth.TokenManager;

/**
 * The sign-in objects of one RequestContext: client config, the PKCE pair of the sign-in round
 * trip, the encrypted token storage and the token manager on top of them.
 */
public final class AuthContainer {

    private final OAuthConfig config;
    private final PkceGenerator pkceGenerator;
    private final AuthStorage storage;
    private final TokenManager tokenStore;
    private final Settings settings;

    public AuthContainer(Context context) {
        this.config = OAuthConfig.forCurrentEnvironment();
        this.pkceGenerator = new PkceGenerator(context);
        this.storage = new FileAuthStorage(context);
        this.tokenStore = new TokenManager(pkceGenerator, config, storage, new TokenRefresher());
        this.settings = new Settings(pkceGenerator);
    }

    public OAuthConfig getConfig() {
        return config;
    }

    public AuthTokenStore getTokenStore() {
        return tokenStore;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * What keeps running for the session while the app is away: the background token refresh.
     * RequestContext closes it when the app goes to the background with a session active; the
     * next token request restarts it.
     */
    public Closeable getCustomTab() {
        return tokenStore::close;
    }

    /**
     * Options of the authorize request.
     */
    public static final class Settings {
        private final PkceGenerator pkceGenerator;

        Settings(PkceGenerator pkceGenerator) {
            this.pkceGenerator = pkceGenerator;
        }

        /**
         * The S256 code challenge sent with the authorize request.
         */
        public String getAuthorizeOption() {
            return pkceGenerator.getCodeChallenge();
        }
    }
}
