/*
 * Success callback that TokenRefresher passes to its refresh subscription; it takes each emitted
 * AuthResult and does nothing with it.
 */
package com.garnelix.lids.android.auth;

import auth.AuthResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RefreshSuccessHandler extends Lambda implements Function1 {
    public static final RefreshSuccessHandler INSTANCE = new RefreshSuccessHandler();

    RefreshSuccessHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        // Casts to AuthResult and returns Unit, as the function type requires.
        onTokenRefreshed((AuthResult) p1);
        return Unit.INSTANCE;
    }

    public final void onTokenRefreshed(AuthResult authResult) {
    }
}
