/*
 * Shows at most one hint at a time and positions it on screen. showHint dismisses the current
 * view, picks a PowerSavingHintView for hints that support SETTINGS mode and a PopupHintView for
 * all others, registers that view as the hint's RectProvider and then shows it. The inner views
 * read the presenter's shared fields (root view, activity, position provider, layout info,
 * overlay, click listener) at show time, so the matching setter must be called before showing a
 * hint that needs it. Popup placement is computed per hint type from screen dimensions, resource
 * dimensions and anchor positions.
 */
package app.hint;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.GeneralActivity;
import com.garnelix.circle.presentation.widget.timeline.TimelineView2;

import app.layout.LayoutInfo;
import logging.Logger2;
import app.settings2.PowerSettingsPresenter;
import app.settings2.SettingsDrawerPresenter.SettingsItem;
import app.util.ViewUtils;

public class HintPresenter implements HintController {
    private Context context;
    /**
     * The view of the current hint; null before the first showHint and after dismissHint, which
     * turns playAnimation into a no-op.
     */
    private HintView hintView = null;
    private View rootView;
    private GeneralActivity activity;
    /**
     * Read only for HINT_MORE_ACTIVITY, together with activity, so both must be set before such a
     * hint is shown.
     */
    private ActivityPositionProvider positionProvider;
    private View.OnClickListener clickListener;
    private LayoutInfo layoutInfo;
    /**
     * Required for hints that support SETTINGS mode, since PowerSavingHintView calls it on show,
     * dismiss and fillRect.
     */
    private PowerSettingsPresenter overlay;

    public HintPresenter(Context context, View rootTlvView) {
        this.context = context;
        this.rootView = rootTlvView;
    }

    public void dismissHint() {
        if (hintView != null) {
            hintView.dismiss();
            clearCurrentHint();
        }
    }

    public void showHint(Hint hint) {
        // A new view is created even when the same hint is shown again, and the previous view is
        // dismissed first so its popup does not stay on screen.
        if (hintView != null) {
            hintView.dismiss();
        }

        if (hint.supportsMode(Hint.HintMode.SETTINGS)) {
            hintView = new PowerSavingHintView();
        } else {
            hintView = new PopupHintView();
        }

        // Registered before show so HintTouchHandler can hit-test against this view's bounds
        // through getRectFromProvider as soon as the hint is visible.
        hint.setRectProvider(hintView);

        hintView.show(hint);
    }

    public void playAnimation() {
        if (hintView != null) {
            hintView.animate();
        }
    }

    private void clearCurrentHint() {
        hintView = null;
    }

    public void setPositionProvider(ActivityPositionProvider positionProvider) {
        this.positionProvider = positionProvider;
    }

    public void setActivity(GeneralActivity activity) {
        this.activity = activity;
    }

    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOverlay(PowerSettingsPresenter overlay) {
        this.overlay = overlay;
    }

    interface HintView extends RectProvider {
        void show(Hint hint);

        void dismiss();

        void animate();
    }

    /**
     * Routes a settings-mode hint to the settings overlay instead of a popup: it attaches the
     * presenter's click listener to the matching settings item and, on dismiss, passes that item
     * to overlay.showSetting.
     */
    class PowerSavingHintView implements HintView {
        private SettingsItem powerSavingState;
        private boolean active = false;

        @Override
        public void show(Hint hint) {
            active = true;

            // Null for every type except HINT_POWER_SAVING_MODE; the overlay still receives the
            // listener together with that null item.
            powerSavingState = toPowerSavingState(hint.getTopPositionProvider());

            overlay.setItemClickListener(powerSavingState, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener is read at click time, so a listener set after show still
                    // takes effect.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }

        @Override
        public void dismiss() {
            active = false;

            if (powerSavingState != null) {
                overlay.showSetting(powerSavingState);
            }
        }

        SettingsItem toPowerSavingState(Hint.HintType topPositionProvider) {
            switch (topPositionProvider) {
                case HINT_POWER_SAVING_MODE:
                    return SettingsItem.POWER_SAVING_MODE;
                default:
                    return null;
            }
        }

        @Override
        public boolean fillRect(Rect r) {
            return overlay.fillRect(r);
        }

        @Override
        public void animate() {
        }
    }

    /**
     * Shows the hint in a PopupWindow built from a per-type layout; it keeps one popup and
     * replaces it on each show.
     */
    class PopupHintView implements HintView, RectProvider {
        PopupWindow popup;

        /**
         * PTT hints keep PopupWindow's default styling; every other type gets the hint elevation
         * and a white background.
         */
        private void stylePopup(Hint.HintType topPositionProvider, PopupWindow popup) {
            switch (topPositionProvider) {
                case HINT_KEEP_PRESSING_PTT:
                case HINT_PTT:
                    return;
                default:
                    break;
            }
            popup.setElevation(context.getResources().getDimensionPixelOffset(R.dimen.hint_elevation));
            popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        /**
         * Horizontal offset for HINT_ALL under CENTER_HORIZONTAL gravity: minus half of the sum of
         * the layout offset and the gap between ViewUtils.getRealMaxDimension and getMaxDimension,
         * plus the hamburger region. Example: 1920 and 1794 with offset 0 give a gap of 126, so
         * -63 plus the region.
         */
        private int computeHamburgerOffset() {

            int maxDimension = ViewUtils.getRealMaxDimension(context);
            int minDimension = ViewUtils.getMaxDimension(context);

            int realMaxDimension = maxDimension - minDimension;

            int hamburgerRegion =
                    context.getResources().getDimensionPixelOffset(R.dimen.hamburger_button_margin)
                            + context.getResources().getDimensionPixelOffset(R.dimen.hamburger_button_margin_right)
                            + context.getResources().getDimensionPixelOffset(R.dimen.hamburger_button_margin_right)
                            - (context.getResources().getDimensionPixelOffset(R.dimen.header_filter_btn_horizontal_padding)
                                + context.getResources().getDimensionPixelOffset(R.dimen.header_filter_btn_margin_right)
                                + context.getResources().getDimensionPixelOffset(R.dimen.header_filter_btn_horizontal_padding));

            return (-1) * (realMaxDimension + (layoutInfo == null ? 0 : layoutInfo.getOffset())) / 2 + hamburgerRegion;
        }


        /**
         * Y offset for HINT_ALL from the top: the all-hint margin, twice the header vertical
         * padding, and half of the short dimension left over by a 16:9 area sized from the long
         * dimension. Example: long 1920 and short 1200 give height 1080 and add 60; long 2400
         * gives 1350, capped to a short 1080, adding 0.
         */
        private int computeAllHintY() {

            int totalOffset = context.getResources().getDimensionPixelSize(R.dimen.all_hint_margin)
                    + 2 * context.getResources().getDimensionPixelOffset(R.dimen.header_title_vertical_padding);

            int maxDimension = ViewUtils.getMaxDimension(context);
            int minDimension = ViewUtils.getMinDimension(context);
            int height;

            int ratio = 9;
            int widthFactor = 16;

            height = maxDimension * ratio / widthFactor;

            // check for height with ratio as calc X width
            if (height > minDimension) {
                height = minDimension;
            }

            totalOffset += (ViewUtils.getMinDimension(context) - height) / 2;

            return totalOffset;

        }

        /**
         * X offset from the right edge for END gravity: the real long screen dimension minus the
         * anchor's on-screen left, plus margin. Example: 1920 - 1500 + 16 = 436.
         */
        private int computeAnchorX(View anchor, int margin) {
            int anchorPositionX[] = new int[2];
            anchor.getLocationOnScreen(anchorPositionX);

            return ViewUtils.getRealMaxDimension(context) - anchorPositionX[0] + margin;
        }

        /**
         * Negative Y offset that moves the popup up from its gravity position by half the
         * difference of the real and reported short dimensions, plus the bubble size and its top
         * margin.
         */
        private int computeBubblesY() {
            return (-1) * ((ViewUtils.getRealMinDimension(context) - ViewUtils.getMinDimension(context)) / 2
                    + context.getResources().getDimensionPixelOffset(R.dimen.bubble_size)
                    + context.getResources().getDimensionPixelOffset(R.dimen.bubble_margin_top));
        }

        /**
         * Y offset from the top: the activity's top position from positionProvider plus the
         * anchor's on-screen y; the -1 "not in list" value is replaced by 0, so the popup lands at
         * the anchor's top.
         */
        private int computeMoreActivityY(View anchor) {
            float position = positionProvider.getTopPosition(activity);
            if (position == -1.0F) {
                Logger2.tag(getClass().getSimpleName()).log("HINT_MORE_ACTIVITY will be shown with 0 offset, because ActivityTopPositionProvider provides invalid value");
                position = 0;
            }

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            return (int)position + location[1];
        }

        /**
         * The event-list types need the timeline view in rootView and return without showing if it
         * is absent; the anchor-view types skip showing when the hint has no anchor; the scrubber,
         * fast-forward and TV bubbles types are centred on rootView; any other type is not shown.
         */
        private void showPopup(Hint hint) {
            int margin;
            TimelineView2 anchor = null;

            if (null != rootView) {
                anchor = (TimelineView2) rootView.findViewById(R.id.tlv_events);
            }

            int[] location;

            switch (hint.getTopPositionProvider()) {
                case HINT_MORE_ACTIVITY:
                    if (anchor == null) return;

                    margin = context.getResources().getDimensionPixelSize(R.dimen.events_hint_margin);
                    popup.showAtLocation(rootView, Gravity.TOP | Gravity.END, computeAnchorX(anchor, margin), computeMoreActivityY(anchor));
                    break;
                case HINT_BUBBLES:
                    if (anchor == null) return;

                    margin = context.getResources().getDimensionPixelSize(R.dimen.events_hint_margin);
                    popup.showAtLocation(rootView, Gravity.CENTER_VERTICAL | Gravity.END, computeAnchorX(anchor, margin), computeBubblesY());
                    break;
                case HINT_FILTER:
                    if (anchor == null) return;

                    popup.showAtLocation(rootView, Gravity.TOP | Gravity.END, computeAnchorX(anchor, 0), computeBubblesY());
                    break;
                case HINT_ALL:
                    popup.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, computeHamburgerOffset(), computeAllHintY());
                    break;
                case HINT_PTT:
                    View anchorPtt = hint.getAnchorView();

                    if (anchorPtt == null) break;

                    location = new int[2];
                    anchorPtt.getLocationOnScreen(location);

                    // Stored in screen coordinates and covering the anchor; HintTouchHandler
                    // checks it before the provider rect and counts touches inside it as IN_WEAK.
                    hint.setTouchRect(new Rect(location[0], location[1], location[0] + anchorPtt.getWidth(), location[1] + anchorPtt.getHeight()));
                    popup.setAnimationStyle(R.style.PttHintAnimation);
                    // Offsets of the anchor's width and minus its height move the popup from below
                    // the anchor's left edge to level with its top, just to its right.
                    popup.showAsDropDown(anchorPtt, anchorPtt.getWidth(), anchorPtt.getHeight() * (-1));
                    break;
                case HINT_DOWNLOAD:
                    View anchorDownload = hint.getAnchorView();

                    if (anchorDownload == null) break;

                    popup.showAsDropDown(anchorDownload, anchorDownload.getWidth(), anchorDownload.getHeight() * (-1));
                    break;
                case HINT_KEEP_PRESSING_PTT:
                    View keepPressingPttAnchor = hint.getAnchorView();

                    if (keepPressingPttAnchor == null) break;

                    popup.setAnimationStyle(R.style.PttPulseHintAnimation);
                    popup.showAsDropDown(keepPressingPttAnchor, keepPressingPttAnchor.getWidth(), keepPressingPttAnchor.getHeight() * (-1));
                    break;
                case HINT_SCRUBBER:
                case HINT_EXIT_SCRUBBER:
                case HINT_FASTFORWARD:
                    popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    break;
                case TV_HINT_BUBBLES:
                    popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    break;
                default:
                    break;
            }

            location = new int[2];
            popup.getContentView().getLocationOnScreen(location);

        }

        /**
         * Inflates the layout for the hint type, fills in the text and icon from the hint's
         * resources, wires clicks on hintContainer to the presenter's click listener, and then
         * positions the popup.
         */
        @Override
        public void show(Hint hint) {
            // Only one popup is kept per view, so an earlier one is dismissed rather than left on
            // screen.
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }

            int popupLayoutRes = layoutResId(hint);
            View popupView = LayoutInflater.from(context).inflate(popupLayoutRes, null);

            popup = new PopupWindow(popupView);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            stylePopup(hint.getTopPositionProvider(), popup);

            // Each layout returned by layoutResId is expected to contain views with the ids
            // hintContainer, hintText and hintIcon, which are used directly.
            LinearLayout hintContainer = (LinearLayout) popupView.findViewById(R.id.hintContainer);
            hintContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });

            TextView hintText = (TextView) popupView.findViewById(R.id.hintText);
            hintText.setText(hint.getTextResId());

            ImageView hintIcon = (ImageView) popupView.findViewById(R.id.hintIcon);
            hintIcon.setImageResource(hint.getIconResId());

            showPopup(hint);
        }


        /**
         * Event-list and all hints share the scroll-events layout, PTT hints use the animated PTT
         * layout, and every other type uses the generic hints layout.
         */
        private int layoutResId(Hint hint) {
            switch (hint.getTopPositionProvider()) {
                case HINT_ALL:
                case HINT_BUBBLES:
                case HINT_FILTER:
                case HINT_MORE_ACTIVITY:
                    return R.layout.view_scroll_events_hint;
                case HINT_KEEP_PRESSING_PTT:
                case HINT_PTT:
                    return R.layout.ptt_hint_animated_layout;
                default:
                    return R.layout.view_hints;
            }
        }

        /**
         * Copies the content view's left, top, right and bottom, which Android measures relative
         * to its parent; returns false and leaves r unchanged when no popup is showing.
         */
        @Override
        public boolean fillRect(Rect r) {
            if (popup != null && popup.isShowing()) {
                r.left = popup.getContentView().getLeft();
                r.top = popup.getContentView().getTop();
                r.right = popup.getContentView().getRight();
                r.bottom = popup.getContentView().getBottom();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Clearing popup turns repeated dismiss calls into no-ops and makes fillRect report false
         * afterwards.
         */
        @Override
        public void dismiss() {
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }

        /**
         * Pulses hintContainer: scaleX to 1.02 and scaleY to 1.12 together, then both back to 1
         * once the scale-X-up animator ends. A popup must exist when this is called.
         */
        @Override
        public void animate() {
            int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            View container = popup.getContentView().findViewById(R.id.hintContainer);
            ObjectAnimator animatorScaleXUp = ObjectAnimator.ofFloat(container, "scaleX", 1.02f).setDuration(duration / 2);
            ObjectAnimator animatorScaleYUp = ObjectAnimator.ofFloat(container, "scaleY", 1.12f).setDuration(duration / 2);
            ObjectAnimator animatorScaleXDown = ObjectAnimator.ofFloat(container, "scaleX", 1f).setDuration(duration / 2);
            ObjectAnimator animatorScaleYDown = ObjectAnimator.ofFloat(container, "scaleY", 1f).setDuration(duration / 2);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorScaleXUp, animatorScaleYUp);
            set.play(animatorScaleXDown).after(animatorScaleXUp);
            set.play(animatorScaleYDown).after(animatorScaleXUp);
            set.setDuration(duration);
            set.start();
        }
    }


}
