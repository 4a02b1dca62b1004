/*
 * Error callback that TokenRefresher subscribes with; invoke casts its argument to Throwable and
 * logs it at error level under the RefreshErrorHandler tag.
 */
package com.garnelix.lids.android.auth;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless error callback for the refresh chain. onRefreshFailed logs the
 * Throwable.
 */
final class RefreshErrorHandler extends Lambda implements Function1 {
    public static final RefreshErrorHandler INSTANCE = new RefreshErrorHandler();

    RefreshErrorHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        // A non-Throwable argument throws ClassCastException.
        onRefreshFailed((Throwable) p1);
        return Unit.INSTANCE;
    }

    public final void onRefreshFailed(Throwable e) {
        Log.e("RefreshErrorHandler", "Scheduled token refresh failed", e);
    }
}
