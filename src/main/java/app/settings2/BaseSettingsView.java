package app.settings2;

/**
 * What a settings drawer presenter talks to: the coordinator or a settings screen.
 */
@Deprecated
public interface BaseSettingsView {
}
