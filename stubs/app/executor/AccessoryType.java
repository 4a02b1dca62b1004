package app.executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Stands in for the library's sequential executor (ExecutorWrappers.sequential wraps it; the
 * library is not on the class path): tasks given to it run one at a time, in the order given, on
 * the wrapped executor.
 */
public final class AccessoryType implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean running;

    public AccessoryType(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (queue) {
            queue.add(command);
            if (running) {
                return;
            }
            running = true;
        }
        executor.execute(this::drain);
    }

    private void drain() {
        while (true) {
            Runnable next;
            synchronized (queue) {
                next = queue.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            try {
                next.run();
            } catch (RuntimeException e) {
                // The tasks queued behind a failing one still run, in a new pass.
                executor.execute(this::drain);
                throw e;
            }
        }
    }
}
