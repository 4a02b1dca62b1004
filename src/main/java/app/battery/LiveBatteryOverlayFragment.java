/*
 * A battery mode live-view overlay that switches between an in-fragment layout and a bottom popup
 * built from a Snackbar's view. Progress state 11 hides the layout and shows the popup. State 1,
 * or playback starting while resumed, dismisses the popup and shows the layout again.
 * overlayListener.onDismiss is reported on a click on the popup action or the layout, on D-pad
 * center or Enter in the popup, and when the shared timeline is found scrubbing. While the popup
 * shows, focus passes briefly through a hidden view and then to the popup's action view, so key
 * events reach keyListener.
 */
package app.battery;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.SnackbarBuilder;
import app.util.AppUtils;
import app.util.ViewUtils;

import com.google.android.material.snackbar.Snackbar;
import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.timeline.TimelineState;

import java.util.Observable;
import java.util.Observer;

import logging.Logger2;

public class LiveBatteryOverlayFragment extends VideoPlayerListenerFragment {

    private PopupWindow        popup;
    private View               layoutView;
    private View               fakeFocusView;
    private View               targetView;
    /**
     * Read from the arguments in onCreate. When false, the layout starts hidden.
     */
    boolean showOnStart;

    /**
     * Kept only in a field, so a fragment recreated by the system reports no dismiss events.
     */
    private OverlayListener overlayListener;

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the Snackbar action and the in-fragment layout: either one closes the
            // popup if it is showing, then reports onDismiss.
            dismissPopup();
            if (overlayListener != null) {
                overlayListener.onDismiss();
            }
        }
    };

    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            boolean consumed = false;
            // Only key-down acts. Key-up returns false and leaves the popup alone.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return consumed;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (overlayListener != null) {
                    overlayListener.onDismiss();
                }
                consumed = true;
            }
            // Any other key-down also closes the popup but is not consumed, so the view hierarchy
            // still receives it.
            dismissPopup();
            return consumed;
        }
    };

    private void dismissPopup() {
        // popup is set to null only when it was showing. A popup that was built but never shown is
        // kept and reused by showPopupAtBottom.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    private final Observer timelineObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Acts only when the scrubbing flag is set, and clears it before reporting. The flag
            // is cleared even when there is no listener.
            if (!TimelineState.getInstance().isScrubbing()) {
                return;
            }
            TimelineState.getInstance().setScrubbing(false);
            if(overlayListener == null){
                return;
            }
            overlayListener.onDismiss();
        }
    };

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public void onMuteChanged(boolean muted) {
        // Calls isMuted() for its focus side effect; the return value is ignored.
        isMuted();
    }

    public static LiveBatteryOverlayFragment newInstance(boolean isShowOverlayAtStart, OverlayListener overlayListener) {
        LiveBatteryOverlayFragment topBannerFragment = new LiveBatteryOverlayFragment();
        topBannerFragment.overlayListener = overlayListener;
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_overlay_at_start", isShowOverlayAtStart);
        topBannerFragment.setArguments(bundle);
        return topBannerFragment;
    }

    /**
     * Builds the Snackbar without showing it and hosts its root view in a PopupWindow. Measuring
     * takes three passes: the bar at its layout width, then the message at the width left after
     * the action button, both paddings and the gap between real and usable display width, then the
     * bar again, clamped to the display width. Example: display 1080, bar 1080, button 200,
     * paddings 24 and 24, real width 1200, gives a text width of 1080-200-48-120 = 712.
     */
    private void showPopup(View v) {
        Snackbar snackbar = new SnackbarBuilder(v).setIndefinite(true).setActionText(R.string.battery_mode_liveview_expire_btn).setActionListener(buttonClickListener).build();
        Snackbar.SnackbarLayout rootSnackBarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        AppCompatTextView snackbarMsg = (AppCompatTextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbar.setText(R.string.battery_mode_liveview_expire_message);
        View actionBtn = snackbar.getView().findViewById(R.id.snackbar_action);
        int width = rootSnackBarLayout.getLayoutParams().width;
        int height = rootSnackBarLayout.getLayoutParams().height;
        int widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasuredSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
        rootSnackBarLayout.forceLayout();
        rootSnackBarLayout.measure(widthMeasuredSpec, heightMeasuredSpec);

        int snackBarWidth = Math.min(rootSnackBarLayout.getMeasuredWidth(), ViewUtils.getDisplaySize(getContext()).x);
        int diffInScreenWidth = ViewUtils.getRealSize(getContext()).x - ViewUtils.getDisplaySize(getContext()).x;
        snackBarWidth = snackBarWidth - actionBtn.getMeasuredWidth() - rootSnackBarLayout.getPaddingLeft() -
                rootSnackBarLayout.getPaddingRight() - diffInScreenWidth;
        ViewGroup.LayoutParams laramsT = snackbarMsg.getLayoutParams();
        laramsT.width = snackBarWidth;
        snackbarMsg.setLayoutParams(laramsT);
        widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(snackbarMsg.getLayoutParams().width, View.MeasureSpec.EXACTLY);
        heightMeasuredSpec = View.MeasureSpec.makeMeasureSpec(snackbarMsg.getLayoutParams().height, View.MeasureSpec.UNSPECIFIED);

        snackbarMsg.forceLayout();
        snackbarMsg.measure(widthMeasuredSpec, heightMeasuredSpec);

        snackBarWidth = Math.min(rootSnackBarLayout.getMeasuredWidth(), ViewUtils.getDisplaySize(getContext()).x);

        widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(snackBarWidth, View.MeasureSpec.EXACTLY);
        heightMeasuredSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
        rootSnackBarLayout.forceLayout();
        rootSnackBarLayout.measure(widthMeasuredSpec, heightMeasuredSpec);

        // The popup is as wide as the display and as tall as the last measure. The last argument
        // makes it focusable only on tablets, where outside touches also close it.
        popup = new PopupWindow(rootSnackBarLayout, ViewUtils.getDisplaySize(getContext()).x, rootSnackBarLayout.getMeasuredHeight(),
                AppUtils.isTablet(getContext()));
        if (AppUtils.isTablet(getContext())) {
            popup.setOutsideTouchable(true);
        }

        // A fully transparent background, so only the Snackbar's own drawing is visible.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);

        popup.setBackgroundDrawable(colorDrawable);

        targetView = rootSnackBarLayout.findViewById(R.id.snackbar_action);

        // Falls back to the whole Snackbar layout, so the key listener always has a view.
        if (targetView == null) {
            Logger2.tag(getClass().getSimpleName()).error("Provided ID not found");
            targetView = rootSnackBarLayout;
        }

        targetView.setOnKeyListener(keyListener);

    }

    private void bindLayout(View v) {
        layoutView = v.findViewById(R.id.layout);
        layoutView.setOnClickListener(buttonClickListener);
    }

    private void showPopupAtBottom() {

        // Built lazily. After dismissPopup sets popup to null, the next call builds a new one.
        if (popup == null) {
            showPopup(getView());
        }

        if (popup.isShowing()) {
            return;
        }
        boolean wrapContent = false;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) popup.getContentView().getLayoutParams();
        if(marginLayoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            wrapContent = true;
        }
        Point displaySize = ViewUtils.getDisplaySize(getContext());
        int displayWidth = displaySize.x;
        int height = displaySize.y;

        height -= popup.getContentView().getMeasuredHeight();
        // Centred horizontally only when the content width is wrap_content; otherwise it starts at
        // x 0. Example: display 1080 and content 600 give (1080-600)/2 = 240.
        int translationX = (displayWidth  - popup.getContentView().getMeasuredWidth()) / 2;

        if(!wrapContent){
            translationX = 0;
        }

        popup.getContentView().setTranslationX(translationX);

        // Placed top-left at y = display height minus popup height, so the popup's bottom edge
        // meets the bottom of the display.
        popup.showAtLocation(layoutView.getRootView(),
                Gravity.LEFT | Gravity.TOP, 0,
                height);

        // Moves focus into the popup now that it is showing.
        isMuted();
    }

    @Override
    public void onPlaybackStarted() {
        // Ignored unless resumed, so a playback start in the background leaves the overlay as it
        // is.
        if (!isResumed()) {
            return;
        }
        dismissPopup();
        showLayout();
    }

    /**
     * Returns false without side effects unless the popup is showing and the layout has the fake
     * focus view. Otherwise it focuses fakeFocusView, then on the current looper's next pass moves
     * focus to targetView, and returns true. The posted step checks the popup and the resumed
     * state again, since either may change before it runs.
     */
    @Override
    public boolean isMuted() {
        if (popup == null || fakeFocusView == null || !popup.isShowing()) {
            return false;
        }
        fakeFocusView.setFocusable(true);
        fakeFocusView.requestFocus();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (popup != null && popup.isShowing() && isResumed()) {
                    targetView.requestFocus();
                    fakeFocusView.setFocusable(false);
                }
            }
        });
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showOnStart = getArguments().getBoolean("is_show_overlay_at_start");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_battery, container, false);
        fakeFocusView = view.findViewById(R.id.fake_focus_client);
        // The timeline observer is added only when the layout has the fake focus view. Removing an
        // observer that was never added, in onDestroyView, has no effect.
        if (fakeFocusView != null) {
            TimelineState.getInstance().addObserver(timelineObserver);
        }
        bindLayout(view);
        if (!showOnStart) {
            hideLayout();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        TimelineState.getInstance().deleteObserver(timelineObserver);
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(int state) {
        // State 0 returns at once, and any state other than 11 or 1 changes nothing.
        if (state == 0) {
            return;
        }

        if (state == 11) {
            hideLayout();
            showPopupAtBottom();
        }

        if (state == 1) {
            dismissPopup();
            showLayout();
        }

    }

    @Override
    public void onPause() {
        // The popup is closed on pause and appears again only on a later state 11 update.
        dismissPopup();
        super.onPause();
    }

    private void hideLayout() {
        layoutView.setVisibility(View.GONE);
    }

    private void showLayout() {
        layoutView.setVisibility(View.VISIBLE);
    }

    public interface OverlayListener {
        void onDismiss();
    }
}
