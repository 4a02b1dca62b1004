/*
 * Carries the data of one app event as a map from a fixed set of keys to untyped values. The map
 * is filled through a chained builder and read back through typed getters. The builder is an inner
 * class bound to a fresh payload, so every set call writes straight into that payload's map, and
 * build hands back the same object rather than a copy. Getters cast whatever is stored under their
 * key, so the type a reader expects must match the type the producer put.
 */
package app.event;

import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;
import com.garnelix.circle.domain.model.activity.GeneralActivities;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import util.ProgressPair;
import controller.StreamPresenter;

public class EventPayload {
    /**
     * Holds at most one value per key, and a second put under the same key replaces the first.
     * HashMap accepts null values, so through getValue an absent key and a stored null read the
     * same.
     */
    private HashMap<PayloadKey, Object> values = new HashMap<PayloadKey, Object>();

    /**
     * The enum does not fix any value type. A typed getter decides that where one exists, and keys
     * without a getter are read through getValue.
     */
    public enum PayloadKey {
        TYPE,
        SIGNATURE,
        CAMERA_NAME,
        PTS,
        EVENT,
        ACCESSORY_ID,
        IS_ACCESSORY_EXISTS,
        IS_STREAM_OFF,
        IS_OFFLINE,
        TIMEZONE_ID,
        ACCESSORIES,
        ACCESSORY,
        ACCESSORY_FRAME,
        ACCESSORY_ON_BOARDING_INFO,
        IS_BATTERY_CHARGING,
        BATTERY_LEVEL,
        PREFERENCES,
        IS_RELEASE_PLAYER,
        ACCESSORIES_COUNT,
        IS_PAID,
        IS_TRIAL,
        EXPIRATION_DATE,
        DATE_TIME_ZONE,
        DAYS_COUNT,
        SUMMARY_ID,
        IS_CONNECT_CAMERA,
        REQUEST_TYPE,
        SETTINGS_REQUEST_STATUS,
        CONFIGURATION_CHANGE,
        SERVICE_VERSION,
        IS_ACCESSORY_RESET,
        LOGI_ERROR,
        FILTERS,
        DIALOG,
        SUMMARY_START_TIME,
        USER_TRIGGERED_START_VIDEO,
        ZONES,
        ACCESSORY_PLAN,
        MEDIA_MAP,
        NOTIFICATION_FILTERS,
        PLAYER_PROGRESS,
        ACCESSORY_CONFIG_CHANGES,
        ACTIVITIES,
        IS_TOKEN_WAS_UPDATED,
        ACCESSORY_LOCATION
    }

    /**
     * Not static, so each builder is tied to the payload it was created with; the private
     * constructor leaves builder() as the only way to get one.
     */
    public class Builder {
        private Builder() {
        }

        /**
         * Returns the enclosing payload itself, so calls made on the builder after build still
         * change the returned payload.
         */
        public EventPayload build() {
            return EventPayload.this;
        }

        public Builder setType(EventType type) {
            EventPayload.this.values.put(PayloadKey.TYPE, type);
            return this;
        }

        /**
         * Accepts any key and any value with no type check, so a mismatch only shows up as a
         * ClassCastException in the matching getter.
         */
        public Builder set(PayloadKey key, Object value) {
            EventPayload.this.values.put(key, value);
            return this;
        }

        public Builder setSignature(String signature) {
            EventPayload.this.values.put(PayloadKey.SIGNATURE, signature);
            return this;
        }

        public Builder type(EventType type) {
            return setType(type);
        }

        public Builder put(PayloadKey key, Object value) {
            return set(key, value);
        }

        /**
         * The request id is carried as the signature, which QueryClient matches to its listener.
         */
        public Builder setId(String requestId) {
            return setSignature(requestId);
        }
    }

    /**
     * Creates the empty payload first, then binds a new builder to it with the qualified
     * inner-class creation syntax.
     */
    public static Builder builder() {
        return new EventPayload().new Builder();
    }

    /**
     * Unboxes the stored Boolean, so calling this when IS_ACCESSORY_EXISTS was never set throws
     * NullPointerException instead of returning false; the same holds for the other boolean
     * getters below.
     */
    public boolean isAccessoryExists() {
        return (boolean) values.get(PayloadKey.IS_ACCESSORY_EXISTS);
    }

    public boolean isAccessoryReset() {
        return (boolean) values.get(PayloadKey.IS_ACCESSORY_RESET);
    }

    public boolean isConnectCamera() {
        return (boolean) values.get(PayloadKey.IS_CONNECT_CAMERA);
    }

    public boolean isOffline() {
        return (boolean) values.get(PayloadKey.IS_OFFLINE);
    }

    public boolean isStreamOff() {
        return (boolean) values.get(PayloadKey.IS_STREAM_OFF);
    }

    public Object getValue(PayloadKey key) {
        return values.get(key);
    }

    /**
     * The generic cast is unchecked: a List of another element type passes here and fails only
     * when an element is used as an Accessory.
     */
    public List<Accessory> getAccessories() {
        return (List<Accessory>) values.get(PayloadKey.ACCESSORIES);
    }

    public Accessory getAccessory() {
        return (Accessory) values.get(PayloadKey.ACCESSORY);
    }

    public Bitmap getAccessoryFrame() {
        return (Bitmap) values.get(PayloadKey.ACCESSORY_FRAME);
    }

    public String getAccessoryId() {
        return (String) values.get(PayloadKey.ACCESSORY_ID);
    }

    public AccessoryPlanSettings getAccessoryPlan() {
        return (AccessoryPlanSettings) values.get(PayloadKey.ACCESSORY_PLAN);
    }

    public GeneralActivities getActivities() {
        return (GeneralActivities) values.get(PayloadKey.ACTIVITIES);
    }

    public String getCameraName() {
        return (String) values.get(PayloadKey.CAMERA_NAME);
    }

    public DateTimeZone getDateTimeZone() {
        return (DateTimeZone) values.get(PayloadKey.DATE_TIME_ZONE);
    }

    /**
     * Unboxing cast that needs an Integer under DAYS_COUNT: an absent key throws
     * NullPointerException, and a Long throws ClassCastException.
     */
    public int getDaysCount() {
        return (int) values.get(PayloadKey.DAYS_COUNT);
    }

    public AlertDialog getDialog() {
        return (AlertDialog) values.get(PayloadKey.DIALOG);
    }

    public LogiError getLogiError() {
        return (LogiError) values.get(PayloadKey.LOGI_ERROR);
    }

    public Object getEvent() {
        return values.get(PayloadKey.EVENT);
    }

    public DateTime getExpirationDate() {
        return (DateTime) values.get(PayloadKey.EXPIRATION_DATE);
    }

    public AccessoryMediaMap getMediaMap() {
        return (AccessoryMediaMap) values.get(PayloadKey.MEDIA_MAP);
    }

    public ApplicationPreferences getPreferences() {
        return (ApplicationPreferences) values.get(PayloadKey.PREFERENCES);
    }

    public ProgressPair<Double, Double> getPlayerProgress() {
        return (ProgressPair<Double, Double>) values.get(PayloadKey.PLAYER_PROGRESS);
    }

    /**
     * Needs a Long under PTS. An Integer, such as one boxed from an int literal like 5, fails the
     * cast with ClassCastException, and an absent key throws NullPointerException.
     */
    public long getPts() {
        return (long) values.get(PayloadKey.PTS);
    }

    public StreamPresenter.UpdateType getRequestType() {
        return (StreamPresenter.UpdateType) values.get(PayloadKey.REQUEST_TYPE);
    }

    public String getServiceVersion() {
        return (String) values.get(PayloadKey.SERVICE_VERSION);
    }

    /**
     * Reads the same slot that the builder's setSignature and setId fill.
     */
    public String getSignature() {
        return (String) getValue(PayloadKey.SIGNATURE);
    }

    public String getSummaryId() {
        return (String) values.get(PayloadKey.SUMMARY_ID);
    }

    public DateTime getSummaryStartTime() {
        return (DateTime) values.get(PayloadKey.SUMMARY_START_TIME);
    }

    public String getTimezoneId() {
        return (String) values.get(PayloadKey.TIMEZONE_ID);
    }

    public EventType getType() {
        return (EventType) values.get(PayloadKey.TYPE);
    }
}
