/*
 * Builds a new SignOutController on every get call, taking its SignOutHandler from handlerProvider
 * at that moment; create is a static shorthand for the constructor.
 */
package app.accessory.ui;

import pb.c_2;

import rc.a_2;

public final class SignOutControllerFactory implements c_2<SignOutController> {
    private final a_2<SignOutHandler> handlerProvider;

    public SignOutControllerFactory(a_2<SignOutHandler> handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    public static SignOutControllerFactory create(a_2<SignOutHandler> handlerProvider) {
        return new SignOutControllerFactory(handlerProvider);
    }

    @Override
    public SignOutController get() {
        return new SignOutController(
                handlerProvider.get());
    }
}
