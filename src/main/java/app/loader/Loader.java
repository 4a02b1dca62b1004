package app.loader;

import v4.Task;

/**
 * Each load runs as a Task that yields a String result.
 */
public interface Loader {
    /**
     * Declares no methods, so listeners get no callbacks through this type itself.
     */
    interface Listener {}

    Task<String> loadTask();

    String getLabel();

    void addListener(Listener listener);
}
