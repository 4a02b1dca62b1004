/*
 * Schedules token refreshes two minutes before expiry through a timed source whose ticks are
 * mapped either to the given AuthResult or to a forced store refresh. One schedule is kept in
 * refreshDisposable: scheduleRefresh disposes the previous one, stop disposes it and isRunning
 * inspects it. Token state is read through LIDSAuthManager's shared RequestContext at each tick,
 * not captured at scheduling.
 */
package com.garnelix.lids.android.auth;

import android.util.Log;

import auth.AuthResult;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import oauth.RefreshScheduler;

import qb.h_2;
import qb.i_2;

import app.auth.AuthUtilsKt;

public final class TokenRefresher implements RefreshScheduler {
    private final String tag = TokenRefresher.class.getSimpleName();

    /**
     * Null until the first scheduleRefresh; stop disposes it but leaves the reference in place.
     */
    private tb.b_2 refreshDisposable;

    private static final i_2 applyTokenMapper(Function1 mapper, Object source) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        return (i_2) mapper.invoke(source);
    }

    private static final void subscribeRefresh(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }

    private static final void handleRefreshError(Function1 handler, Object throwable) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(throwable);
    }

    @Override
    public void scheduleRefresh(AuthResult authResult) {
        Intrinsics.checkNotNullParameter(authResult, "auhtResult");
        // Disposing first keeps ticks of the earlier schedule from firing alongside the new one.
        tb.b_2 authResult2 = this.refreshDisposable;
        if (authResult2 != null) {
            authResult2.dispose();
        }
        // Both arguments are in ms: first expiryTime (time to expiry less 2 min), then the token
        // lifetime less 2 min; e.g. expiry in 600000 ms with a 3600000 ms lifetime gives 480000
        // and 3480000.
        h_2 ticks = h_2.m(expiryTime(authResult), authResult.getTokenExpireDuration() - 120000, TimeUnit.MILLISECONDS);
        final class RefreshTokenMapper extends Lambda<i_2<? extends AuthResult>> implements Function1<Long, i_2<? extends AuthResult>> {
            @Override
            public final i_2<? extends AuthResult> invoke(Long it) {
                AuthResult token;
                try {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // This plain Throwable leaves invoke unwrapped via rethrowUnchecked.
                    if (!LIDSAuthManager.Companion.isInitialized()) {
                        throw new Throwable("LIDS not initialized");
                    }
                    RequestContext requestContextOrThrow = LIDSAuthManager.Companion.getRequestContextOrThrow();
                    token = requestContextOrThrow.getAuthContainer().getTokenStore().getToken();
                    // With more than two minutes left on the stored token, the authResult captured
                    // from scheduleRefresh is emitted without calling the store; a null, expired
                    // or nearly expired token forces getTokenFromStore(true).
                    if (token != null && !AuthUtilsKt.isExpired(token) && tokenRefreshDelay(TokenRefresher.this, token) > 0) {
                        return qb.l_2.n(authResult).t();
                    }
                    return requestContextOrThrow.getAuthContainer().getTokenStore().getTokenFromStore(true).t();
                } catch (Throwable th) {
                    throw rethrowUnchecked(th);
                }
            }

            RefreshTokenMapper() {
                super(1);
            }

            private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
                throw (T) th;
            }
        }

        Function1 refreshTokenMapper = new RefreshTokenMapper();


        h_2 tokenUpdates = ticks.i((value) -> {
            return applyTokenMapper(refreshTokenMapper, value);
        });

        Function1 refreshTokenMapper1 = RefreshSuccessHandler.INSTANCE;
        vb.c_2 onSuccess = (value) -> {
            subscribeRefresh(refreshTokenMapper1, value);
        };

        Function1 refreshSuccessHandler = RefreshErrorHandler.INSTANCE;
        vb.c_2 onError = (value) -> {
            handleRefreshError(refreshSuccessHandler, value);
        };
        this.refreshDisposable = tokenUpdates.r(onSuccess, onError);
    }

    @Override
    public void stop() {
        Log.i(this.tag, "stop token refresher");
        tb.b_2 authResult = this.refreshDisposable;
        if (authResult != null) {
            authResult.dispose();
        }
    }

    /**
     * Returns expiryTime; e.g. 150000 ms to expiry gives 30000, while 90000 ms gives -30000, which
     * makes the tick mapper force a refresh.
     */
    public static final long tokenRefreshDelay(TokenRefresher refresher, AuthResult authResult) {
        return refresher.expiryTime(authResult);
    }

    // refresh two minutes before the token expires
    private final long expiryTime(AuthResult authResult) {
        return AuthUtilsKt.millisUntil(authResult.getTokenExpireDate()) - 120000;
    }

    @Override
    public boolean isRunning() {
        tb.b_2 authResult = this.refreshDisposable;
        if (authResult != null) {
            Intrinsics.checkNotNull(authResult);
            // Running means that a subscription exists and its i() reports false.
            if (!authResult.i()) {
                return true;
            }
        }
        return false;
    }
}
