package app.devices;

/**
 * Action run when a device request takes its fallback path.
 */
public interface FallbackAction {
    void run();
}
