package app.planmodel;

import com.garnelix.circle.domain.model.activity.SupportedPlanFeatures;

/**
 * Mutable holder for one setting entry together with the plan features it belongs to.
 */
public class DeviceSettingsSnapshot {

  public String key;
  public String value;
  public boolean enabled;
  public int index;
  public String argument;

  public SupportedPlanFeatures planFeatures = new SupportedPlanFeatures();

  public DeviceSettingsSnapshot() {

  }

  /**
   * Copy constructor. planFeatures is shared, not cloned, so changes to it show in both snapshots.
   */
  public DeviceSettingsSnapshot(DeviceSettingsSnapshot source) {
    this.key = source.key;
    this.value = source.value;
    this.enabled = source.enabled;
    this.index = source.index;
    this.argument = source.argument;
    this.planFeatures = source.planFeatures;
  }
}
