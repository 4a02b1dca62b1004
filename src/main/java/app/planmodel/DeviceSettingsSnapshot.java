package app.planmodel;

import com.garnelix.circle.domain.model.activity.SupportedPlanFeatures;

/**
 * Mutable parameters of one activities request, together with the plan features that decide
 * which object kinds are asked for.
 */
public class DeviceSettingsSnapshot {

  public String accessoryId;
  public String startTime;
  public boolean reverse;
  public int limit;
  public String filters;

  public SupportedPlanFeatures planFeatures = new SupportedPlanFeatures();

  public DeviceSettingsSnapshot() {

  }

  /**
   * Copy constructor. planFeatures is shared, not cloned, so changes to it show in both snapshots.
   */
  public DeviceSettingsSnapshot(DeviceSettingsSnapshot source) {
    this.accessoryId = source.accessoryId;
    this.startTime = source.startTime;
    this.reverse = source.reverse;
    this.limit = source.limit;
    this.filters = source.filters;
    this.planFeatures = source.planFeatures;
  }
}
