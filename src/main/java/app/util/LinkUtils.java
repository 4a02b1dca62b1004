/*
 * Rewrites a TextView's text so its links keep working but are drawn without an underline.
 */
package app.util;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 *
 * Allows to remove the ugly underlines from TextViews with links
 */
public
class LinkUtils
{
    public static
    void removeLinkUnderlines( TextView textView )
    {
        SpannableString spannable = new SpannableString( textView.getText() );
        URLSpan[] spans = spannable.getSpans( 0, spannable.length(), URLSpan.class );
        for ( URLSpan span : spans ) {
            // The bounds are read before removeSpan, because a removed span no longer reports a
            // start or an end.
            int start = spannable.getSpanStart( span );
            int end = spannable.getSpanEnd( span );
            spannable.removeSpan( span );
            span = new NoUnderlineUrlSpan( span.getURL() );
            // The replacement keeps the same URL and range, so tapping still opens the same link.
            spannable.setSpan( span,
                               start,
                               end,
                               0 );
        }
        textView.setText( spannable );
    }

    private static
    class NoUnderlineUrlSpan
            extends URLSpan
    {
        @Override public
        void updateDrawState( TextPaint ds )
        {
            // super sets the link colour and underline first, so underline must be turned off
            // afterwards for it to take effect.
            super.updateDrawState( ds );
            ds.setUnderlineText( false );
        }

        NoUnderlineUrlSpan( String url )
        {
            super( url );
        }
    }
}
