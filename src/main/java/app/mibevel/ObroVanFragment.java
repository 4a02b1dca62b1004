/*
 * Overlay with a learn-more link that opens the subscription screen, plus two background images
 * that adjust to the view width. The link is hidden whenever accessChecker reports lock changes
 * enabled, rechecked on resume and on every loading change from the video player base class. A
 * layout-change listener, added in onCreateView and removed in onDestroyView, hides the images on
 * narrow screens when they would crowd the right edge and sets the link width on phones.
 */
package app.mibevel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.activity.SubscriptionActivity;

import app.util.AppUtils;

import app.camera.removal.UpdateLockToggle;

import analytics.Analytics2;

import app.battery.VideoPlayerListenerFragment;

public class ObroVanFragment extends VideoPlayerListenerFragment implements View.OnClickListener {

    private View linkButton;
    private OverlayLayoutListener layoutListener;
    private ImageView backgroundPlant;
    private ImageView backgroundCamera;
    /**
     * Largest right edge of backgroundPlant seen since the view was created; reset to 0 in
     * onDestroyView.
     */
    private int plantRight = 0;
    private UpdateLockToggle accessChecker = new UpdateLockToggle();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Taps are ignored under the same condition that hides the button.
        if (id == R.id.link_button) {
            if (accessChecker.isLockChangesEnabled())
                return;
            Analytics2.trackAction("circle.action.camera.obrovan.learnmore");
            SubscriptionActivity.launchForResult(getActivity(), 0, SubscriptionActivity.SubscriptionScreen.MoreInfo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_circle_safe_overlay, container, false);
        linkButton = rootView.findViewById(R.id.link_button);
        linkButton.setOnClickListener(this);
        backgroundPlant = rootView.findViewById(R.id.background_plant);
        backgroundCamera = rootView.findViewById(R.id.background_camera);

        layoutListener = new OverlayLayoutListener();
        rootView.addOnLayoutChangeListener(layoutListener);

        return rootView;
    }

    /**
     * The listener is removed before super while getView is still non-null, and the image
     * references and plantRight are cleared for the next view.
     */
    @Override
    public void onDestroyView() {
        if (layoutListener != null) {
            getView().removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
        backgroundPlant = null;
        backgroundCamera = null;
        plantRight = 0;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLinkVisibility();
    }

    public static VideoPlayerListenerFragment newInstance() {
        return new ObroVanFragment();
    }

    private void updateLinkVisibility() {
        linkButton.setVisibility(accessChecker.isLockChangesEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        updateLinkVisibility();
    }

    /**
     * Does nothing unless the right edge changed.
     */
    private class OverlayLayoutListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (oldRight == right) {
                return;
            }

            // Below 600 dp: with plantRight 500 px, bubble 120 px and right 600 px, 620 >= 600
            // hides both images. plantRight only grows, so a hidden plant never lowers the
            // threshold.
            int sizeInDp = getResources().getConfiguration().screenWidthDp;
            if (sizeInDp < 600) {
                if (plantRight < backgroundPlant.getRight()) {
                    plantRight = backgroundPlant.getRight();
                }

                int bubbleSize = getResources().getDimensionPixelOffset(R.dimen.bubble_scaled_size);
                boolean outOfBounds = plantRight + bubbleSize >= right;
                backgroundPlant.setVisibility(outOfBounds ? View.GONE : View.VISIBLE);
                backgroundCamera.setVisibility(outOfBounds ? View.GONE : View.VISIBLE);
            }

            // On tablets the link keeps its laid-out width.
            if (AppUtils.isTablet(getActivity()))
                return;

            ViewGroup.LayoutParams lp = linkButton.getLayoutParams();
            // A camera image starting left of the link's right edge overlaps it horizontally, so
            // the link wraps its content; otherwise it takes the fixed width from
            // circle_safe_overlay_button_width.
            if (backgroundCamera.getLeft() < linkButton.getRight()) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = (int) getResources().getDimension(R.dimen.circle_safe_overlay_button_width);
            }

            linkButton.setLayoutParams(lp);
        }
    }

}
