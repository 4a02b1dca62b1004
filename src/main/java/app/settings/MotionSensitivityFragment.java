/*
 * Drives a settings screen for one accessory's motion sensitivity: a slider for the PIR
 * sensitivity and a test-mode switch, both sent to the view model as ConfigurationEntry actions.
 * onCreate builds the two observers. onViewCreated finds the views and wires the slider and the
 * switch. onActivityCreated subscribes the observers and fills the UI. onResume asks the view
 * model for fresh status. A completed accessories update and every action result both end in
 * refreshAccessory, which reapplies the stored configuration and recomputes the loading state from
 * the subclass-supplied getMotionProvider.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.ConfigPropertiesValues;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.MutableConfiguration;
import com.garnelix.circle.presentation.widget.settings.SwitchMenuItem;

import java.util.List;

import app.accessory.settings.StreamingStateHelper;
import app.accessory.ui.ConfigurationEntry;
import app.settings.TitledFragment;
import app.viewmodel.AccessorySettingsViewModel;

public abstract class MotionSensitivityFragment extends AccessoryArgsFragment implements TitledFragment, MotionSensitivityView {
    private TextView motionSensLabel;
    private ImageView motionSensIcon;
    private TextView description;
    private TextView testDescription;
    private SeekBar sensitivitySlider;
    private SwitchMenuItem motionTestModeItem;
    private ProgressBar spinner;
    private LinearLayout pirTestModeContent;
    /**
     * Created in onCreate and registered in onActivityCreated, so both steps must run in that
     * order before results can arrive.
     */
    private NonNullObserver<ActionResult> actionResultObserver;

    private NonNullObserver<LiveDataResult<List<Accessory>>> accessoriesObserver;

    /**
     * Only a complete result triggers a refresh; results still in progress are ignored.
     */
    private void onAccessoriesLoaded(LiveDataResult liveDataResult) {
        if (liveDataResult.isComplete()) {
            onConfigurationComplete();
        }
    }

    /**
     * On ACTION_DOWN it asks the slider's ancestors not to intercept the rest of the gesture, so a
     * container cannot take over a horizontal drag. Returning false lets the SeekBar still handle
     * the event itself.
     */
    private boolean onSliderTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            sensitivitySlider.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }

    /**
     * The switch is flipped before its state is read, so the entry carries the new value: an item
     * that was checked sends false.
     */
    private void updatePirTestMode() {
        motionTestModeItem.toggle();

        MutableConfiguration configuration = new Configuration().mutate();
        configuration.setPirTestMode(motionTestModeItem.isChecked());

        ConfigurationEntry entry = ConfigurationEntry.pirTestMode(configuration.getReadable());
        getViewModel().setAction(getAccessory(), entry);
    }

    /**
     * The slider is disabled when the stream is blocked or a sensitivity update is pending, and
     * the spinner shows while the update is pending. For example, blocked=false and updating=true
     * gives setLoading(false, true), which disables the slider and shows the spinner.
     */
    public void bindAccessory(Accessory accessory) {
        if (accessory == null) {
            return;
        }

        boolean isBlocked = getMotionProvider().isStreamBlocked(accessory);
        boolean isSpinnerEnabled = getMotionProvider().getRepository().isSensitivityUpdating(accessory.accessoryId);
        setLoading(isBlocked, isSpinnerEnabled);
    }

    /**
     * Stops view-model updates for this accessory id before setting the status accessory; onResume
     * calls this on every resume.
     */
    public void refresh() {
        getViewModel().stopAccessoryUpdates(getAccessoryId3());

        getViewModel().setStatusAccessory(getAccessory());
    }

    protected void refreshAccessory() {
        Accessory accessory = getAccessory();

        // apply new accessory to UI
        if (accessory != null) {
            applyAccessory(accessory);
        }

        // rebind accessory
        bindAccessory(accessory);
    }

    public void setTestModeState(boolean isBlocked, boolean isSpinnerEnabled) {
        testDescription.setEnabled(true);
        motionTestModeItem.setItemState(isBlocked, isSpinnerEnabled);
        motionTestModeItem.setSpinnerEnabled(isSpinnerEnabled);
    }

    public void setPirSensitivity(Integer value, boolean isCheckPirMode) {
        // A null value with no switch present, or with the switch already in the requested mode,
        // sends nothing. For example, value=null with the switch unchecked and isCheckPirMode=true
        // still sends an entry that carries only the test-mode flag.
        boolean skipUpdate = value == null && (motionTestModeItem == null || motionTestModeItem.isChecked() == isCheckPirMode);

        if (skipUpdate) {
            return;
        }

        MutableConfiguration configuration = new Configuration().mutate();

        if (value != null) {
            configuration.setPirSensitivity(value);
        }

        // The test-mode flag is always set, so a sensitivity write also carries the current
        // test-mode state.
        configuration.setPirTestMode(isCheckPirMode);

        ConfigurationEntry entry = ConfigurationEntry.pirRange(configuration.getReadable());
        getViewModel().setAction(getAccessory(), entry);
    }

    //region overrides
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AccessorySettingsViewModel) getViewModel()).getAction().observe(this, actionResultObserver);

        ((AccessorySettingsViewModel) getViewModel()).getAccessoriesUpdatesLiveData().observe(this, accessoriesObserver);

        Accessory accessory = getAccessory();

        // With no accessory yet, the slider stays disabled and the spinner hidden until a
        // completed update calls refreshAccessory.
        if (accessory == null) {
            setLoading(true, false);
        } else {
            applyAccessory(accessory);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionResultObserver = result -> MotionSensitivityFragment.this.onActionResult(result);

        accessoriesObserver = result -> MotionSensitivityFragment.this.onAccessoriesLoaded(result);
    }

    @Override
    public void onDestroyView() {
        sensitivitySlider = null;
        motionTestModeItem = null;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final, so subclasses choose the layout only through getLayoutId.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Находим элементы UI и создаем на них слушатели
        // textViews
        motionSensLabel = view.findViewById(R.id.tv_motion_sens);
        motionSensIcon = view.findViewById(R.id.iv_motion_sens);

        description = view.findViewById(R.id.tv_description);
        testDescription = view.findViewById(R.id.tv_test_description);

        // slider setup
        sensitivitySlider = view.findViewById(R.id.sensitivity_slider);
        sensitivitySlider.setOnTouchListener((v, event) -> onSliderTouch(v, event));
        // The upper bound comes from ConfigPropertiesValues; the lower bound is the SeekBar
        // default of 0.
        sensitivitySlider.setMax(ConfigPropertiesValues.PIR_SENSITIVITY_MAX_VALUE);
        sensitivitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // A value is sent only when the finger lifts, not on each progress change, so one
                // drag produces one action.
                int progress = seekBar.getProgress();
                if (progress < 0) {
                    return;
                }
                // The current switch state is read so that a sensitivity write keeps test mode as
                // it is.
                boolean isCheckPirMode = motionTestModeItem != null && motionTestModeItem.isChecked();
                // Disables the slider and shows the spinner until the next refresh rebinds the
                // real state.
                setLoading(true, true);
                setPirSensitivity(progress, isCheckPirMode);
            }
        });

        spinner = view.findViewById(R.id.menu_item_spinner);

        // test mode content
        pirTestModeContent = view.findViewById(R.id.ll_pir_test_mode_content);

        // test mode menu item
        motionTestModeItem = view.findViewById(R.id.motion_test_mode_item);
        motionTestModeItem.setOnClickListener(v -> onTestModeClick(v));
    }
    //endregion

    public void setLoading(boolean disabled, boolean spinnerEnabled) {
        // Only the slider and the spinner depend on the flags; the labels and the icon are always
        // enabled and opaque. For example, (true, false) disables the slider and keeps the spinner
        // INVISIBLE, which still reserves its space.
        boolean isContentEnabled = !disabled && !spinnerEnabled;
        motionSensLabel.setEnabled(true);
        description.setEnabled(true);

        motionSensIcon.setAlpha(1.0f);
        sensitivitySlider.setEnabled(isContentEnabled);

        spinner.setVisibility(spinnerEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void stopTestMode() {
        // Sends a change only when the switch is checked; the toggle inside updatePirTestMode then
        // turns it off. The switch view must still exist.
        if (motionTestModeItem.isChecked()) {
            updatePirTestMode();
        }
    }

    protected void applyAccessory(Accessory accessory) {
        // Moves the slider to the stored sensitivity. The base class hides the test-mode section
        // and subclasses may show it again.
        setSensitivityProgress(accessory.configuration.getPirSensitivity());
        setPirContentVisible(false);
    }

    private void onActionResult(ActionResult result) {
        onActionResultUpdated(result);
    }

    //Срабатывает при нажатии кнопки "Режим Тестирования"
    private void onTestModeClick(View v) {

        updatePirTestMode();

    }

    //region helper methods
    protected Accessory getAccessory() {
        // Looked up by id through the view model. Callers here check the result for null.
        return getViewModel().getAccessory(getAccessoryId3());
    }

    public int getLayoutId() {
        return R.layout.fragment_motion_sensitivity_settings;
    }

    /**
     * Supplies the stream-blocked check and the repository's pending-update flags that
     * bindAccessory uses.
     */
    protected abstract StreamingStateHelper getMotionProvider();

    @Override
    public int getTitleId() {
        return R.string.settings_accessory_motion_test_mode_title;
    }

    protected void onConfigurationComplete() {
        refreshAccessory();
    }

    protected void onActionResultUpdated(ActionResult result) {
        refreshAccessory();
    }

    public void setTestModeChecked(boolean isChecked) {
        motionTestModeItem.setChecked(isChecked);
    }

    public void setSensitivityProgress(int progress) {
        sensitivitySlider.setProgress(progress);
    }

    //endregion

    public void setPirContentVisible(boolean isVisible) {
        // GONE also removes the section from layout, unlike the spinner's INVISIBLE.
        pirTestModeContent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
