package util;

import app.util.AppUtils;

/**
 * The app's version against the minimum the service asks for.
 */
public class VersionUtils {

    public static String getAppVersion() {
        return AppUtils.getAppVersion();
    }

    /**
     * True when version is the same as or newer than minimum, so the app passes a minimum-version
     * check at exactly the minimum. A missing minimum passes; a missing version does not.
     */
    public static boolean isVersionNewerThan(String version, String minimum) {
        if (minimum == null || minimum.trim().isEmpty()) {
            return true;
        }
        if (version == null) {
            return false;
        }
        return !AppUtils.isVersionNewerThan(minimum, version);
    }
}
