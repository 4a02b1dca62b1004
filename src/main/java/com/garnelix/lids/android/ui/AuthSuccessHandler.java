/*
 * Success callback for LIDSAuthActivity's code exchange: posts a successful AuthResultEvent
 * carrying the AuthResult on EventBus, the counterpart to AuthErrorHandler's failed event.
 */
package com.garnelix.lids.android.ui;

import auth.AuthResult;

import event.AuthResultEvent;
import event.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AuthSuccessHandler extends Lambda implements Function1 {
    public static final AuthSuccessHandler INSTANCE = new AuthSuccessHandler();

    AuthSuccessHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        emitSuccess((AuthResult) p1);
        return Unit.INSTANCE;
    }

    public final void emitSuccess(AuthResult authResult) {
        EventBus.INSTANCE.post(new AuthResultEvent<>(true, authResult));
    }
}
