package n4;

/**
 * Stands in for the Play services location removal callback (an internal, obfuscated interface
 * of play-services-location): told when a listener registration has been removed.
 */
public interface RemovalCallback {
    void onRemoval();
}
