/*
 * Presents the main settings screen. It hands each subpage fragment a fresh presenter that shares
 * this presenter's model, forwards onboarding, logout and firmware actions to the model, and
 * applies pending configuration changes through the change manager given at construction.
 * onStarted registers it with the model as firmware listener and as general listener, and
 * onStopped removes the general listener, so model callbacks reach it between those calls. The
 * notification toggle grants or withdraws analytics consent against the application's stored
 * preferences.
 */
package app.accessory.settings;

import android.content.Context;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import analytics.Analytics2;
import analytics.AnalyticsEvent;

import app.analytics.AnalyticsConsent;
import app.analytics.CrashReporter;
import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.UpdateLockToggle;
import app.event.EventPayload;
import app.event.SettingsQuery;
import app.settings.HelpFragment;
import app.settings.LegalFragment;
import app.settings.MainSettingsFragment;
import app.settings.ManageAccountFragment;
import app.settings.ProductDetailsFragment;
import app.settings.SmartHomeIntegrationsFragment;
import app.util.FirmwareVersionChecker;

import java.util.List;

public class AccessoryListPresenter extends PendingStatePresenter<MainSettingsFragment, SettingsQuery> {
    /**
     * This toggle is created here rather than injected, and it is only read through isFlagSet.
     */
    private final UpdateLockToggle settingsStore = new UpdateLockToggle();

    private ConfigurationChangeManager repository;
    private AccessoryConfigUpdater configUpdater;

    public AccessoryListPresenter(ConfigurationChangeManager repository) {
        configUpdater = new AccessoryConfigUpdater();
        this.repository = repository;
    }

    /**
     * Asks the model to check firmware for each accessory in turn, with no target version. The
     * list must not be null, and an empty list does nothing.
     */
    public void addAccessories(List<Accessory> accessories) {

        for(Accessory acc : accessories)
        {
            getModel().checkFirmware( acc);
        }
    }

    public void startAddCamera() {
        Analytics2.track(AnalyticsEvent.ON_ON_BOARDING_STARTED_FROM_SETTINGS);
        getModel().notifyNewAccessoryAdded();
    }

    /**
     * Despite the method name, the flag toggles analytics consent. True grants it using the
     * context and crash reporter, while false denies it and ignores both of them.
     */
    public void setNotificationsEnabled(boolean isEnabled, Context context, CrashReporter reporter) {
        AnalyticsConsent policyManager = new AnalyticsConsent();
        if(isEnabled) {
            policyManager.grantAnalytics(context, CircleClientApplication.getInstance().getPreferences(), reporter);
        } else {
            policyManager.denyAnalytics(CircleClientApplication.getInstance().getPreferences());
        }
    }

    /**
     * Every openSubRoute method follows this pattern: build a new presenter, give it this
     * presenter's model, and attach it to the given fragment, so all subpages query the same
     * model.
     */
    public void openSubRouteForZone(HelpFragment view) {
        EmptySettingsPresenter presenter = new EmptySettingsPresenter();
        presenter.setModel( getModel());
        view.setPresenter(presenter);
    }

    public void openSubRouteForDevice(LegalFragment view) {
        EmptyDetailPresenter presenter = new EmptyDetailPresenter();
        presenter.setModel( getModel());
        view.setPresenter(presenter);
    }

    public void logout() {

        // The environment mode read from preferences is sent as a property of the logout event
        // before the model is told to log out.
        Analytics2.trackActionWithProperty("circle.action.account.logout.interactive", "circle.variable.service.environment", CircleClientApplication.getInstance().getPreferences().getEnvironmentMode());

        getModel().notifyLogout();
    }

    public void openSubRouteForSchedule(ManageAccountFragment view) {
        LockStatePresenter presenter = new LockStatePresenter();
        presenter.setModel( getModel());
        view.setPresenter(presenter);
    }

    public void openSubRouteForAlerts(ProductDetailsFragment view) {
        CameraSettingsPresenter presenter = new CameraSettingsPresenter();
        presenter.setModel( getModel());
        view.setPresenter(presenter);
    }

    public void openSubRouteForMount(SmartHomeIntegrationsFragment view) {
        SettingsSubRouter presenter = new SettingsSubRouter();
        presenter.setModel( getModel());
        view.setPresenter(presenter);
    }

    @Override
    public void onActionReceived(EventPayload aEvent) {
        // The base class handles the event first. Only GET_SERVICE_VERSION gets extra handling
        // here, which stores the event's service version as the model's accessory key.
        super.onActionReceived(aEvent);
        switch (aEvent.getType()) {
            case GET_SERVICE_VERSION:
                getModel().setAccessoryKey(aEvent.getServiceVersion());
                break;
        }
    }

    @Override
    protected void onStarted() {
        getModel().setFirmwareListener(this);
        getModel().addListener(this);
        // Both registrations happen before the base start runs. onStopped undoes only the general
        // listener through removeFromListeners.
        super.onStarted();
    }

    @Override
    protected void onStopped() {
        getModel().removeFromListeners(this);
        super.onStopped();
    }

    @Override
    public void resume() {
        // Settings are reloaded only while the view is visible, and getView must not be null when
        // this runs.
        if (getView().isVisible())
        {
            getModel().onSettingsLoaded();
        }
    }

    public String getSelectedName(){
        return getModel().getSelectedAccessoryId();
    }

    public Accessory applyAccessoryOverrides(Accessory modelAccessory) {
        Accessory updated = configUpdater.updateConfiguration(modelAccessory, repository);
        return updated;
    }

    public String getSelectedRoom() {
        return getModel().getLastAuthEmail2();
    }

    public ConfigurationChangeManager getRepository() {
        return repository;
    }

    public boolean isFlagSet() {
        return settingsStore .isLockChangesEnabled();
    }

    /**
     * True when the firmware supports privacy mode, or, regardless of firmware, for a Comet
     * accessory.
     */
    public boolean isUpdateSupported(Accessory accessory) {
        return FirmwareVersionChecker.supportsPrivacyMode(accessory) || accessory.isComet();
    }

    /**
     * Starts an update targeting the privacy-mode minimum version, the same target that
     * AccessorySettingsPresenter.checkFirmware uses. addAccessories calls the model's
     * checkFirmware instead, without this target.
     */
    public void checkFirmware(Accessory accessory) {
        getModel().startFirmwareUpdate(accessory, FirmwareVersionChecker.getPrivacyModeMinVersion());
    }
}
