package controller;

import com.garnelix.circle.domain.model.notifications.NotificationFilters;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

/**
 * Merges a notifications configuration received from the server into the cached one. The server
 * decides the switches, the frequency and the relevance level; the zone and subject selection is
 * kept on the phone, so the server's activity filter is replaced by the one derived from it.
 */
public class ConfigurationDiffer {

    /**
     * Writes the merge into current and returns true when current now differs from what the
     * server holds, so it has to be sent back. defaultFilters (may be null) are used when current
     * has no filter selection yet.
     */
    public boolean merge(NotificationsConfiguration current,
                         NotificationsConfiguration received,
                         NotificationFilters defaultFilters) {
        boolean modified = false;

        current.setEnabled(received.isEnabled());

        if (received.getBattery() != null) {
            if (current.getBattery() == null) {
                current.setBattery(received.getBattery());
            } else {
                current.getBattery().setEnabled(received.getBattery().isEnabled());
            }
        } else {
            modified |= current.getBattery() != null;
        }

        if (received.getDisconnect() != null) {
            if (current.getDisconnect() == null) {
                current.setDisconnect(received.getDisconnect());
            } else {
                current.getDisconnect().setEnabled(received.getDisconnect().isEnabled());
            }
        } else {
            modified |= current.getDisconnect() != null;
        }

        if (received.getCameraOnOffChanged() != null) {
            if (current.getCameraOnOffChanged() == null) {
                current.setCameraOnOffChanged(received.getCameraOnOffChanged());
            } else {
                current.getCameraOnOffChanged().setEnabled(received.getCameraOnOffChanged().isEnabled());
            }
        } else {
            modified |= current.getCameraOnOffChanged() != null;
        }

        if (received.getPrivacyModeChanged() != null) {
            if (current.getPrivacyModeChanged() == null) {
                current.setPrivacyModeChanged(received.getPrivacyModeChanged());
            } else {
                current.getPrivacyModeChanged().setEnabled(received.getPrivacyModeChanged().isEnabled());
            }
        } else {
            modified |= current.getPrivacyModeChanged() != null;
        }

        if (received.getAccessoryLocationChanged() != null) {
            if (current.getAccessoryLocationChanged() == null) {
                current.setAccessoryLocationChanged(received.getAccessoryLocationChanged());
            } else {
                current.getAccessoryLocationChanged().setEnabled(received.getAccessoryLocationChanged().isEnabled());
            }
        } else {
            modified |= current.getAccessoryLocationChanged() != null;
        }

        String receivedFilter = null;
        NotificationsConfiguration.Activity activity = received.getActivity();
        if (activity != null) {
            receivedFilter = activity.getFilter();
            if (current.getActivity() == null) {
                current.setActivity(activity);
            } else {
                current.getActivity().setEnabled(activity.isEnabled());
                current.getActivity().setFrequency(activity.getFrequency());
            }
            current.setRelevanceFilter(received.getRelevanceFilter());
        }

        // Rebuilds the derived filter from the kept selection, or from the defaults when none
        if (current.getFilters() == null && defaultFilters != null) {
            current.setFilters(defaultFilters);
        } else {
            current.setFilters(current.getFilters());
        }

        if (current.getActivity() != null) {
            String currentFilter = current.getActivity().getFilter();
            modified |= currentFilter == null ? receivedFilter != null : !currentFilter.equals(receivedFilter);
        }
        return modified;
    }
}
