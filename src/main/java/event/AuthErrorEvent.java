package event;

import auth.AuthError;

/**
 * Outcome of a sign-out round trip: isSuccess without error, or the AuthError that stopped it.
 */
public final class AuthErrorEvent {
    private final boolean isSuccess;
    private final AuthError error;

    public AuthErrorEvent(boolean isSuccess, AuthError error) {
        this.isSuccess = isSuccess;
        this.error = error;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public AuthError getError() {
        return error;
    }
}
