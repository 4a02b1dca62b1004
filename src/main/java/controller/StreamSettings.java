package controller;

/**
 * Timing rules of the stream screen: how long an untouched live view runs before it asks the
 * user whether to keep watching, and how often the camera list is refreshed.
 */
public class StreamSettings {

    private static final long LIVE_EXPIRATION_MS = 5 * 60 * 1000L;
    private static final long ACCESSORY_POLL_MS = 30 * 1000L;

    public long getLiveExpirationMillis() {
        return LIVE_EXPIRATION_MS;
    }

    public long getAccessoryPollMillis() {
        return ACCESSORY_POLL_MS;
    }
}
