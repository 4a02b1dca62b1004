/*
 * Holds one accessory's notification settings: an overall switch, a revision, one enable object
 * per event category, and an activity section whose filter string is derived rather than set
 * directly. The filter comes from NotificationFilterSerializer, using the relevance level plus the
 * transient filters, zones and subjects. setActivity, setFilters and setRelevanceFilter recompute
 * it. setZones and setSubjects do not, so they must be called before one of those setters for the
 * string to include zone and subject clauses.
 */
package com.garnelix.circle.domain.model.notifications;

import java.util.Map;

public class NotificationsConfiguration {

    /**
     * The latest revision of the notification configuration.
     **/
    private static final int LATEST_REVISION = 3;
    /**
     * updateFrequencyIfObsolete replaces the value 0 with 1; every other frequency is left as is.
     */
    private static final int FREQUENCY_ALWAYS_OBSOLETE_VALUE = 0;
    private static final int FREQUENCY_ALWAYS_ACTUAL_VALUE = 1;

    private String accessoryId;
    private int revision;
    private boolean enabled;

    /**
     * One enable wrapper per event category; create fills all of them, while the constructors
     * leave them null.
     */
    private Battery battery;
    private CameraOnOffChanged cameraOnOffChanged;
    private Activity activity;
    private Disconnect disconnect;
    private PrivacyModeChanged privacyModeChanged;
    private AccessoryLocationChanged accessoryLocationChanged;

    /**
     * transient keeps these out of Gson and Java serialization; they serve only as inputs for the
     * derived filter string.
     */
    private transient NotificationFilters filters;
    private transient Zones zones;
    private transient Subjects subjects;

    /**
     * Every type read here must have a non-null entry in settings, since each Boolean is unboxed;
     * REGISTRATION is not read. relevanceFilter must be an exact RelevanceLevel name or valueOf
     * throws IllegalArgumentException, and null falls back to ALL.
     */
    public static NotificationsConfiguration create(String deviceId,
                                                    Map<NotificationType, Boolean> settings,
                                                    int frequency,
                                                    String relevanceFilter,
                                                    int revision) {

        NotificationsConfiguration configuration = new NotificationsConfiguration(revision);
        configuration.setAccessoryId(deviceId);
        // The ALL entry sets the overall switch, separate from the per-category switches below.
        configuration.setEnabled(settings.get(NotificationType.ALL));

        RelevanceLevel relevanceLevel = relevanceFilter != null
                ? RelevanceLevel.valueOf(relevanceFilter)
                : RelevanceLevel.ALL;
        // setActivity computes the filter at once. Filters, zones and subjects are still null
        // here, so it holds only the relevance clause, for example "(relevanceLevel >= 1)" for
        // HIGH.
        configuration.setActivity(new Activity(settings.get(NotificationType.MOTION), frequency, relevanceLevel));
        configuration.setBattery(new Battery(settings.get(NotificationType.BATTERY)));
        configuration.setDisconnect(new Disconnect(settings.get(NotificationType.CONNECTION)));
        configuration.setCameraOnOffChanged(new CameraOnOffChanged(settings.get(NotificationType.ON_OFF)));
        configuration.setPrivacyModeChanged(new PrivacyModeChanged(settings.get(NotificationType.PRIVACY_MODE)));
        configuration.setAccessoryLocationChanged(new AccessoryLocationChanged(settings.get(NotificationType.LOCATION_CHANGED)));

        return configuration;
    }

    /**
     * Rewrites activity.filter from the current state; does nothing until an activity exists.
     */
    private void onFilterComponentChanged() {

        if (activity != null) {
            activity.filter = NotificationFilterSerializer.serialize(
                    getRelevanceFilter(),
                    filters,
                    zones,
                    subjects);
        }
    }

    /**
     * A configuration built with no arguments starts at the latest revision.
     */
    public NotificationsConfiguration() {
        this(LATEST_REVISION);
    }

    public NotificationsConfiguration(int revision) {
        this.revision = revision;
    }

    public String getAccessoryId() {
        return accessoryId;
    }

    public AccessoryLocationChanged getAccessoryLocationChanged() {
        return accessoryLocationChanged;
    }

    public Activity getActivity() {
        return activity;
    }

    public Battery getBattery() {
        return battery;
    }

    public CameraOnOffChanged getCameraOnOffChanged() {
        return cameraOnOffChanged;
    }

    public Disconnect getDisconnect() {
        return disconnect;
    }

    /**
     * Reads activity directly, so an activity must have been set first.
     */
    public String getFilter() {
        return activity.filter;
    }

    public NotificationFilters getFilters() {
        return filters;
    }

    public PrivacyModeChanged getPrivacyModeChanged() {
        return privacyModeChanged;
    }

    public int getRevision() {
        return revision;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Any other revision value returns false; setLatestRevision overwrites it.
     */
    public boolean isLatestRevision() {
        return this.revision == LATEST_REVISION;
    }

    public void setAccessoryId(String deviceId) {
        this.accessoryId = deviceId;
    }

    public void setAccessoryLocationChanged(AccessoryLocationChanged accessoryLocationChanged) {
        this.accessoryLocationChanged = accessoryLocationChanged;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        onFilterComponentChanged();
    }

    public void setBattery(Battery battery) {
        this.battery = battery;
    }

    public void setCameraOnOffChanged(CameraOnOffChanged cameraOnOffChanged) {
        this.cameraOnOffChanged = cameraOnOffChanged;
    }

    public void setDisconnect(Disconnect disconnect) {
        this.disconnect = disconnect;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFilters(NotificationFilters filters) {
        this.filters = filters;
        // Recomputes the filter with whatever zones and subjects are set at this moment.
        onFilterComponentChanged();
    }

    public void setLatestRevision() {
        this.revision = LATEST_REVISION;
    }

    public void setPrivacyModeChanged(PrivacyModeChanged privacyModeChanged) {
        this.privacyModeChanged = privacyModeChanged;
    }

    /**
     * Ignored before an activity exists, because the level lives inside Activity.
     */
    public void setRelevanceFilter(RelevanceLevel relevanceLevel) {
        if (activity != null) {
            this.activity.relevanceFilter = relevanceLevel;
            onFilterComponentChanged();
        }
    }

    public enum RelevanceLevel {
        ALL, HIGH
    }

    /**
     * Each category class from here on wraps a single enabled flag.
     */
    public static class AccessoryLocationChanged {
        private boolean enabled;

        public AccessoryLocationChanged(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The outer class writes filter and relevanceFilter directly; Activity offers no setter for
     * them, and its constructor is package-private.
     */
    public static class Activity {
        private String filter;

        private RelevanceLevel relevanceFilter;

        private boolean enabled;
        private int frequency;

        Activity(boolean enabled, int frequency, RelevanceLevel relevanceLevel) {
            this.enabled = enabled;
            this.frequency = frequency;
            this.relevanceFilter = relevanceLevel;
        }

        public String getFilter() {
            return this.filter;
        }

        public int getFrequency() {
            return frequency;
        }

        public boolean isEnabled() {
            return this.enabled;
        }


        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }
    }

    public static class Battery {
        private boolean enabled;

        public Battery(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class CameraOnOffChanged {
        private boolean enabled;

        public CameraOnOffChanged(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class Disconnect {
        private boolean enabled;

        public Disconnect(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Does not refresh the filter; set zones and subjects before setFilters, setActivity or
     * setRelevanceFilter.
     */
    public void setSubjects(Subjects subjects) {
        this.subjects = subjects;
    }

    public void setZones(Zones zones) {
        this.zones = zones;
    }

    public Zones getZones() {
        return zones;
    }

    public Subjects getSubjects() {
        return subjects;
    }

    /**
     * Falls back to ALL when there is no activity or no level, so the serializer then emits no
     * relevance clause.
     */
    public RelevanceLevel getRelevanceFilter() {
        return activity == null || activity.relevanceFilter == null
                ? RelevanceLevel.ALL : activity.relevanceFilter;
    }

    public static class PrivacyModeChanged {
        private boolean enabled;

        public PrivacyModeChanged(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public void updateFrequencyIfObsolete() {
        // Requires an activity. Example: frequency 0 becomes 1, while 2 stays 2.
        if(getActivity().getFrequency() == FREQUENCY_ALWAYS_OBSOLETE_VALUE) {
            getActivity().setFrequency(FREQUENCY_ALWAYS_ACTUAL_VALUE);
        }
    }
}
