package app.concurrency;

/**
 * Options passed with each executor request. The default factory needs none; another factory may
 * read its own from a subclass.
 */
public class ExecutorOptions {
}
