/*
 * Error callback for the code exchange in LIDSAuthActivity: posts a failed AuthResultEvent on
 * EventBus, wrapping any non-AuthError as the cause of a new AuthError, so listeners always
 * receive an AuthError.
 */
package com.garnelix.lids.android.ui;

import auth.AuthError;

import event.AuthResultEvent;
import event.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AuthErrorHandler extends Lambda implements Function1 {
    public static final AuthErrorHandler INSTANCE = new AuthErrorHandler();

    AuthErrorHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        emitError((Throwable) p1);
        return Unit.INSTANCE;
    }

    public final void emitError(Throwable e) {
        if (e instanceof AuthError) {
            EventBus.INSTANCE.post(new AuthResultEvent<>(false, e));
        } else {
            EventBus.INSTANCE.post(new AuthResultEvent<>(false,new AuthError(null, 0, e, 3, null)));
        }
    }
}
