/*
 * Holds one timestamp that ErrorTimestampTracker reads and overwrites.
 */
package accessory.config;

public interface TimestampStore {
    void set(Long time);
    Long get();
}
