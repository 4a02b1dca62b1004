package event;

/**
 * The browser tab of a sign-in (isCompletableRequest false) or sign-out (true) was closed without
 * coming back to the app.
 */
public final class CustomTabClosedEvent {
    private final boolean isCompletableRequest;

    public CustomTabClosedEvent(boolean isCompletableRequest) {
        this.isCompletableRequest = isCompletableRequest;
    }

    public boolean isCompletableRequest() {
        return isCompletableRequest;
    }
}
