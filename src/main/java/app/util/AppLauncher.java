/*
 * Opens an installed app by package name, or, when the app is missing, its store listing. The
 * listing falls back to a web URL opened in a custom tab. Control moves from launchApp to
 * openStoreListing to openWebUrl each time the earlier step cannot proceed.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import browser.CustomTabLauncher;

public class AppLauncher {

    public static void launchApp(Context context, String appPackage) {
        // Verify the app is installed
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
        // A null launch intent means the package is not installed or has no launchable activity.
        if (intent==null) {
            openStoreListing(context, appPackage);
            return;
        }

        // Start app
        context.startActivity(intent);
    }

    public static void openStoreListing(Context context, String appPackage) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe) {
            // When no app handles the market scheme, the same listing is opened as a web page
            // instead.
            openWebUrl(context, Uri.parse("https://play.google.com/store/apps/details?id="
                    + appPackage), true);
        }
    }

    public static boolean openWebUrl(Context context, Uri url, boolean preferInternalBrowser) {
        final CustomTabLauncher customTabLauncher = new CustomTabLauncher.CustomTabBuilder().build();
        customTabLauncher.launchUrl(context, url);
        // The result is true whatever happens in launchUrl.
        return true;
    }
}
