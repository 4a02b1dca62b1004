/*
 * Lets the user pick a camera's night-vision mode from radio buttons tagged with their
 * NightVisionMode. onActivityCreated reads the accessory through the view model and the injected
 * CameraSettingsUpdater, shows the window option only if the firmware supports it, and checks the
 * current mode's button. It enables the buttons unless the stream is blocked or an update is
 * running or pending. A new user choice goes through applyNightVision to the view model's
 * setAction, and observed action results toggle progress and re-sync the buttons. selectedMode is
 * shared by both paths.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.accessory.settings.CameraSettingsUpdater;
import app.accessory.ui.ConfigurationEntry;
import accessory.config.NightVisionMode;
import app.di.ActivityListener;
import app.viewmodel.AccessorySettingsViewModel;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;

public class NightVisionSettingsFragment extends AccessoryArgsFragment implements ActivityListener,
                                                                         TitledFragment {

  /**
   * Package-private so NightVisionSettingsFragmentInjector can assign it; it must be set before
   * onActivityCreated and before any mode is chosen, since both use it without a null check.
   */
  CameraSettingsUpdater nightVisionService;

  private TextView cameraNameView;
  private RadioGroup modeGroup;
  private RadioButton unobstructedButton;
  private RadioButton windowButton;
  private RadioButton offButton;

  private ProgressBar unobstructedProgress;
  private ProgressBar windowProgress;
  private ProgressBar offProgress;
  /**
   * Mode last chosen in code or by the user; null until onActivityCreated calls selectMode, and
   * setLoadingVisibility needs it set because a switch on a null enum throws NullPointerException.
   */
  private NightVisionMode selectedMode;
  private RelativeLayout behindWindowContainer;

  public NightVisionSettingsFragment() {
  }

  public static NightVisionSettingsFragment newInstance(String accessoryId) {

    NightVisionSettingsFragment fragment = new NightVisionSettingsFragment();
    fragment.setAccessoryId(accessoryId);

    return fragment;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(getLayoutId(), container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    cameraNameView = view.findViewById(R.id.camera_name);
    modeGroup = view.findViewById(R.id.rgNightVision);

    unobstructedButton = view.findViewById(R.id.rbModeUnobstructed);
    windowButton = view.findViewById(R.id.rbModeBehindWindow);
    offButton = view.findViewById(R.id.rbModeOff);

    unobstructedProgress = view.findViewById(R.id.pbModeUnobstructed);
    windowProgress = view.findViewById(R.id.pbModeWindow);
    offProgress = view.findViewById(R.id.pbModeOff);

    // Each button and its progress bar carry the mode they stand for.
    unobstructedButton.setTag(R.id.nightVisionTag, NightVisionMode.AUTO);
    unobstructedProgress.setTag(R.id.nightVisionTag, NightVisionMode.AUTO);

    offButton.setTag(R.id.nightVisionTag, NightVisionMode.OFF);
    offProgress.setTag(R.id.nightVisionTag, NightVisionMode.OFF);

    windowButton.setTag(R.id.nightVisionTag, NightVisionMode.WINDOW);
    windowProgress.setTag(R.id.nightVisionTag, NightVisionMode.WINDOW);

    behindWindowContainer = view.findViewById(R.id.llModeBehindWindowConteiner);

    modeGroup.setOnCheckedChangeListener(modeChangeListener);
  }

  @Override
  public int getTitleId() {
    return R.string.settings_night_vision_subview_title;
  }

  /**
   * selectedMode is set before the button is checked, so the checked-change listener that
   * setChecked triggers sees no change and sends nothing.
   */
  public void selectMode(NightVisionMode mode) {
    this.selectedMode = mode;
    getModeButton(mode).setChecked(true);
  }

  private int getLayoutId() {
    return R.layout.fragment_night_vision_settings;
  }

  /**
   * Example: blocked false and busy true disable the buttons and show the selected mode's
   * progress; blocked true and busy false also disable them but hide the progress.
   */
  public void updateControls(boolean isStreamBlocked, boolean isBusy) {
    boolean isEnable = !isStreamBlocked && !isBusy;
    setModesEnabled(isEnable);

    setLoadingVisibility(isBusy ? View.VISIBLE : View.INVISIBLE);
  }

  public void setModesEnabled(boolean enable) {
    modeGroup.setAlpha(enable ? 1.0f : 0.5f);
    for (int i = 0; i < modeGroup.getChildCount(); i++) {
      modeGroup.getChildAt(i).setEnabled(enable);
    }
  }

  public void setLoadingVisibility(int visibility) {
    setProgressVisibility(selectedMode, visibility);
  }

  private Accessory getCurrentAccessory() {
    return getViewModel().getAccessory(getAccessoryId3());
  }

  public void setBehindWindowVisible(boolean visible) {
    if (visible) {
      windowButton.setVisibility(View.VISIBLE);
      behindWindowContainer.setVisibility(View.VISIBLE);
    } else {
      windowButton.setVisibility(View.GONE);
      behindWindowContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Hides the given mode's progress bar and checks its button only when that mode differs from
   * selectedMode, going through selectMode so no new change is sent.
   */
  public void updateSelectedMode(NightVisionMode mode) {
    setProgressVisibility(mode, View.INVISIBLE);
    if (selectedMode != mode) {
      selectMode(mode);
    }

  }

  /**
   * AUTO maps to the unobstructed button and WINDOW to the window button; OFF and any other value
   * fall back to the off button.
   */
  private RadioButton getModeButton(NightVisionMode mode) {
    switch (mode) {
      case AUTO:
        return unobstructedButton;
      case OFF:
        return offButton;
      case WINDOW:
        return windowButton;
      default:
        return offButton;
    }
  }

  /**
   * Case order does not matter here: WINDOW still reaches its own bar although it follows default,
   * and every mode other than AUTO and WINDOW uses the off bar.
   */
  private void setProgressVisibility(NightVisionMode mode, int visibility) {
    switch (mode) {
      case AUTO:
        unobstructedProgress.setVisibility(visibility);
        break;
      default:
        offProgress.setVisibility(visibility);
        break;
      case WINDOW:
        windowProgress.setVisibility(visibility);
        break;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ((AccessorySettingsViewModel) getViewModel()).getAction().observe(getViewLifecycleOwner(), this::handleActionResult);

    // The window option is shown only when the helper reports as supported the firmware version of
    // the configuration that applyAccessoryUpdate returns.
    setBehindWindowVisible(
        getNightVisionService().getNightVisionHelper().isSupported(
            getNightVisionService().applyAccessoryUpdate(getCurrentAccessory()).configuration
                .getFirmwareVersion()));
    setCameraName(getCurrentAccessory().name);

    NightVisionMode currentMode = getCurrentMode();
    // This runs before the fragment is resumed, so the listener also ignores the check it causes.
    selectMode(currentMode);

    // Busy when the repository reports an update either in progress or pending for this accessory;
    // for example, a pending update alone still shows progress and disables the buttons.
    updateControls(getNightVisionService().isStreamBlocked(getCurrentAccessory()),
        getNightVisionService().getRepository().isUpdateInProgress(getAccessoryId3())
            || getNightVisionService().getRepository().isUpdatePending(getAccessoryId3()));
  }

  private NightVisionMode getCurrentMode() {
    final Accessory accessory = getViewModel()
        .getAccessory(getAccessoryId3());
    final Configuration configuration = getNightVisionService()
        .applyAccessoryUpdate(accessory).configuration;
    final NightVisionMode currentMode = getNightVisionService().getNightVisionHelper()
        .resolveMode(
            configuration.getFirmwareVersion(),
            configuration.isNightVisionEnabled(),
            configuration.getNightVisionIrLedsEnabled());
    return currentMode;
  }

  public void setCameraName(String name) {
    cameraNameView.setText(name);
  }

  protected CameraSettingsUpdater getNightVisionService() {
    return nightVisionService;
  }

  /**
   * Null actions and actions with a null status are ignored. ERROR and CRITICAL_ERROR hide the
   * progress and then, like any status not listed, re-enable the buttons and re-check the mode the
   * configuration now reports. SENDING and APPLYING show progress, disable the buttons and return
   * before that re-sync.
   */
  private void handleActionResult(ActionResult action) {

    if (action == null) {
      return;
    }

    if (action.status != null) {
      switch (action.status) {
        case ERROR:
        case CRITICAL_ERROR:
          setLoadingVisibility(View.INVISIBLE);
          break;

        case SENDING:
        case APPLYING:
          setLoadingVisibility(View.VISIBLE);
          setModesEnabled(false);
          return;

        default:
          break;
      }

      setModesEnabled(true);
      updateSelectedMode(getCurrentMode());
    }
  }

  private RadioGroup.OnCheckedChangeListener modeChangeListener = new RadioGroup.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
      // Changes while the fragment is not resumed, such as the check made during
      // onActivityCreated, are ignored, so setup sends no update.
      if (!isResumed()) {
        return;
      }

      View btn = radioGroup.findViewById(checkedId);
      final NightVisionMode mode = (NightVisionMode) btn.getTag(R.id.nightVisionTag);

      // selectedMode is updated even if applyNightVision returns null; in that case no progress is
      // shown and no action is set.
      if (selectedMode != mode) {
        selectedMode = mode;

        ConfigurationEntry entry = nightVisionService.applyNightVision(getCurrentAccessory(), mode);

        if (entry != null) {
          setProgressVisibility(mode, View.VISIBLE);
          ((AccessorySettingsViewModel) getViewModel()).setAction(getCurrentAccessory(), entry);
        }
      }
    }
  };
}
