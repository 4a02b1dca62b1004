package stream;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers for which devices a timed stream notice has already been shown, so each one is shown
 * once per stream screen.
 */
public class StreamTimer {

    private final Set<String> shownIds = new HashSet<>();

    public boolean wasShown(String deviceId) {
        return shownIds.contains(deviceId);
    }

    public void markShown(String deviceId) {
        shownIds.add(deviceId);
    }
}
