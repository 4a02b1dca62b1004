/*
 * Maps the string resource id of an activity notification body to the TipOptions it targets.
 * Bodies naming only a person map to PERSON_ONLY, bodies naming only zones map to ZONE_ONLY, and
 * bodies naming a person with zones map to PERSON_ZONE. The table is filled once in the
 * constructor and only read afterwards.
 */
package app.notifications;

import com.garnelix.circle.R;

import java.util.HashMap;
import java.util.Map;

public class NotificationTargetMapper {

  Map<Integer, TipOptions> targetsById;

  public NotificationTargetMapper() {
    targetsById = new HashMap<>();
    targetsById.put(R.string.notification_activity_person_generic_body, TipOptions.PERSON_ONLY);
    targetsById.put(R.string.notification_activity_person_remainder_only_body, TipOptions.PERSON_ONLY);
    targetsById.put(R.string.notification_activity_one_zone_body, TipOptions.ZONE_ONLY);
    targetsById.put(R.string.notification_activity_one_zone_plus_remainder_body, TipOptions.ZONE_ONLY);
    targetsById.put(R.string.notification_activity_multiple_zones_including_remainder_body, TipOptions.ZONE_ONLY);
    targetsById.put(R.string.notification_activity_multiple_zones_excluding_remainder_body, TipOptions.ZONE_ONLY);
    targetsById.put(R.string.notification_activity_person_one_zone_body, TipOptions.PERSON_ZONE);
    targetsById.put(R.string.notification_activity_person_one_zone_plus_remainder_body, TipOptions.PERSON_ZONE);
    targetsById.put(R.string.notification_activity_person_multiple_zones_including_remainder_body, TipOptions.PERSON_ZONE);
    targetsById.put(R.string.notification_activity_person_multiple_zones_excluding_remainder_body, TipOptions.PERSON_ZONE);
  }

  public TipOptions targetFor(int stringId) {
    // Any id not put in the constructor gives null, so callers must handle an unmapped body.
    return targetsById.get(stringId);
  }
}
