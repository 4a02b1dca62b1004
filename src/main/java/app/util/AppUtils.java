package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.garnelix.circle.CircleClientApplication;

import logging.Logger2;

/**
 * Facts about this app and the device it runs on.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Screens whose shortest side is at least this many dp count as tablets.
     */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private static final String MARKET_URI = "market://details?id=";
    private static final String WEB_MARKET_URI = "https://play.google.com/store/apps/details?id=";

    /**
     * The installed version name, or null before the application exists or when the package
     * manager does not know this package.
     */
    public static String getAppVersion() {
        Context context = CircleClientApplication.getInstance();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.tag(TAG).logException(e);
            return null;
        }
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /**
     * Amazon devices have no Google services, so push and geofencing are not offered on them.
     */
    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True when first is strictly newer than second. Versions are compared number by number
     * ("1.10" is newer than "1.9"); a missing part counts as 0, and the text after a part's leading
     * digits is ignored. A null on either side is never newer.
     */
    public static boolean isVersionNewerThan(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        return compareVersions(first, second) > 0;
    }

    /**
     * True when the required version is newer than the installed one.
     */
    public static boolean isNewerVersion(String requiredVersion, String installedVersion) {
        return isVersionNewerThan(requiredVersion, installedVersion);
    }

    static int compareVersions(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        int length = Math.max(a.length, b.length);
        for (int i = 0; i < length; i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /**
     * Opens this app's page in the store app.
     */
    public static Intent getAppMarketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + context.getPackageName()));
    }

    /**
     * Opens this app's store page in a browser, for devices without the store app.
     */
    public static Intent getAppWebMarketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_MARKET_URI + context.getPackageName()));
    }
}
