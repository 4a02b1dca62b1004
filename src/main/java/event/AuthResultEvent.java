package event;

/**
 * Outcome of a sign-in round trip: an AuthResult when isSuccess, otherwise the AuthError.
 */
public final class AuthResultEvent<T> {
    private final boolean isSuccess;
    private final T data;

    public AuthResultEvent(boolean isSuccess, T data) {
        this.isSuccess = isSuccess;
        this.data = data;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public T getData() {
        return data;
    }
}
