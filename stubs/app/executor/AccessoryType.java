package app.executor;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

/**
 * Alias of a sequential executor (Guava's, from MoreExecutors.newSequentialExecutor) under the
 * name ExecutorWrappers uses: tasks given to it run one at a time, in order, on the wrapped
 * executor.
 */
public final class AccessoryType implements Executor {
    private final Executor sequential;

    public AccessoryType(Executor executor) {
        sequential = MoreExecutors.newSequentialExecutor(executor);
    }

    @Override
    public void execute(Runnable command) {
        sequential.execute(command);
    }
}
