package app.hint;

import android.graphics.Rect;

/**
 * Implemented by hint views so a hint can read the view's bounds.
 */
public interface RectProvider {

    /**
     * fill given rect with provider rect params
     *
     * @return false if rect is not defined
     */
    boolean fillRect(Rect r);

}
