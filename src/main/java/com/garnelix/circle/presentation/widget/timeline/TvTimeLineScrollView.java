/*
 * Drives a timeline with D-pad and media keys. On each press it reads the index at the scroll
 * position and the last visible index, updates the selection and mibeVel flags, and reports the
 * key with these values to a TimelineState. onDraw shows the ring on the bubble at the scroll
 * position only while bubbleSelected is set, and clears it from the previous bubble. Keys are
 * handled only once hints and navigation are set and ready is true. While a hint is visible, a key
 * just refreshes the hints.
 */
package com.garnelix.circle.presentation.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.garnelix.circle.R;

import app.hints.HintPresenter;
import logging.Logger2;

public class TvTimeLineScrollView extends TimelineView2 {

    private TimelineState navigation;
    private boolean bubbleSelected;
    private boolean mibeVelStarted;
    private boolean customMibeVelAllowed;
    /**
     * Taken from the scroll position on each press and moved by up/down.
     */
    private int selectedPosition;
    private View highlightedView;
    private HintPresenter hints;
    /**
     * Cleared on up/down moves; left and center/enter treat it like being at the last index.
     */
    private boolean mibeVelPending;

    public TvTimeLineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPositionOfSelectedBubble() {
        return selectedPosition;
    }

    public boolean isAtLastPosition() {
        return getViewIndexByScrollPosition().equals(getLastVisiblePosition()
        );
    }

    public void setHints(HintPresenter hints) {
        this.hints = hints;
    }

    public void setIsBubbleSelected(boolean bubbleSelected) {
        this.bubbleSelected = bubbleSelected;
    }

    public void setIsCustomMibeVelAllowed(boolean customMibeVelAllowed) {
        this.customMibeVelAllowed = customMibeVelAllowed;
    }

    public void setIsMibeVelStarted(boolean mibeVelStarted) {
        this.mibeVelStarted = mibeVelStarted;
    }

    public void setNavigation(TimelineState timelineNavigation) {
        navigation = timelineNavigation;
    }

    private void setSelectedState(boolean isSelected) {
        bubbleSelected = isSelected;
        invalidate();
    }

    /**
     * Walks the children after the scroll position until one's top in the window reaches the
     * screen height minus the base size, then returns the index before it. Example: scroll index 3
     * with child 6 first past the limit returns 5. If no child passes, the last child's index is
     * returned.
     */
    public int getLastVisiblePosition() {
        int position[] = new int[2];
        int maxPosition = getScreenHeight() - getBaseSize();
        int lastVisiblePosition = getViewIndexByScrollPosition();

        while (++lastVisiblePosition < getView().getChildCount()) {
            getView().getChildAt(lastVisiblePosition).getLocationInWindow(position);
            if (position[1] >= maxPosition) {
                break;
            }
        }
        return lastVisiblePosition - 1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The previous bubble is cleared before the current one is set, so only the bubble at the
        // scroll position can show the ring after a draw.
        if (highlightedView instanceof BubbleView) {
            ((BubbleView) highlightedView).setHighlight(false);
            highlightedView.invalidate();
        }

        highlightedView = getViewByScrollPosition();

        if (highlightedView != null) {
            if (highlightedView instanceof BubbleView) {
                ((BubbleView) highlightedView).setHighlight(bubbleSelected);
                highlightedView.invalidate();
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Selection follows focus: gaining focus selects, losing it deselects.
        setSelectedState(isFocused());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Non-ACTION_DOWN events, and presses before hints, navigation and ready are all set, fall
        // through to the final return and are consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (hints != null) {
                if (navigation != null && ready) {
                    if (hints.isHintVisible()) {
                        hints.refreshHints();
                    } else {
                        Integer indexInView = getViewIndexByScrollPosition();
                        int lastIndex = getLastVisiblePosition();
                        // Reset from the scroll position on every press, so earlier up/down moves
                        // don't accumulate.
                        selectedPosition = indexInView;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // Toggles the selection except at the second-to-last visible
                                // index, where scrubbing starts instead. Example: with lastIndex
                                // 5, index 4 starts scrubbing and index 5 toggles.
                                if (selectedPosition != lastIndex - 1) {
                                    bubbleSelected = !bubbleSelected;
                                    invalidate();
                                } else {
                                    navigation.setScrubbing(true);
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // At the last index with mibeVel started, left is reported and
                                // consumed only if nothing is selected. Without custom mibeVel the
                                // selection is dropped and the key reported unconsumed below.
                                // Otherwise a selected bubble is deselected and the key is left
                                // unconsumed.
                                if (selectedPosition == lastIndex) {
                                    if (mibeVelStarted) {
                                        navigation.setTimeline(keyCode, selectedPosition, lastIndex, bubbleSelected);
                                        return !bubbleSelected;
                                    }
                                    if (!customMibeVelAllowed) {
                                        bubbleSelected = false;
                                        break;
                                    }
                                    if (bubbleSelected) {
                                        bubbleSelected = false;
                                        return false;
                                    }
                                } else if (!bubbleSelected && (!mibeVelStarted || mibeVelPending)) {
                                    navigation.setTimeline(keyCode, selectedPosition, lastIndex, bubbleSelected);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // With a bubble selected, right falls through, is reported, and
                                // then clears the selection below.
                                if (!bubbleSelected) {
                                    navigation.setTimeline(keyCode, selectedPosition, lastIndex, bubbleSelected);
                                    invalidate();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                if (selectedPosition == 0 && indexInView == 1) {
                                    Logger2.e(getClass().getSimpleName()).c("Failed to select the first bubble without any bubble selected");
                                    return true;
                                }
                                // Up moves the selection one bubble earlier only while a bubble is
                                // selected above index 0, clearing both mibeVel flags. The key is
                                // consumed either way.
                                if (bubbleSelected && indexInView > 0) {
                                    selectedPosition -= 1;
                                    mibeVelPending = false;
                                    mibeVelStarted = false;
                                    navigation.setTimeline(keyCode, selectedPosition, lastIndex, bubbleSelected);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                // Down moves one bubble later only while a bubble is selected
                                // before the last index, and is always consumed.
                                if (bubbleSelected && indexInView != lastIndex) {
                                    selectedPosition += 1;
                                    mibeVelPending = false;
                                    mibeVelStarted = false;
                                    navigation.setTimeline(keyCode, selectedPosition, lastIndex, bubbleSelected);
                                }
                                return true;
                            default:
                                break;
                        }
                        // Every other key is reported to the navigation; only center/enter is consumed here
                        navigation.setTimeline(keyCode, selectedPosition, lastIndex, bubbleSelected);
                        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && bubbleSelected) {
                                bubbleSelected = false;
                                invalidate();
                            }
                            return false;
                        }
                        // After center/enter is reported at the last index, or while pending,
                        // mibeVel is marked started and the bubble is forced to selected,
                        // overriding the toggle above; the press is then consumed.
                        if ((selectedPosition == lastIndex || mibeVelPending) && !mibeVelStarted) {
                            mibeVelStarted = true;
                            bubbleSelected = true;
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied only while this view holds focus: losing window focus deselects, and regaining
        // it reselects.
        if (isFocused())
            setSelectedState(hasFocus);
    }

    public void scrollBubble(int index, boolean scrollUp) {
        // Scrolls smoothly by one bubble_size vertically, negative when scrollUp is true.
        if (scrollUp) {
            smoothScrollBy(0, -getResources().getDimensionPixelSize(R.dimen.bubble_size));
        } else {
            smoothScrollBy(0, getResources().getDimensionPixelSize(R.dimen.bubble_size));
        }
    }

}
