package tabs;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/** androidx.browser.customtabs.CustomTabsIntent under a renamed name (wraps one): launch is launchUrl. */
public class CustomTabIntent {
    private final CustomTabsIntent intent;

    CustomTabIntent(CustomTabsIntent intent) {
        this.intent = intent;
    }

    public void launch(Context context, Uri url) {
        intent.launchUrl(context, url);
    }

    /**
     * Unlike CustomTabsIntent.Builder, it has no setters; build gives default options.
     */
    public static class Builder {
        private final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        public CustomTabIntent build() {
            return new CustomTabIntent(builder.build());
        }
    }
}
