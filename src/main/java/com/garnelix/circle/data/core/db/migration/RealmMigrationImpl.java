/*
 * Upgrades the Realm schema step by step according to the stored and target versions. When a
 * migration spans several versions, the checks run in order, so each one sees the schema the
 * previous step left.
 */
package com.garnelix.circle.data.core.db.migration;

import com.garnelix.circle.data.core.db.model.realm.PendingGeofenceStatus;
import com.garnelix.circle.data.network.location.model.DeviceLocationStatus;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class RealmMigrationImpl implements RealmMigration {

    @Override
    public void migrate(final DynamicRealm realm, final long oldVersion, final long newVersion) {
        RealmSchema schema = realm.getSchema();
        // The pending geofence table is created when the stored version is 5 or lower.
        if (oldVersion <= 5 && newVersion >= 6) {
            // accessoryId is the primary key, so at most one pending geofence status row exists
            // per accessory.
            schema.create(PendingGeofenceStatus.class.getSimpleName())
                    .addField("accessoryId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("accountId", String.class)
                    .addField("fenceStatus", Boolean.class);
        }

        // Unlike the first step, this one needs newVersion to be exactly 7. For example, 5 to 7
        // creates the pending table and then adds withinFenceLastModified, while 6 to 7 only adds
        // the field.
        if (oldVersion <= 6 && newVersion == 7) {
            schema.get(DeviceLocationStatus.class.getSimpleName())
                    .addField("withinFenceLastModified", String.class);
        }
    }
}
