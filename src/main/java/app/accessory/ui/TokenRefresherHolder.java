package app.accessory.ui;

/**
 * allow to refresh access token asynchronously in the background.
 * Handle errors and retry.
 */
@Deprecated
public class TokenRefresherHolder extends BaseRetainedFragment {
    private TokenRefresher tokenRefresher;

    @Override
    public void releaseResources() {
        // initialize() must have run first, otherwise tokenRefresher is still null.
        tokenRefresher.cancel();
    }

    @Override
    public void initialize() {
        tokenRefresher = new TokenRefresher();
    }

    public TokenRefresher getTokenRefresher() {
        return tokenRefresher;
    }
}
