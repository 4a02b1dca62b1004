/*
 * Shows and keeps up to date a mount option for one accessory. Subclasses supply the layout, the
 * mount label, the configuration store and how an accessory is bound to the views. Each action
 * result, and each completed accessory update, ends in refreshAccessory. That method re-reads the
 * accessory from the view model, binds it and works out the radio state again. The store reports
 * whether the accessory needs a refresh or has a mount change pending, and either one disables the
 * option.
 */
package app.settings;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import app.accessory.settings.BaseConfigurationHelper;
import app.di.ActivityListener;
import app.camera.removal.UpdateLockToggle;
import app.viewmodel.AccessorySettingsViewModel;

import java.util.List;

/**
 * Mount settings fragment
 */
public abstract class AccessoryMountFragment extends AccessoryArgsFragment<AccessorySettingsViewModel>
        implements ActivityListener, TitledFragment {

    protected final UpdateLockToggle mountHelper = new UpdateLockToggle();

    /**
     * Built in onCreate and attached in onActivityCreated with this fragment as lifecycle owner,
     * so each one exists before observe is called.
     */
    private NonNullObserver<ActionResult> actionObserver;
    private NonNullObserver<LiveDataResult<List<Accessory>>> accessoriesObserver;

    /**
     * Nulled in onDestroyView; updateRadioState and the enable/disable helpers use mountRadio and
     * descriptionView, so they need a live view.
     */
    protected TextView titleView;
    protected TextView descriptionView;
    protected RadioButton mountRadio;
    protected ProgressBar progressBar;

    public static String getFragmentTag() {
        return AccessoryMountFragment.class.getCanonicalName();
    }

    /**
     * Wired accessories get WiredMountSettingsFragment, all others BatteryMountFragment.
     */
    public static AccessoryMountFragment create(boolean wired, String accessoryId) {
        if (wired) {
            return WiredMountSettingsFragment.newInstance(accessoryId);
        } else {
            return BatteryMountFragment.newInstance(accessoryId);
        }
    }

    @Override
    public boolean isEnabledDefault() {
        final FragmentManager fragmentManager = getFragmentManager();
        // pop the FOV settings fragment if it is on the back stack
        if(fragmentManager.findFragmentByTag(FovSettingsFragment.getFragmentTag()) != null) {
            // The pop runs at once, before the base class computes the result, and it removes
            // whatever entry is on top of the stack.
            fragmentManager.popBackStackImmediate();
        }

        return super.isEnabledDefault();
    }

    @Override
    public int getTitleId() {
        return R.string.settings_accessory_camera_mount_label;
    }

    protected CharSequence appendBulletText(CharSequence originText, String bulletText) {
        // Example: bulletText "Tilt" becomes "Tilt\n" and the span covers indices 0 to 4, which
        // leaves out the newline. The bullet gap is 15 pixels. The result is the original text
        // followed by this line, so calls can be chained to build a list.
        SpannableString spannableString = new SpannableString(String.format("%s\n", bulletText));
        int gapWidth = 15;
        spannableString.setSpan(new BulletSpan(gapWidth), 0, bulletText.length(), 0);
        return TextUtils.concat(originText, spannableString);
    }

    protected void disableMountOptions() {
        // Leaves the checked state as it is, swaps in the disabled text and greys out both views.
        mountRadio.setEnabled(false);
        descriptionView.setText(getResources().getText(R.string.settings_accessory_custom_mount_disabled_text));
        descriptionView.setEnabled(false);
    }

    protected void enableMountOptions() {
        // Always checks the radio as well as enabling it.
        mountRadio.setText(getMountLabel());
        mountRadio.setChecked(true);
        mountRadio.setEnabled(true);
        descriptionView.setEnabled(true);
    }

    /**
     * Update mount state
     */
    public void updateMountState(Accessory accessory) {
        // Null leaves the radio and the description as they are.
        if(accessory == null ) return;
        String accessoryId = accessory.accessoryId;
        boolean isBatteryAccessory = accessory.isBatteryMount();
        boolean needsToBeRefreshed = getMountStore().needsRefresh(accessory);
        // A pending change is looked up by accessory id and battery flag.
        boolean isCustomMountSupportDisabled = getMountStore().getState().isMountChangePending(accessoryId, isBatteryAccessory);
        updateRadioState(needsToBeRefreshed, isCustomMountSupportDisabled);
    }

    public void refreshAccessory() {
        // Binds first so the subclass has the accessory on screen before the radio state is worked
        // out; a null accessory is passed to bindAccessory unchanged.
        Accessory accessory = getAccessory();
        bindAccessory(accessory);
        updateMountState(accessory);
    }

    public void updateRadioState(boolean needsToBeRefreshed, boolean isCustomMountSupportDisabled) {
        // Example: checked, no refresh needed, change pending gives disable. Nothing on this path
        // checks the radio again, so once it is unchecked it stays disabled.
        if (mountRadio.isChecked() && !needsToBeRefreshed && !isCustomMountSupportDisabled) {
            enableMountOptions();
        } else {
            disableMountOptions();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getViewModel().getAction().observe(this, actionObserver);
        getViewModel().getAccessoriesUpdatesLiveData().observe(this, accessoriesObserver);
        refreshAccessory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionObserver = result -> { onActionResult(result); };
        accessoriesObserver = result -> { onAccessoriesResult(result); };
    }

    private void onAccessoriesResult(LiveDataResult<List<Accessory>> result) {
        // Results that are not complete are ignored.
        if(result.isComplete()) {
            refreshAccessory();
        }
    }

    private void onActionResult(ActionResult actionResult) {
        refreshAccessory();
    }

    @Override
    public void onDestroyView() {
        titleView = null;
        descriptionView = null;
        mountRadio = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates for this accessory stop while the screen is shown, and the accessory becomes the
        // view model's status accessory.
        getViewModel().stopAccessoryUpdates(getAccessoryId());
        getViewModel().setStatusAccessory(getAccessory());

        // If the store says the accessory is unsupported, the top entry is popped, but only when a
        // fragment is registered under this class's tag.
        if(!getMountStore().isSupported(getAccessory())) {
            FragmentManager fragmentManager = getFragmentManager();
            if(fragmentManager.findFragmentByTag(AccessoryMountFragment.getFragmentTag()) != null) {
                fragmentManager.popBackStackImmediate();
            }
        }
    }

    protected Accessory getAccessory() {
        return getViewModel().getAccessory(getAccessoryId());
    }

    protected abstract String getMountLabel();

    @LayoutRes
    protected abstract int getLayoutRes();

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // Final, so every subclass inflates through getLayoutRes without attaching to the
        // container.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public abstract BaseConfigurationHelper getMountStore();

    public abstract void bindAccessory(Accessory accessory);
}
