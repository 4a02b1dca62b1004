/*
 * A presenter for the legal fragment that adds nothing to BasePresenter.
 */
package app.accessory.settings;

import app.event.SettingsQuery;
import app.presenter.BasePresenter;
import app.settings.LegalFragment;

public class EmptyDetailPresenter extends BasePresenter<LegalFragment, SettingsQuery> {
}
