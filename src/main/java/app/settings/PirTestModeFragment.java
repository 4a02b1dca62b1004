/*
 * Concrete motion-sensitivity screen that shows the test-mode section. It keeps the switch in step
 * with the accessory's stored test-mode flag and uses an injected DelayedActionRunner as its
 * motion provider. When a test-mode change completes with the flag on, it schedules a delayed
 * refresh; on pause it cancels that refresh and switches test mode off if the switch is still
 * checked.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.accessory.settings.DelayedActionRunner;
import app.di.ActivityListener;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.network.accessory.models.Accessory;

public class PirTestModeFragment extends MotionSensitivityFragment implements ActivityListener {
    public static PirTestModeFragment newInstance(String accessoryId) {
        PirTestModeFragment fragment = new PirTestModeFragment();
        // The provider field is not set here; PirTestModeFragmentMembersInjector.injectProvider
        // assigns it.
        fragment.setAccessoryId(accessoryId);
        return fragment;
    }

    /**
     * Package-private so the injector in this package can assign it.
     */
    DelayedActionRunner provider;

    @Override
    public void bindAccessory(Accessory accessory) {
        super.bindAccessory(accessory);

        boolean isBlocked = getMotionProvider().isStreamBlocked(accessory);
        // After the base sets the slider state, the switch gets its own state from the test-mode
        // pending flag rather than the sensitivity one.
        boolean isSpinnerEnabled = getMotionProvider().getRepository().isTestModeUpdating(accessory.accessoryId);

        setTestModeState(isBlocked, isSpinnerEnabled);
    }

    @Override
    public void refresh() {
        getViewModel().stopAccessoryUpdates(getAccessoryId3());

        getViewModel().setStatusAccessory(getAccessory());
    }

    @Override
    protected void onConfigurationComplete() {
        super.onConfigurationComplete();

        if (getAccessory() != null) {
            // Syncs the switch to the stored flag. When the flag is off, the pending delayed
            // refresh is cancelled. Because the switch was just unchecked, stopTestMode finds it
            // unchecked and sends nothing.
            boolean isChecked = getAccessory().configuration.getPirTestMode();
            setTestModeChecked(isChecked);

            if (!isChecked) {
                getMotionProvider().cancel();
                stopTestMode();
            }
        }
    }

    @Override
    protected void onActionResultUpdated(ActionResult result) {
        // The base refreshes first, and onConfigurationChanged then refreshes again after checking
        // the change.
        super.onActionResultUpdated(result);

        onConfigurationChanged(getAccessory(), result.status, result.change);
    }

    @Override
    public void refreshAccessory() {
        Accessory accessory = getAccessory();

        applyAccessory(accessory);

        // rebind accessory
        bindAccessory(accessory);
    }

    @Override
    public void onPause() {
        // Runs before super.onPause so the scheduled refresh cannot fire while the fragment is
        // paused.
        getMotionProvider().cancel();
        stopTestMode();
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Accessory accessory = getAccessory();
        if (accessory == null) {
            // With no accessory, the switch is blocked and its spinner stays off.
            setTestModeState(true, false);
        } else {
            setTestModeChecked(accessory.configuration.getPirTestMode());
        }
    }

    @Override
    protected void applyAccessory(Accessory accessory) {
        super.applyAccessory(accessory);
        // Shows the test-mode section that the base applyAccessory hides.
        setPirContentVisible(true);
    }

    public void onConfigurationChanged(Accessory accessory, ConfigurationChangeStatus status, ConfigurationChange change) {
        // Only a DONE change whose type is "PirTestMode" updates the switch. For example, DONE
        // with a stored flag of true checks the switch and schedules refreshAfterTestMode; any
        // other status leaves the switch unchanged.
        if (change != null && status == ConfigurationChangeStatus.DONE && change.realmGet$type().equals("PirTestMode")) {
            boolean testMode = accessory.configuration.getPirTestMode();
            setTestModeChecked(testMode);

            if (testMode) {
                // test mode was enabled: schedule a refresh
                getMotionProvider().schedule(this::refreshAfterTestMode);
            }
        }

        // refresh to have the settings reflect the new status
        refreshAccessory();
    }

    private void refreshAfterTestMode() {
        // The scheduled callback reuses refresh, which requests the accessory's current status
        // again.
        refresh();
    }

    @Override
    protected DelayedActionRunner getMotionProvider() {
        return provider;
    }
}
