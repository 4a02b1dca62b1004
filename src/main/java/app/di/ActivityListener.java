package app.di;

/**
 * Marks an activity, fragment or service that gets its dependencies injected when it is created.
 */
public interface ActivityListener {
}
