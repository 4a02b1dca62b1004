/*
 * Carries an accessory ID through the fragment's argument Bundle: setAccessoryId replaces any
 * existing arguments with a Bundle holding the ID under ARG_ACCESSORY_ID, and onCreate reads it
 * back, leaving null when no arguments were set.
 */
package app.settings;

import android.os.Bundle;

import app.presenter.BasePresenter;

@Deprecated
public abstract class LegacyAccessoryFragment<T extends BasePresenter> extends
    ViewModelFragment<T> {

  private String accessoryId;

  void setAccessoryId(String id) {
    Bundle bundle = new Bundle();
    bundle.putString("ARG_ACCESSORY_ID", id);
    setArguments(bundle);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    accessoryId = getArguments() != null ? getArguments().getString(
        "ARG_ACCESSORY_ID") : null;
  }

  public String getAccessoryId2() {
    return accessoryId;
  }

  public String getAccessoryId() {
    return accessoryId;
  }
}
