/*
 * Provides a static factory that wraps the given executor in another Executor, returned as the
 * interface type.
 */
package app.executor;

import java.util.concurrent.Executor;

public class ExecutorWrappers {
    public static Executor sequential(Executor executor) {
        return new AccessoryType(executor);
    }
}
