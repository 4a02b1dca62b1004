/*
 * Hosts the login layout, tells the host activity once it is inflated, and shows or hides the
 * working indicator and connecting text on request. The layout is inflated into the base
 * fragment's view in onInflated, and then listener.onViewInflated lets the activity work with
 * those views. A global-layout listener on the container is registered in onCreateView and removed
 * in onDestroyView. On phones it resizes the scroll view in portrait and records the visible
 * bottom edge in landscape. viewBinder is attached to contentParent in onViewCreated and detached
 * in onDestroyView, in both cases only when contentParent is set.
 */
package app.battery;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.view.ScrollStateHolder;
import app.view.ViewPaddingHelper;
import analytics.Analytics2;
import app.util.AppUtils;
import com.garnelix.circle.R;
import com.garnelix.circle.presentation.activity.LoginActivity;
import app.screen.BaseScreenFragment;

public class LoginFragment extends BaseScreenFragment {

    public interface LoginListener {
        void onViewInflated();
    }
    private LoginListener listener;
    NestedScrollView scrollView;

    ViewGroup contentParent;
    ScrollStateHolder<ViewGroup> viewBinder = new ViewPaddingHelper<ViewGroup>();
    private View indicatorView;
    private View containerView;
    private TextView connectingText;

    @Override
    protected void onInflated(LayoutInflater inflater) {
        // With a non-null root, LayoutInflater attaches the layout to that root and returns the
        // root, so contentView becomes the fragment's own view and the lookups below search the
        // whole tree.
        contentView = inflater.inflate(R.layout.activity_login, (ViewGroup) getView());
        indicatorView =  contentView.findViewById(R.id.workingIndicator);
        connectingText = (TextView) contentView.findViewById(R.id.connecting);
        // Runs after both lookups, so a setLoading call made from the listener finds both views
        // set.
        listener.onViewInflated();
    }

    /**
     * Both views always change together; GONE rather than INVISIBLE also frees their layout space.
     */
    public void setLoading(boolean showLoading){
        if(showLoading) {
            indicatorView.setVisibility(View.VISIBLE);
            connectingText.setVisibility(View.VISIBLE);
        }else{
            indicatorView.setVisibility(View.GONE);
            connectingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host that is not a LoginActivity makes the cast throw, and the swallowed
            // exception leaves listener unset.
            listener = (LoginActivity) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs first; the container lookup below reads contentView, which must
        // already be set when it returns.
        super.onCreateView(inflater, container, savedInstanceState);
        containerView = contentView.findViewById(R.id.container);
        // onDestroyView removes this same listener object, so registration and removal must use
        // the single final instance.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (contentParent != null) {
            viewBinder.detach(contentParent);
        }
        // Removal mirrors the registration in onCreateView, so no later layout pass calls back
        // into a destroyed view.
        containerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }

    /**
     * Last visible bottom recorded in landscape; 0 means nothing is recorded yet, which forces the
     * first reading to be stored.
     */
    private int lastBottom;

    // In portrait, fits the scroll view above the buttons; otherwise tracks the visible bottom edge.
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        int resetButtonHeight;
        int cancelButtonSize;
        int marginWithKeyboard, marginWithoutKeyboard;
        Rect visibleFrame = new Rect();

        @Override
        public void onGlobalLayout() {
            // Layout passes can still arrive once the fragment is no longer added, and
            // getResources would then throw.
            if(containerView == null || !LoginFragment.this.isAdded())
                return;

            // Tablets keep the layout as inflated.
            if(AppUtils.isTablet(getActivity())){
              return;
            }

            View rootView = containerView.getRootView();
            if (rootView != null) {
                marginWithKeyboard = getResources().getDimensionPixelSize(R.dimen.login_header_margin_landscape_with_keyboard);
                marginWithoutKeyboard = getResources().getDimensionPixelSize(R.dimen.login_header_margin_landscape_without_keyboard);
                // Fills visibleFrame with the window area not covered by system UI such as the
                // soft keyboard, so its bottom rises while the keyboard is shown.
                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                // Width below height is treated as portrait.
                if (containerView.getWidth() < containerView.getHeight()) {

                    if (scrollView != null) {
                        cancelButtonSize = (int) getResources().getDimension(R.dimen.on_boarding_cancel_button_size);
                        resetButtonHeight = (int) getResources().getDimension(R.dimen.reset_password_button_height);
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        // Example: a visible bottom of 1800 px, a cancel button of 120 and a reset
                        // button of 150 give a scroll height of 1530.
                        params.height = visibleFrame.bottom - cancelButtonSize - resetButtonHeight;
                        scrollView.setLayoutParams(params);
                    }
                } else {
                    // The new bottom is stored only after a jump of more than 200 px either way,
                    // or on the first reading; smaller shifts are ignored. Example: going from
                    // 1080 to 700 is a drop of 380, so 700 is stored, while 700 to 620 changes
                    // nothing.
                    if ((lastBottom - visibleFrame.bottom) > 200 || lastBottom == 0) {
                        lastBottom = visibleFrame.bottom;
                    } else if (visibleFrame.bottom - lastBottom > 200) {
                        lastBottom = visibleFrame.bottom;
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only the first.
        Analytics2.trackState("Login View");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Attaching before the base call, and detaching in onDestroyView, keeps the binder bound
        // only while the view exists.
        if (contentParent != null) {
            viewBinder.attach(contentParent);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
}
