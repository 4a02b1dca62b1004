/*
 * Callbacks a drawer host uses to report its panel opening and closing.
 */
package app.settings;

public interface DrawerCallbacks {
    void onPanelOpened();

    void onPanelClosed();
}
