package app.settings;

/**
 * Capabilities for menu item
 */
public interface Capabilities {
    /**
     * Indicates if menu item is visible by default. Override as necessary if resource should be visible by default.
     */
    default boolean isVisibleDefault() {
        // Both defaults are false, so implementers are hidden and disabled unless they override
        // these methods.
        return false;
    }

    /**
     * Indicates if resource is enabled by default. Override as necessary if resource should be enabled by default.
     */
    default boolean isEnabledDefault() {
        return false;
    }
}
