/*
 * Obtains, caches, persists and revokes authorization tokens. requestToken leads through two
 * nested lambdas to fetchIntoEmitter, which calls fetchToken to post a form from buildTokenRequest
 * and parse the JSON reply into an AuthResult. The handlers that requestToken attaches then save
 * that result to keyStore and cache it through updateToken, which also hands it to tokenRefresher.
 * When refr is false, getTokenFromStore serves the cached token while it is unexpired; otherwise
 * it refreshes the token or reads keyStore first. refreshCompletable posts the stored refresh
 * token to the revoke URL. fetchToken and revokeToken share one ReentrantLock, so on one manager
 * those network exchanges never overlap.
 */
package oauth;

import android.annotation.SuppressLint;
import android.util.Log;

import com.garnelix.lids.android.auth.AuthTokenStore;

import auth.AuthError;
import auth.AuthResult;
import auth.ClientInfo;
import auth.GrantType;

import auth2.AuthStorage;

import app.auth.AuthUtilsKt;

import ed.l_2;

import fd.i_2;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import qb.f_2;
import qb.m_2;
import qb.p_2;

import sc.k_2;
import sc.t_2;

import sd.a0_2;
import sd.b0_2;
import sd.c0_2;
import sd.r_2;
import sd.v_2;
import sd.x_2;
import sd.z_2;

/**
 * TokenManager class handles all authorization actions and manages tokens
 */
public final class TokenManager implements AuthTokenStore {
    /**
     * Supplies code_verifier for both token forms. The field is final, so every request sends the
     * same verifier, and after PkceGenerator.close that verifier is the empty string.
     */
    private final PkceGenerator pkceGenerator;
    private final OAuthConfig clientConfig;
    private final AuthStorage keyStore;
    /**
     * Receives each non-null token through updateToken and is stopped by close and clearTokens.
     * resolveToken also restarts it for a cached, unexpired token when isRunning reports false.
     */
    private final TokenRefresher tokenRefresher;
    /**
     * Holds the last token set through updateToken and is what getToken returns. It is null until
     * notifyTokenChanged first stores a token, and null again after clearTokens.
     */
    private AuthResult tokenCache;
    private final String tag = TokenManager.class.getSimpleName();
    /**
     * Copied from the config once, in the constructor, so getTokenSource never sees a later
     * account URL from the config.
     */
    private final String accountUrl;
    /**
     * Reentrant, so a thread that already holds it is not blocked by a nested acquire; only
     * fetchToken and revokeToken take it.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * TokenManager class handles all authorization actions and manages tokens
     *
     * @param lidsClientConfig Client configuration provided by the client app
     * @param keyStore         The secure storage placeholder to store the tokens
     */
    public TokenManager(PkceGenerator pkceGenerator, OAuthConfig lidsClientConfig, AuthStorage keyStore, TokenRefresher tokenRefresher) {
        i_2.f(pkceGenerator, "pkceGenerator");
        i_2.f(lidsClientConfig, "lidsClientConfig");
        i_2.f(keyStore, "keyStore");
        i_2.f(tokenRefresher, "tokenRefresher");
        this.pkceGenerator = pkceGenerator;
        this.clientConfig = lidsClientConfig;
        this.keyStore = keyStore;
        this.tokenRefresher = tokenRefresher;
        this.accountUrl = lidsClientConfig.getAccountUrl();
    }

    /**
     * Build Token request
     *
     * @param info  [ClientInfo]
     * @return the token request
     */
    private final z_2 buildTokenRequest(ClientInfo info) {
        z_2.a_2 builder;
        // Only REFRESH_TOKEN and AUTHORIZATION_CODE build a request; any other grant type reaches
        // default and throws k_2.
        switch (info.getGrantType()) {
            // For REFRESH_TOKEN the refresh token travels in ClientInfo's code slot, which is why
            // resolveToken and the mappers build ClientInfo(REFRESH_TOKEN, refreshToken).
            case REFRESH_TOKEN:
                r_2 body = new r_2.a_2(null, 1, null)
                        .a("grant_type", info.getGrantType().getValue())
                        .a("client_id", clientConfig.getClientId())
                        .a("code_verifier", pkceGenerator.getCodeVerifier())
                        .a("refresh_token", info.getCode())
                        .b();
                builder = new z_2.a_2();

                return builder
                    .g(clientConfig.getTokenUrl())
                    .e(body)
                    .a();
            // The authorization-code form adds redirect_uri and code in place of refresh_token;
            // both branches post to clientConfig.getTokenUrl().
            case AUTHORIZATION_CODE:
                builder = new z_2.a_2();
                a0_2 body2 = buildAuthCodeRequest(info);
                return builder
                    .g(clientConfig.getTokenUrl())
                    .e(body2)
                    .a();
            default:
                throw new k_2();
        }
    }

    /**
     * Revoke form: client_id, the given token and a fixed token_type_hint. revokeToken passes the
     * stored refresh token here.
     */
    private final a0_2 buildRevokeRequest(String token) {
        return new r_2.a_2(null, 1, null)
                .a("client_id", clientConfig.getClientId())
                .a("token", token)
                .a("token_type_hint", "circle:access_token")
                .b();
    }

    /**
     * The verifier comes from the same pkceGenerator, so it pairs with that generator's
     * getCodeChallenge value until the generator is closed.
     */
    private final a0_2 buildAuthCodeRequest(ClientInfo info) {
        return new r_2.a_2(null, 1, null)
                .a("grant_type", info.getGrantType().getValue())
                .a("client_id", clientConfig.getClientId())
                .a("code_verifier", pkceGenerator.getCodeVerifier())
                .a("redirect_uri", clientConfig.getRedirectUri())
                .a("code", info.getCode())
                .b();
    }

    /**
     * Fetches the token from the LIDS server
     *
     * @param clientInfo Info about the client to get the proper token
     * @return AuthResult
     */
    private final AuthResult fetchToken(ClientInfo clientInfo) throws IOException, JSONException, AuthError {
        // Taken before the client is built and released in finally, so the lock is freed even when
        // the call or the parsing throws.
        lock.lock();
        try {
            // A new client carrying a PassThroughInterceptor is built for every fetch.
            b0_2 response = new x_2.a_2()
                    .a(new PassThroughInterceptor())
                    .b()
                    .A(buildTokenRequest(clientInfo))
                    .l();
            AuthResult result;
            try {
                // Only a D() of exactly 200 passes; 201 or 302 also end here as an AuthError
                // carrying X() and D().
                if (response.D() != 200) {
                    throw new AuthError(response.X(), response.D(),
                            new Throwable("Error fetching token with code " + response.D()));
                }
                c0_2 body = response.i();
                String json = body != null ? body.D() : null;

                JSONObject authJson = new JSONObject(json);

                // expires_in is scaled by 1000: 3600 gives 3600000. That value is stored as is and
                // also passed through AuthUtilsKt.futureTimeMillis.
                long expiresInMillis = authJson.getLong("expires_in") * 1000;

                // getString and getLong throw JSONException when a key is missing, so a reply
                // without refresh_token, access_token or expires_in fails the fetch.
                String refreshToken = authJson.getString("refresh_token");
                i_2.e(refreshToken, "getString(...)");
                String accessToken = authJson.getString("access_token");
                i_2.e(accessToken, "getString(...)");

                result = new AuthResult(refreshToken, accessToken, expiresInMillis, AuthUtilsKt.futureTimeMillis(expiresInMillis));
            } catch (Throwable t) {
                cd.b_2.a(response, t);
                throw t;
            }
            cd.b_2.a(response, null);

            return result;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Gets the token from the LIDS server
     *
     * @param clientInfo Info object defining the reason to get the token
     -   refreshToken: Helps to refresh the access token after expiration
     -   authorizationCode: Helps to get the access first time and refresh token, uses along with code verifier, code challenge and state
     * @return Single that has the object resulting from the action
     */
    private final <T> qb.l_2<T> fetchDeferredTyped(ClientInfo clientInfo) {
        // fetchSingle is called only inside the lambda; it wraps fetchIntoEmitter, which is where
        // fetchToken finally runs with clientInfo.
        qb.l_2 op = qb.l_2.e(() -> fetchSingle(this, clientInfo));
        i_2.e(op, "defer(...)");
        return op;
    }

    public AuthStorage getKeyStore() {
        return this.keyStore;
    }

    /**
     * Caches the token and schedules its refresh
     *
     * @param token AuthResult
     */
    private final void updateToken(AuthResult token) {
        // A null token clears the cache without touching the refresher; clearTokens stops the
        // refresher separately.
        tokenCache = token;
        if (token != null) {
            tokenRefresher.scheduleRefresh(token);
        }
    }

    /**
     * Save the new token in to the key store
     *
     * @param token [AuthResult]
     */
    private final void persistToken(AuthResult token) {
        // The save outcome is dropped. The success callback routes into BooleanResultIgnorer and
        // the error callback into SaveErrorIgnorer, and neither does anything.
        qb.l_2 subject = RxSchedulersKt.ioSingle(getKeyStore().save(token));
        l_2 onResult = BooleanResultIgnorer.INSTANCE;
        vb.c_2 onSuccess = o -> invokePersistCallback(onResult, o);
        l_2 onError = SaveErrorIgnorer.INSTANCE;
        subject.q(onSuccess, o -> invokePersistErrorCallback(onError, o));
    }

    /**
     * Clears the stored tokens and stops the token refresher
     */
    private final void clearTokens() {
        Log.i(tag, "clear tokens");
        // The cache reset and refresher stop that follow do not depend on the clear's outcome. A
        // clear failure goes to ClearTokensErrorHandler, which does nothing.
        qb.b_2 completable = RxSchedulersKt.ioCompletable(getKeyStore().clear());
        vb.a_2 action = () -> noOp();
        l_2 onError = ClearTokensErrorHandler.INSTANCE;
        completable.l(action, o -> invokeClearTokensCallback(onError, o));
        updateToken(null);

        TokenRefresher refresher = this.tokenRefresher;

        if (refresher != null) {
            refresher.stop();
        }
    }

    @Override
    public qb.l_2<AuthResult> requestToken(ClientInfo info) {
        i_2.f(info, "info");
        // The lambda calls fetchDeferred, which leads through fetchDeferredTyped and fetchSingle
        // to fetchToken; this method itself only builds the chain and fetches nothing.
        qb.l_2 op = qb.l_2.e(() -> fetchDeferred(this, info));

        // Handler attached with op.g. Whatever throwable it receives, it stops the token refresher
        // through close() and leaves the cache and key store as they are.
        class CloseOnError extends fd.j_2 implements l_2 {
            CloseOnError() {
                super(1);
            }

            @Override
            public Object a(Object throwable) {
                closeManager((Throwable) throwable);
                return t_2.a;
            }

            public final void closeManager(Throwable throwable) {
                TokenManager.this.close();
            }
        }

        l_2 closeOnError = new CloseOnError();
        op = op.g(o -> invokeCloseCallback(closeOnError, o));

        // Handler attached with op.i. It saves the token to the key store first, then caches it
        // and schedules its refresh through notifyTokenChanged.
        class PersistOnSuccess extends fd.j_2 implements l_2 {
            public final void storeResult(AuthResult authResult) {
                i_2.c(authResult);
                persistTokenOf(TokenManager.this, authResult);
                notifyTokenChanged(TokenManager.this, authResult);
            }

            PersistOnSuccess() {
                super(1);
            }

            @Override
            public Object a(Object obj) {
                storeResult((AuthResult) obj);
                return t_2.a;
            }
        }

        l_2 persistOnSuccess = new PersistOnSuccess();
        op = op.i(o -> invokeSuccessCallback(persistOnSuccess, o));
        i_2.e(op, "doOnSuccess(...)");

        return op;
    }

    @Override
    public qb.l_2<? extends String> getTokenSource() {
        // The token source is always the account URL of the client config.
        qb.l_2 just = qb.l_2.n(accountUrl);
        i_2.e(just, "just(...)");
        return just;
    }

    @Override
    public AuthResult getToken() {
        // Returns the cached token as is, with no expiry check and no store lookup, and null
        // before anything is cached.
        return this.tokenCache;
    }

    @SuppressLint("NewApi")
    @Override
    public qb.l_2<AuthResult> getTokenFromStore(boolean refr) {

        // refr picks the branch in resolveToken. True always refreshes from the stored refresh
        // token; false serves the cache or the store while the token is unexpired.
        qb.l_2 op = qb.l_2.e(() -> resolveToken(refr, this));
        i_2.e(op, "defer(...)");
        return op;
    }

    @Override
    public void close() {
        // Only stops the refresher. The cache, key store and pkceGenerator stay as they are, so
        // getToken still returns the last token.
        TokenRefresher refresher = this.tokenRefresher;
        refresher.stop();
    }

    @Override
    public qb.b_2 refreshCompletable() {
        // The lambda builds the chain from revokeCompletable, so this posts the stored refresh
        // token to the revoke URL and hooks clearTokens; it never requests a new token.
        qb.b_2 revoke = qb.b_2.f(() -> revokeCompletable(this));
        i_2.e(revoke, "defer(...)");
        return revoke;
    }

    /**
     * Each invoke helper below forwards one value to the given handler and is the body of a lambda
     * wired in persistToken, clearTokens, requestToken or resolveToken.
     */
    private static final void invokePersistErrorCallback(l_2 function, Object value) {
        i_2.f(function, "$tmp0");
        function.a(value);
    }

    private static final void invokePersistCallback(l_2 function, Object value) {
        i_2.f(function, "$tmp0");
        function.a(value);
    }

    private static final void invokeSuccessCallback(l_2 function, Object value) {
        i_2.f(function, "$tmp0");
        function.a(value);
    }

    private static final void invokeCloseCallback(l_2 function, Object value) {
        i_2.f(function, "$tmp0");
        function.a(value);
    }

    private static final void invokeClearTokensCallback(l_2 function, Object value) {
        i_2.f(function, "$tmp0");
        function.a(value);
    }

    /**
     * Runs clearTokens for the hook that revokeCompletable attaches through completable.h.
     */
    private static final void clearTokensOnDispose(TokenManager manager) {
        i_2.f(manager, "this$0");
        manager.clearTokens();
    }

    private static final void noOp() {
    }

    private static final p_2 fetchDeferred(TokenManager manager, ClientInfo info) {
        i_2.f(manager, "this$0");
        i_2.f(info, "$info");
        return manager.fetchDeferredTyped(info);
    }

    private static final p_2 resolveToken(boolean refr, TokenManager manager) {
        qb.l_2 op;
        i_2.f(manager, "this$0");
        // The stored token is loaded and RefreshTokenMapper requests a new one with its refresh
        // token, expired or not. A load failure reaches AccessTokenUnavailableHandler through
        // op.g.
        if (refr) {
            op = manager.getKeyStore().load();
            l_2 onError = AccessTokenUnavailableHandler.INSTANCE;
            op = op.g(o -> invokeRefreshSideEffect(onError, o));
            l_2 mapper = new RefreshTokenMapper(manager);
            op = op.l(o -> invokeRefreshMap(mapper, o));
        } else {
            // The in-memory cache is checked first. An expired token is refreshed through
            // requestToken; an unexpired one is returned directly once the refresher is running.
            AuthResult tokenObj = manager.tokenCache;
            if (tokenObj != null) {
                if (AuthUtilsKt.isExpired(tokenObj)) {
                    op = manager.requestToken(new ClientInfo(GrantType.REFRESH_TOKEN, tokenObj.getRefreshToken()));
                } else {
                    // The refresher restarts only when it is not running, so a cache hit does not
                    // reschedule an active refresh on every call.
                    if (manager.tokenRefresher.isRunning() == false) {
                        manager.tokenRefresher.scheduleRefresh(tokenObj);
                    }
                    op = qb.l_2.n(tokenObj);
                }
                // op is assigned in both branches above, so a cache hit returns here and the key
                // store is read when the cache is null.
                if (op != null) {
                    return op;
                }
            }
            // On a cache miss the token is loaded from the key store. ResolveTokenMapper refreshes
            // an expired stored token or caches and returns an unexpired one, and a load failure
            // reaches ResolveErrorHandler through op.g.
            op = manager.getKeyStore().load();
            l_2 onError = ResolveErrorHandler.INSTANCE;
            op = op.g(o -> invokeResolveSideEffect(onError, o));
            l_2 mapper = new ResolveTokenMapper(manager);
            op = op.l(o -> invokeFlatMap(mapper, o));
        }
        return op;
    }

    private static final p_2 invokeFlatMap(l_2 function, Object value) {
        i_2.f(function, "$tmp0");
        return (p_2) function.a(value);
    }

    private static final void invokeResolveSideEffect(l_2 function, Object value) {
        i_2.f(function, "$tmp0");
        function.a(value);
    }

    private static final void invokeRefreshSideEffect(l_2 function, Object value) {
        i_2.f(function, "$tmp0");
        function.a(value);
    }

    private static final p_2 invokeRefreshMap(l_2 function, Object value) {
        i_2.f(function, "$tmp0");
        return (p_2) function.a(value);
    }

    private static final p_2 fetchSingle(TokenManager manager, ClientInfo info) {
        i_2.f(manager, "this$0");
        i_2.f(info, "$info");
        // Wraps fetchIntoEmitter in qb.l_2.d, so fetchToken runs with the emitter that receives
        // either the token or the error.
        return qb.l_2.d(it -> fetchIntoEmitter(manager, info, it));
    }

    private static final void fetchIntoEmitter(TokenManager manager, ClientInfo info, m_2 it) {
        i_2.f(manager, "this$0");
        i_2.f(info, "$info");
        i_2.f(it, "it");
        try {
            AuthResult result = manager.fetchToken(info);
            i_2.c(result);
            it.onSuccess(result);
        } catch (Exception | AuthError e) {
            String message = e.getMessage();
            i_2.c(message);
            it.onError(new AuthError(message, 0, e));
        }
    }

    private static final f_2 revokeCompletable(TokenManager manager) {
        qb.b_2 completable;
        i_2.f(manager, "this$0");
        // qb.b_2.e runs revokeSubscribe with its emitter; completable.h ties clearTokens to the
        // chain through that hook rather than to the revoke reply.
        completable = qb.b_2.e(it -> revokeSubscribe(manager, it));
        completable = completable.h(() -> clearTokensOnDispose(manager));
        return completable;
    }

    private static final void revokeSubscribe(TokenManager manager, qb.c_2 it) {
        i_2.f(manager, "this$0");
        i_2.f(it, "it");
        revokeToken(manager, it);
    }

    /**
     * Revokes the stored refresh token at the server and reports the outcome to the emitter
     */
    private static final void revokeToken(TokenManager manager, qb.c_2 it) {
        // Taken before the key-store load, so reading the refresh token and the revoke call both
        // happen under the lock.
        manager.lock.lock();
        try {
            try {
                // This client carries an inline interceptor that forwards chain.b(chain.a())
                // unchanged, the same as PassThroughInterceptor.
                x_2 okClient = new x_2.a_2()
                        .a(new v_2() {
                            @Override
                            public b0_2 a(v_2.a_2 chain) throws IOException {
                                i_2.f(chain, "chain");
                                return chain.b(chain.a());
                            }
                        })
                        .b();

                // The refresh token comes from the key store through load().c(), not from
                // tokenCache.
                String refreshToken = ((AuthResult) manager.getKeyStore().load().c()).getRefreshToken();
                i_2.c(refreshToken);

                b0_2 response = okClient.A(new z_2.a_2()
                        .e(manager.buildRevokeRequest(refreshToken))
                        .g(manager.clientConfig.getRevokeUrl())
                        .a()).l();
                try {
                    // A D() of 300 or more fails, except exactly 401, which completes like any
                    // value below 300: 200 and 401 complete, while 400 and 500 report an
                    // AuthError.
                    if (response.D() >= 300 && response.D() != 401) {
                        it.onError(new AuthError(response.X(), response.D(),
                                new Throwable("Unable to revoke token with code " + response.D() + " and message " + response.X())));
                    } else {
                        it.a();
                    }
                } catch (Throwable t) {
                    cd.b_2.a(response, t);
                    throw t;
                }
                cd.b_2.a(response, null);
            } catch (Exception e) {
                it.onError(e);
            }
        } finally {
            manager.lock.unlock();
        }
    }

    /**
     * Public entry to updateToken, used by PersistOnSuccess and ResolveTokenMapper to cache a
     * token and schedule its refresh.
     */
    public static final void notifyTokenChanged(TokenManager manager, AuthResult token) {
        manager.updateToken(token);
    }

    /**
     * Public entry to persistToken, used by PersistOnSuccess before it caches the token.
     */
    public static final void persistTokenOf(TokenManager manager, AuthResult token) {
        manager.persistToken(token);
    }
}
