/*
 * A presenter for the help fragment that adds nothing to BasePresenter.
 */
package app.accessory.settings;

import app.event.SettingsQuery;
import app.presenter.BasePresenter;
import app.settings.HelpFragment;

public class EmptySettingsPresenter extends BasePresenter<HelpFragment, SettingsQuery> {
}
