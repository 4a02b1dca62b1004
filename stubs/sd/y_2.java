package sd;

import okhttp3.Protocol;

/** Alias of okhttp3.Protocol under its renamed name (the real enum cannot be extended, so this wraps one). */
public final class y_2 {
    private final Protocol protocol;

    y_2(Protocol protocol) {
        this.protocol = protocol;
    }

    /** The protocol's ALPN name, as okhttp3.Protocol gives it. */
    @Override
    public String toString() {
        return protocol.toString();
    }
}
