package app.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a view's padding, and optionally its bottom margin, across the view being recreated. The
 * padding is taken when the view is detached and given back to the next view attached; the bottom
 * margin, once set, is applied on every attach.
 */
public class ViewPaddingHelper<V extends View> implements ScrollStateHolder<V> {

    private int[] padding;
    private Integer bottomMargin;

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void attach(V view) {
        restore(view);
        if (bottomMargin != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.bottomMargin = bottomMargin;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void detach(V view) {
        save(view);
    }

    @Override
    public void save(V view) {
        if (view == null) {
            return;
        }
        padding = new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
    }

    @Override
    public void restore(V view) {
        if (view == null || padding == null) {
            return;
        }
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }
}
