/*
 * Realm migration step that adds a long lastTimePoll property to the ConfigurationChange object
 * schema, but only when the stored schema is at version 2 and the guard on that name is false;
 * newVersion is never read.
 */
package com.garnelix.circle.data.core.db.migration;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Adds the {@code lastTimePoll} field to {@link ConfigurationChange} when migrating from schema version 2.
 */
public class LastTimePollMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.k();
        // This is an exact match, so a database already at version 3 gets nothing from this step.
        if (oldVersion == 2) {
            // The schema is fetched by the simple class name, so it follows any rename of
            // ConfigurationChange.
            RealmObjectSchema configurationSchema = schema.a(ConfigurationChange.class.getSimpleName());
            if (!configurationSchema.c("lastTimePoll")) {
                configurationSchema
                        .a("lastTimePoll", long.class);
            }
        }
    }

}
