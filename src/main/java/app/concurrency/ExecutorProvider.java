/*
 * Holds the process-wide executor factory in a volatile static, so a read on any thread sees the
 * latest write; it starts as the default factory, which builds fixed-size pools.
 */
package app.concurrency;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {

    private static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

    private static volatile ExecutorFactory factory = defaultFactory;

    public static ExecutorFactory getFactory() {
        return factory;
    }

    private static class DefaultExecutorFactory implements ExecutorFactory {
        @SuppressLint("ThreadPoolCreation")
        public ExecutorService createExecutor(int nThreads, ThreadFactory tf, ExecutorOptions options) {
            // Core and maximum size are both nThreads and the queue is unbounded, so extra tasks
            // wait instead of being rejected.
            ThreadPoolExecutor e = new ThreadPoolExecutor(
                    nThreads, nThreads,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    tf);
            // Lets even core threads end after 60 idle seconds, so an unused pool keeps no
            // threads.
            e.allowCoreThreadTimeOut(true);
            // The wrapper stops callers from casting back to ThreadPoolExecutor and changing the
            // pool size.
            return Executors.unconfigurableExecutorService(e);
        }

        @Override
        public ExecutorService newSingleThreadExecutor(ThreadFactory tf, ExecutorOptions options) {
            return createExecutor(1, tf, options);
        }
    }
}
