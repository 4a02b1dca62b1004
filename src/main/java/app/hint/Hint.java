/*
 * Holds one hint's type, text and icon resources, the modes it can appear in and its optional
 * touch policy. It also holds runtime state that the presenter and the touch handler share: the
 * anchor view, the touch rectangle, the rect provider and the shown flag. HintPresenter sets the
 * rect provider and, for PTT hints, the touch rectangle, and HintTouchHandler reads both to
 * classify a touch. Subclasses choose the policy and may tighten canShow.
 */
package app.hint;

import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import logging.Logger2;

public abstract class Hint {

    public enum HintType {
        HINT_PTT,
        HINT_KEEP_PRESSING_PTT,
        HINT_ALL,
        HINT_MENU,
        HINT_POWER_SAVING_MODE,
        HINT_BUBBLES,
        HINT_FILTER,
        HINT_DOWNLOAD,
        HINT_MORE_ACTIVITY,
        TV_HINT_BUBBLES,
        HINT_SCRUBBER,
        HINT_FASTFORWARD,
        HINT_EXIT_SCRUBBER;
    }

    public enum HintMode {
        LIVE,
        PLAYBACK,
        SETTINGS,
        INACTIVE_HINTS,
    }

    private int iconResId;
    private int textResId;
    private HintType topPositionProvider;
    private WeakReference<View> anchorRef;
    private RectProvider rectProvider;
    private Rect touchRect;

    private boolean shown = false;

    private TouchPolicy touchPolicy;

    private Set<HintMode> modes;

    /**
     * Leaves the touch policy null, so hasTouchPolicy is false and HintTouchHandler ignores every
     * touch on such a hint.
     */
    Hint(HintType topPositionProvider, int textResId, int iconResId, HintMode... modes) {
        this(topPositionProvider, null, textResId, iconResId, modes);
    }

    Hint(HintType topPositionProvider, TouchPolicy touchPolicy, int textResId, int iconResId, HintMode... modes) {
        this.topPositionProvider = topPositionProvider;
        this.textResId = textResId;
        this.touchPolicy = touchPolicy;
        this.iconResId = iconResId;
        // Duplicate modes collapse into one entry; with no modes given, supportsMode returns false
        // for every mode.
        this.modes = new HashSet<>(Arrays.asList(modes));
    }

    public boolean supportsMode(HintMode mode) {
        return modes.contains(mode);
    }

    int getIconResId() {
        return iconResId;
    }

    int getTextResId() {
        return textResId;
    }

    TouchPolicy getTouchPolicy() {
        return touchPolicy;
    }

    public HintType getTopPositionProvider() {
        return topPositionProvider;
    }

    /**
     * Null when no anchor was set or when the referenced view has been garbage collected.
     */
    public View getAnchorView() {
        return anchorRef != null ? anchorRef.get() : null;
    }

    public Rect getTouchRect() {
        return touchRect;
    }

    boolean hasTouchPolicy() {
        return touchPolicy != null;
    }

    public boolean isInteractive() {
        return false;
    }

    /**
     * check if we can show hint
     *
     * @return true by default
     */
    public boolean canShow() {
        return true;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean hasTouchRect() {
        return touchRect != null;
    }

    /**
     * Returns an empty Rect when no provider is set or the provider cannot fill it, so a later
     * inclusive hit test matches only the point (0,0).
     */
    Rect getRectFromProvider() {
        Rect result = new Rect();
        if (rectProvider != null) {
            rectProvider.fillRect(result);
        } else {
            Logger2.tag(getClass().getSimpleName()).log("RectProvider is null");
        }

        return result;
    }

    void setRectProvider(RectProvider rectProvider) {
        this.rectProvider = rectProvider;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setAnchorView(View anchorView) {
        this.anchorRef = new WeakReference<View>(anchorView);
    }

    public void setTouchRect(Rect touchRect) {
        this.touchRect = touchRect;
    }
}
