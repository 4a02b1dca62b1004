package app.filter;

/**
 * Leaves the timeline when the server no longer accepts the user's session.
 */
public interface Navigator {
    void onUnauthorized();
}
