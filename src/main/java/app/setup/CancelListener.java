/*
 * Callback with a single onCancel for a cancelled action.
 */
package app.setup;

public interface CancelListener {
    void onCancel();
}
