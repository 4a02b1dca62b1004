package app.settings;

/**
 * A settings screen that gets the shared settings view model; named for the back stack by its
 * fragment name.
 */
public interface ViewModelOwner {
    String getFragmentName();
}
