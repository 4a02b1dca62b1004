/*
 * Builds the error popup for smart locations and smart alerts, given as parsed header arrays. One
 * method picks the title resource and the other composes the body. The body joins each array's
 * names with commas and formats them into a one-name or many-name template chosen by count. It
 * puts the location part first and always ends with the check-settings line.
 */
package app.notifications;

import android.content.res.Resources;

import com.garnelix.circle.R;

public class SmartAlertsMessageBuilder {
    /**
     * Both arrays must be non-null here. Both non-empty gives the combined title, and only
     * locations gives the location title. Every other case, including both empty, gives the alerts
     * title.
     */
    public int selectErrorTitle(String[] smartLocationsHeaderParsed, String[] smartAlertsHeaderParsed) {
        if (smartLocationsHeaderParsed.length > 0 && smartAlertsHeaderParsed.length > 0) {
            return R.string.settings_smart_alerts_location_error_after_relogin_title;
        }

        if (smartLocationsHeaderParsed.length > 0) {
            return R.string.settings_smart_location_error_popup_title;
        }

        return R.string.settings_smart_alerts_error_after_relogin_title;
    }

    public StringBuilder buildErrorMessage(Resources resources, String[] smartLocationsHeaderParsed, String[] smartAlertsHeaderParsed) {
        StringBuilder smartLocations = joinNames(smartLocationsHeaderParsed);
        StringBuilder smartAlerts = joinNames(smartAlertsHeaderParsed);

        StringBuilder message = new StringBuilder();

        // This part is skipped when the joined names are empty. For example, {"Home","Office"}
        // becomes "Home, Office" inside the _2 template, because the length is 2.
        message.append(smartLocations.toString().isEmpty() ? "" : resources.getString(pickByCount(smartLocationsHeaderParsed, R.string.settings_smart_location_error_after_upgrade_1, R.string.settings_smart_location_error_after_upgrade_2), smartLocations.toString()));

        // the line break only separates the two parts when both are present
        String separator = smartLocations.toString().isEmpty() ? "" : "\n";


        message.append(smartAlerts.toString().isEmpty() ? "" : separator + resources.getString(pickByCount(smartAlertsHeaderParsed, R.string.settings_smart_alerts_error_after_upgrade_1, R.string.settings_smart_alerts_error_after_upgrade_2), smartAlerts.toString()));

        // This break is added even when both parts are empty, so the message then starts with an
        // empty line.
        message.append("\n");

        message.append(resources.getString(R.string.settings_smart_alerts_location_error_check_settings));
        return message;
    }

    /**
     * A null array yields an empty builder instead of throwing. buildErrorMessage then skips that
     * part and never calls pickByCount on the null array.
     */
    public StringBuilder joinNames(String[] headerParsed) {
        StringBuilder names = new StringBuilder();
        if (headerParsed == null) {
            return names;
        }

        for (int i = 0; i < headerParsed.length; i++) {
            names.append(i == 0 ? "" : ", ").append(headerParsed[i]);
        }
        return names;
    }

    /**
     * A length of 0 or 1 picks more0, and anything above 1 picks more1.
     */
    private int pickByCount(String[] array, int more0, int more1) {
        return array.length > 1 ? more1 : more0;
    }
}
