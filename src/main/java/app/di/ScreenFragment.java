package app.di;

/**
 * Marks a fragment or service that gets its dependencies injected, like any ActivityListener.
 */
public interface ScreenFragment extends ActivityListener {
}
