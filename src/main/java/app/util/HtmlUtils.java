package app.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    /**
     * Styled text from HTML markup, such as a string resource with tags.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
