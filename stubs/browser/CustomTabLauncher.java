package browser;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * androidx.browser.customtabs.CustomTabsIntent under a renamed name (wraps one): launch and launchUrl
 * open the page; CustomTabBuilder is its Builder (build or create).
 */
public class CustomTabLauncher {
    private final CustomTabsIntent intent;

    CustomTabLauncher(CustomTabsIntent intent) {
        this.intent = intent;
    }

    public void launch(Context context, Uri url) {
        intent.launchUrl(context, url);
    }

    public void launchUrl(Context context, Uri url) {
        intent.launchUrl(context, url);
    }

    public static class CustomTabBuilder {
        private final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        public CustomTabLauncher build() {
            return new CustomTabLauncher(builder.build());
        }

        public CustomTabLauncher create() {
            return build();
        }
    }
}
