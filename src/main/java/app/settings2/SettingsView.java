package app.settings2;

/**
 * The concrete view must implement this.
 */

@Deprecated
public interface SettingsView extends BaseSettingsView {
}
