package streams;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a resource at the end of a block that may have failed.
 */
public final class CloseableUtils {

    private CloseableUtils() {
    }

    /**
     * With no cause, a failure to close is thrown. With a cause, the block's exception stays the
     * one that is thrown, and a failure to close is only attached to it as suppressed.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
