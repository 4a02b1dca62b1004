/*
 * Decides whether the installed YouTube app meets a minimum version by reading its versionName
 * from the package manager.
 */
package app.video;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util.AppUtils;

public class YouTubeAppChecker {

    private final String requiredVersion = "4.2.16";
    private final String packageName = "com.google.android.youtube";

    public YouTubeAppChecker() {
    }

    boolean isYouTubeSupported(Context context) {
        boolean supported;
        try {

            int flags = 0;
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, flags);
            String installedVersion = pkgInfo.versionName;
            // Supported is the negation of AppUtils.isNewerVersion(requiredVersion,
            // installedVersion); an app that is not installed throws NameNotFoundException and
            // counts as unsupported.
            supported = !AppUtils.isNewerVersion(requiredVersion, installedVersion);
        } catch (PackageManager.NameNotFoundException e) {
            supported = false;
        }
        return supported;
    }
}
