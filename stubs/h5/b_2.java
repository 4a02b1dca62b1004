package h5;

/**
 * Stands in for the YouTube Android Player API's YouTubeInitializationResult (the API ships as a
 * jar from Google's site, not on Maven Central).
 */
public enum b_2 {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR
}
