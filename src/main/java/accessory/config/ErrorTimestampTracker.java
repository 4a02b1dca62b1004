/*
 * Keeps one timestamp in a TimestampStore and lets the resolver judge it. isRecentlyActive hands
 * the stored value to the resolver, while updateNow and updateToMax overwrite it with the
 * resolver's now() or max().
 */
package accessory.config;

import com.garnelix.circle.data.core.db.model.ChangeErrorTimestampResolver;

public class ErrorTimestampTracker {
    private TimestampStore store;
    private ChangeErrorTimestampResolver resolver;

    public ErrorTimestampTracker(TimestampStore store, ChangeErrorTimestampResolver resolver) {
        this.store = store;
        this.resolver = resolver;
    }

    public boolean isRecentlyActive() {
        return this.resolver.wasActiveRecently(store.get());
    }

    public void updateNow() {
        this.store.set(this.resolver.now());
    }

    public void updateToMax() {
        this.store.set(this.resolver.max());
    }
}
