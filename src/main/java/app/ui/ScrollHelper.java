package app.ui;

import androidx.core.widget.NestedScrollView;

import app.view.ScrollStateHolder;

/**
 * Follows a NestedScrollView: tells its listener whether the content is at its top after each
 * scroll, and keeps the scroll position while the view is recreated.
 */
public class ScrollHelper implements ScrollStateHolder<NestedScrollView> {

    public interface ScrollListener {
        void onScrollChanged(boolean atTop);
    }

    private NestedScrollView scrollView;
    private ScrollListener listener;
    private int savedScrollY = -1;

    private final NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            notifyListener();
        }
    };

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void attach(NestedScrollView view) {
        scrollView = view;
        view.setOnScrollChangeListener(scrollChangeListener);
        restore(view);
    }

    @Override
    public void detach(NestedScrollView view) {
        save(view);
        if (view != null) {
            view.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        }
        if (scrollView == view) {
            scrollView = null;
        }
    }

    /**
     * Reports the current position again, for example after content was shown or hidden.
     */
    public void update() {
        if (scrollView != null) {
            scrollView.post(this::notifyListener);
        }
    }

    @Override
    public void save(NestedScrollView view) {
        if (view != null) {
            savedScrollY = view.getScrollY();
        }
    }

    @Override
    public void restore(final NestedScrollView view) {
        if (view == null || savedScrollY < 0) {
            return;
        }
        final int y = savedScrollY;
        view.post(() -> view.scrollTo(0, y));
    }

    private void notifyListener() {
        if (scrollView != null && listener != null) {
            listener.onScrollChanged(!scrollView.canScrollVertically(-1));
        }
    }
}
