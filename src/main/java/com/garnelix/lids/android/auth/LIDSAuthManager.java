/*
 * Entry point that launches the sign-in and sign-out activity and hands callers deferred token and
 * session sources. A single static RequestContext is shared by Companion, TokenRefresher and
 * LIDSAuthActivity, and init replaces it on each call. init must run before login, logout,
 * getAccessTokenValue or getTokenFlow, which otherwise throw through ensureInitialized.
 * isInitialized additionally needs the context to report a Context and an AuthContainer. Several
 * public helpers do nothing but delegate to these methods.
 */
package com.garnelix.lids.android.auth;

import android.content.Context;
import android.content.Intent;

import auth.AuthResult;

import com.garnelix.lids.android.ui.LIDSAuthActivity;

import app.auth.AuthUtilsKt;

import container.AuthContainer;

import io.reactivex.Observable;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import qb.b_2;
import qb.f_2;
import qb.l_2;
import qb.p_2;

public final class LIDSAuthManager {

    /**
     * Null until init; each init unsubscribes the current value and then replaces it.
     */
    private static RequestContext requestContext = null;


    public static final class AuthParams {

        private final HashMap<String, String> extras;

        // Private constructor accessible by the Builder
        private AuthParams(HashMap<String, String> extras) {
            this.extras = extras;
        }

        /**
         * Public constructor whose marker is ignored; it only forwards the map.
         */
        public AuthParams(HashMap map, DefaultConstructorMarker marker) {
            this(map);
        }

        // Getters for the params
        public HashMap<String, String> getExtras() {
            return extras;
        }

        // Builder class
        public static final class Builder {
            /**
             * This same map is handed to every AuthParams this builder builds.
             */
            private HashMap<String, String> extras = new HashMap<>();

            /**
             * A repeated key overwrites the earlier value, e.g. put("a", 1).put("a", 2) leaves
             * "2".
             */
            public Builder put(String key, int value) {
                Intrinsics.checkNotNullParameter(key, "key");
                extras.put(key, String.valueOf(value));  // Store as String
                return this;
            }

            // Build the Authparams object
            public AuthParams build() {
                // Passes the map itself rather than a copy, so puts made on this builder later
                // also change params already built.
                return new AuthParams(extras);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The checked Exception is thrown unwrapped via rethrowUnchecked, so callers get
         * java.lang.Exception at runtime despite the missing throws clause.
         */
        private final void ensureInitialized() {
            try {
                if (!isInitialized()) {
                    throw new Exception("Request Context is not initialized.call LIDSAuthManager.init(context) from Application's onCreate");
                }
            } catch (Throwable e) {
                throw rethrowUnchecked(e);
            }
        }

        /**
         * Checks only the context reference: a null context throws NullPointerException through
         * checkNotNull, while a context with no container passes.
         */
        public final RequestContext getRequestContextOrThrow() {
            RequestContext context = getRequestContext();
            Intrinsics.checkNotNull(context);
            return context;
        }

        /**
         * With a null Context nothing starts and no error is raised. FLAG_ACTIVITY_NEW_TASK is
         * required by Android when starting an activity from a non-Activity Context such as the
         * one passed to init. The map goes under "params", which LIDSAuthActivity.onCreate reads
         * back; a null map is stored as a null extra.
         */
        private final void startAuthActivity(RequestContext requestContext, HashMap<String, String> extras) {
            Context context = requestContext.getContext();
            if (context != null) {
                Intent intent = new Intent(context, LIDSAuthActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("params", extras);
                context.startActivity(intent);
            }
        }

        /**
         * The "isLogout" extra makes LIDSAuthActivity take its logout branch instead of opening
         * the authorize page; a null Context again starts nothing.
         */
        private final void startLogoutActivity(RequestContext requestContext) {
            Context context = requestContext.getContext();
            if (context != null) {
                Intent intent = new Intent(context, LIDSAuthActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isLogout", true);
                context.startActivity(intent);
            }
        }

        /**
         * Runs inside login's deferred lambda, so the success callback is read from whatever
         * context exists when the result is subscribed.
         */
        private static final p_2 getSessionSource() {
            RequestContext context = getRequestContext();
            Intrinsics.checkNotNull(context);
            return context.getSuccessCallback();
        }

        private static final p_2 getAccessTokenSource() {
            RequestContext context = getRequestContext();
            Intrinsics.checkNotNull(context);
            AuthContainer authContainer = context.getAuthContainer();
            Intrinsics.checkNotNull(authContainer);
            return authContainer.getTokenStore().getTokenSource();
        }

        private static final p_2 getRefreshTokenSource() {
            RequestContext context = getRequestContext();
            Intrinsics.checkNotNull(context);
            AuthContainer authContainer = context.getAuthContainer();
            Intrinsics.checkNotNull(authContainer);
            // Mask 1 tells DefaultImpls that forceRefresh was omitted, so the store is asked with
            // forceRefresh false.
            return AuthTokenStore.DefaultImpls.getTokenFromStore(authContainer.getTokenStore(), false, 1, null);
        }

        private static final f_2 getCredentialsSource() {
            RequestContext context = getRequestContext();
            Intrinsics.checkNotNull(context);
            // Logout's completion comes from the context's error callback.
            return context.getErrorCallback();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void init(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // The previous context is unsubscribed before being dropped; the new one is created
            // empty and then attached to the given Context.
            RequestContext current = getRequestContext();
            if (current != null) {
                current.unsubscribe();
            }
            setRequestContext(new RequestContext());
            RequestContext getRequestContextOrThrow = getRequestContextOrThrow();
            getRequestContextOrThrow.attach(context);
        }

        public final boolean isInitialized() {
            RequestContext current = getRequestContext();
            // Any missing piece counts as uninitialized, e.g. a context whose attach left the
            // container null.
            if (current == null || current.getContext() == null || current.getAuthContainer() == null) {
                return false;
            } else {
                return true;
            }
        }

        public final l_2<AuthResult> login(AuthParams authParams) {
            ensureInitialized();
            startAuthActivity(getRequestContextOrThrow(), (authParams != null) ? authParams.getExtras() : null);
            // The activity starts now, at call time, but the session source is looked up only when
            // the result is subscribed.
            l_2 result = l_2.e(() -> {
                return getSessionSource();
            });
            Intrinsics.checkNotNullExpressionValue(result, "defer(...)");
            return result;
        }

        public final l_2<String> getAccessTokenValue() {
            ensureInitialized();
            // Emits what the token store's getTokenSource returns, read at subscription time.
            l_2 result = l_2.e(() -> {
                return getAccessTokenSource();
            });
            Intrinsics.checkNotNullExpressionValue(result, "defer(...)");
            return result;
        }

        public final l_2<AuthResult> getTokenFlow() {
            ensureInitialized();
            l_2 result = l_2.e(() -> {
                return getRefreshTokenSource();
            });
            Intrinsics.checkNotNullExpressionValue(result, "defer(...)");
            return result;
        }

        public final b_2 logout(AuthParams authParams) {
            ensureInitialized();
            startLogoutActivity(getRequestContextOrThrow());

            // Completes or fails as the context's error callback does, read when subscribed.
            b_2 logoutCompletable = b_2.f(() -> {
                return getCredentialsSource();
            });
            Intrinsics.checkNotNullExpressionValue(logoutCompletable, "defer(...)");
            return logoutCompletable;
        }

        /**
         * Called from Application.onCreate; same as init.
         */
        public final void initialize(Context context) {
            init(context);
        }

        /**
         * Opens the sign-in page and emits the tokens once the browser comes back to the app.
         */
        public final l_2<AuthResult> authorize(AuthParams authParams) {
            return login(authParams);
        }

        /**
         * The sign-in round trip of authorize as an Observable of its one result.
         */
        public final Observable<AuthResult> authenticate(AuthParams authParams) {
            return login(authParams).toObservable();
        }

        /**
         * The current tokens: cached, loaded from the store or refreshed as needed.
         */
        public final l_2<AuthResult> fetchAccessToken() {
            // Same as getTokenFlow, so the store is asked with forceRefresh false; whether it
            // serves cached, stored or refreshed tokens is decided by the store.
            return getTokenFlow();
        }

        /**
         * The account page of the sign-in service, where the password is changed.
         */
        public final l_2<String> changePasswordUrl() {
            // Delegates to getAccessTokenValue, so it emits the token store's getTokenSource
            // value.
            return getAccessTokenValue();
        }

        /**
         * True while the user holds tokens that have not expired.
         */
        public final boolean isSessionActive() {
            // Unlike the other entry points, it returns false instead of throwing when init has
            // not run.
            if (!isInitialized()) {
                return false;
            }
            AuthResult token = getRequestContextOrThrow().getAuthContainer().getTokenStore().getToken();
            // A null token also counts as inactive.
            return token != null && !AuthUtilsKt.isExpired(token);
        }

        /**
         * The cast to an inferred type lets any Throwable, checked or not, be thrown as is without
         * wrapping; the RuntimeException return type lets callers write throw.
         */
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * True while the user holds tokens that have not expired (Companion.isSessionActive).
     */
    public static final boolean isSessionActive() {
        return Companion.isSessionActive();
    }

    public static final RequestContext getRequestContext() {
        return requestContext;
    }

    public static final void setRequestContext(RequestContext requestContext) {
        LIDSAuthManager.requestContext = requestContext;
    }

    /**
     * The single instance callers reach as LIDSAuthManager.Companion.
     */
    public static final Companion Companion = new Companion();

}
