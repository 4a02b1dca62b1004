package app.identity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Gives each store a fixed name; the in-memory variant keeps byte arrays keyed by UUID.
 */
public abstract class NamedStore {
    public final String name;

    public NamedStore(String name) {
        this.name = name;
    }

    public static final class MemoryStore extends NamedStore {
        private final Map<UUID, byte[]> blobs = new HashMap<>();

        public MemoryStore(String name) {
            super(name);
        }

        public void putBlob(UUID uuid, byte[] value) {
            // A second put for the same UUID replaces the earlier array.
            blobs.put(uuid, value);
        }
    }
}
