/*
 * Bundles a geofence point name and flag with a NotificationsConfiguration and exposes per-type
 * on/off flags. The geofence name and flag are stored in fields, while the general flag, the
 * motion, connection, battery, camera on/off and privacy mode flags, and the frequency are read
 * from the configuration and its sections on each call.
 */
package com.garnelix.circle.domain.model.notifications;

public class NotificationsData {

    private final String geoFencePointName;
    private final boolean isGeoFenceOn;
    private final NotificationsConfiguration notificationsConfiguration;

    public NotificationsData(final String geoFencePointName, final boolean isGeoFenceOn, final NotificationsConfiguration notificationsConfiguration) {
        // A null name is stored as an empty string, so getGeoFencePointName never returns null.
        this.geoFencePointName = geoFencePointName != null ? geoFencePointName : "";
        this.isGeoFenceOn = isGeoFenceOn;
        // Stored without a null check, so every getter that reads the configuration, and toString,
        // needs a non-null value here.
        this.notificationsConfiguration = notificationsConfiguration;
    }

    public String getGeoFencePointName() {
        return geoFencePointName;
    }

    public boolean isGeneralOn() {
        return notificationsConfiguration.isEnabled();
    }

    public boolean isGeoFenceOn() {
        return isGeoFenceOn;
    }

    public boolean isMotionOn() {
        // Motion is read from the configuration's activity section.
        return notificationsConfiguration.getActivity().isEnabled();
    }

    public boolean isConnectionOn() {
        // Connection is read from the disconnect section.
        return notificationsConfiguration.getDisconnect().isEnabled();
    }

    public boolean isBatteryOn() {
        return notificationsConfiguration.getBattery().isEnabled();
    }

    public boolean isCameraOnOffChangedOn() {
        return notificationsConfiguration.getCameraOnOffChanged().isEnabled();
    }

    public boolean isPrivacyModeChangedOn() {
        return notificationsConfiguration.getPrivacyModeChanged().isEnabled();
    }

    public int getNotificationFrequency() {
        // The frequency comes from the activity section, the same one that backs isMotionOn.
        return notificationsConfiguration.getActivity().getFrequency();
    }

    public NotificationsConfiguration getNotificationsConfiguration() {
        return notificationsConfiguration;
    }

    @Override
    public String toString() {
        // Only five flags are printed; camera, privacy mode and frequency are not included.
        return "isGeneralOn: " + isGeneralOn() + "\n" +
                "isGeoFenceOn: " + isGeoFenceOn() + "\n" +
                "isMotionOn: " + isMotionOn() + "\n" +
                "isConnectionOn: " + isConnectionOn() + "\n" +
                "isBatteryOn: " + isBatteryOn();
    }
}
