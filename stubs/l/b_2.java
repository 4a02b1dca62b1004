package l;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Alias of androidx.browser.customtabs.CustomTabsIntent under its renamed name (the real class is final,
 * so this wraps one): a(context, uri) is launchUrl; a_2 is its Builder, a() being build().
 */
public class b_2 {
    private final CustomTabsIntent intent;

    b_2(CustomTabsIntent intent) {
        this.intent = intent;
    }

    public void a(Context context, Uri url) {
        intent.launchUrl(context, url);
    }

    public static class a_2 {
        private final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        public b_2 a() {
            return new b_2(builder.build());
        }
    }
}
