package app.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the executors of the app; ExecutorProvider hands out the one in use.
 */
public interface ExecutorFactory {

    ExecutorService createExecutor(int nThreads, ThreadFactory tf, ExecutorOptions options);

    ExecutorService newSingleThreadExecutor(ThreadFactory tf, ExecutorOptions options);
}
