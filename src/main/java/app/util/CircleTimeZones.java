package app.util;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Camera time zones, and the device's region for sign-up.
 */
public class CircleTimeZones {

    /**
     * Zones of the United States and Canada, where the marketing opt-in starts checked.
     */
    private static final List<String> MARKETING_TIME_ZONES = Collections.unmodifiableList(Arrays.asList(
            "America/New_York", "America/Detroit", "America/Indiana/Indianapolis", "America/Kentucky/Louisville",
            "America/Chicago", "America/Indiana/Knox", "America/Menominee", "America/North_Dakota/Center",
            "America/Denver", "America/Boise", "America/Phoenix", "America/Los_Angeles", "America/Anchorage",
            "America/Juneau", "America/Adak", "Pacific/Honolulu", "America/Puerto_Rico",
            "America/Toronto", "America/Montreal", "America/Halifax", "America/St_Johns", "America/Winnipeg",
            "America/Regina", "America/Edmonton", "America/Vancouver", "America/Whitehorse",
            "US/Eastern", "US/Central", "US/Mountain", "US/Pacific", "US/Alaska", "US/Hawaii",
            "Canada/Eastern", "Canada/Central", "Canada/Mountain", "Canada/Pacific", "Canada/Atlantic",
            "Canada/Newfoundland"));

    public static List<String> getMarketingTimeZones() {
        return MARKETING_TIME_ZONES;
    }

    public static List<String> getCircleTimeZones() {
        return MARKETING_TIME_ZONES;
    }

    /**
     * The camera's configured zone ID; the device's zone when the camera has none.
     */
    public static String getTimeZoneId(Accessory accessory) {
        String id = accessory != null && accessory.configuration != null ? accessory.configuration.getTimeZone() : null;
        return TextUtils.isEmpty(id) ? TimeZone.getDefault().getID() : id;
    }

    public static String timeZoneOf(Accessory accessory) {
        return getTimeZoneId(accessory);
    }

    public static String getAccessoryTimeZone(Accessory accessory) {
        return getTimeZoneId(accessory);
    }

    public static TimeZone getTimeZone(Accessory accessory) {
        return TimeZone.getTimeZone(getTimeZoneId(accessory));
    }

    public static TimeZone forAccessory(Accessory accessory) {
        return getTimeZone(accessory);
    }

    /**
     * The zone's long name in the current language, e.g. "Central European Standard Time".
     */
    public static String getDisplayName(Accessory accessory) {
        return getTimeZone(accessory).getDisplayName(false, TimeZone.LONG, Locale.getDefault());
    }

    /**
     * The country of the mobile network, else of the SIM; null without either.
     */
    public static String getCountryCode(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return null;
        }
        String code = telephonyManager.getNetworkCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = telephonyManager.getSimCountryIso();
        }
        return TextUtils.isEmpty(code) ? null : code;
    }
}
