/*
 * Bundles an accessory's id with its plan id, the plan's last-update time and its entity settings,
 * and lets the bundle pass through an Android Parcel. The nested Validator checks that the bundle
 * is complete and tells whether a given plan id and update time differ from the stored ones. An
 * incomplete bundle always counts as changed.
 */
package com.garnelix.circle.domain.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnelix.circle.data.network.settings.model.AccessoryStaticSettings;
import com.garnelix.circle.data.network.settings.model.EntitySettings;

import org.joda.time.DateTime;

public class AccessoryPlanSettings implements Parcelable {
    private static final long FAKE_LAST_TIME_UPDATED_PLAN = 0;
    private static final String FAKE_PLAN_ID = "fake plan id";

    public static final Parcelable.Creator<AccessoryPlanSettings> CREATOR = new Parcelable.Creator<AccessoryPlanSettings>() {
        public AccessoryPlanSettings createFromParcel(Parcel source) {
            return new AccessoryPlanSettings(source);
        }

        public AccessoryPlanSettings[] newArray(int size) {
            return new AccessoryPlanSettings[size];
        }
    };
    private String accessoryId;
    private String planId;
    private DateTime planLastUpdated;
    private EntitySettings entitySettings;

    public AccessoryPlanSettings(String accessoryId, String planId, DateTime planLastUpdated, EntitySettings entitySettings) {
        this.accessoryId = accessoryId;
        this.planId = planId;
        this.planLastUpdated = planLastUpdated;
        this.entitySettings = entitySettings;
    }

    /**
     * Builds settings for an accessory that has none yet: an empty AccessoryStaticSettings inside
     * fresh EntitySettings, the fixed FAKE_PLAN_ID, and a DateTime at 0 ms since the epoch in the
     * default zone. Every field isValid checks is therefore non-null.
     */
    public static AccessoryPlanSettings createDefault(String accessoryId) {
        EntitySettings entitySettings = new EntitySettings();
        entitySettings.staticSettings = new AccessoryStaticSettings();
        return new AccessoryPlanSettings(accessoryId, FAKE_PLAN_ID, new DateTime(FAKE_LAST_TIME_UPDATED_PLAN), entitySettings);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order; swapping any two writes makes
        // the reads pick up the wrong values.
        dest.writeString(this.accessoryId);
        dest.writeString(this.planId);
        dest.writeParcelable(this.entitySettings, flags);
        // DateTime goes in as a Serializable rather than as plain millis, so its zone and
        // chronology travel with it.
        dest.writeSerializable(this.planLastUpdated);
    }

    protected AccessoryPlanSettings(Parcel in) {
        this.accessoryId = in.readString();
        this.planId = in.readString();
        this.entitySettings = in.readParcelable(EntitySettings.class.getClassLoader());
        this.planLastUpdated = (DateTime) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccessoryId() {
        return accessoryId;
    }

    public EntitySettings getEntitySettings() {
        return entitySettings;
    }

    public String getPlanId() {
        return planId;
    }

    public DateTime getPlanLastUpdated() {
        return planLastUpdated;
    }

    @Override
    public String toString() {
        return "AccessoryPlanSettings{" +
                "accessoryId='" + accessoryId + '\'' +
                ", planId='" + planId + '\'' +
                ", planLastUpdated=" + planLastUpdated +
                ", entitySettings=" + entitySettings +
                '}';
    }

    public static class Validator {
        public Validator() {
        }

        /**
         * Returns true when ps fails isValid, or when its plan id or update time differs from the
         * given ones. isValid runs first, so the getters after it are non-null, and a null planId
         * always counts as a change. Joda's equals also compares chronology, so the same instant
         * in another zone counts as changed.
         */
        boolean isPlanChanged(AccessoryPlanSettings ps, String planId, DateTime planLastUpdated) {
            return !isValid(ps)
                    || !ps.getPlanId().equals(planId)
                    || !ps.getPlanLastUpdated().equals(planLastUpdated);
        }

        public boolean isValid(AccessoryPlanSettings ps) {
            return ps != null
                    && ps.getPlanId() != null
                    && ps.getPlanLastUpdated() != null
                    && ps.getEntitySettings() != null;
        }
    }
}
