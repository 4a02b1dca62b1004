package app.settings;

import android.os.Bundle;

import app.base.BaseScreenFragment;
import app.viewmodel.AccessorySettingsViewModel;

/**
 * Base for screens bound to one accessory. The id travels in the arguments bundle.
 */
public abstract class AccessoryArgsFragment<T extends AccessorySettingsViewModel> extends BaseScreenFragment {

  private String accessoryId;

  /**
   * Replaces any existing arguments. Call it before the fragment is attached.
   */
  void setAccessoryId(String id) {
    Bundle bundle = new Bundle();
    bundle.putString("ARG_ACCESSORY_ID", id);
    setArguments(bundle);
  }

  public AccessoryArgsFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Null when no arguments were set. The id is readable only after onCreate.
    accessoryId = getArguments() != null ? getArguments().getString(
        "ARG_ACCESSORY_ID") : null;
  }

  public String getAccessoryId3() {
    return accessoryId;
  }

  public String getAccessoryId() {
    return accessoryId;
  }

  /**
   * Declared here with the concrete type, so subclasses that extend this class raw still get
   * the settings view model's members.
   */
  @Override
  protected AccessorySettingsViewModel getViewModel() {
    return super.getViewModel();
  }
}
