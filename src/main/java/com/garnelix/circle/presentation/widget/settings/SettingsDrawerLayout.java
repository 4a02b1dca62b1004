/*
 * Hosts a settings fragment in the frg_settings_poc container on the START side and relays drawer
 * events to one SettingsViewListener. attachSettings has to come first: it sets the fragment and
 * the manager and passes drawerListener to a. Until then, K calls are not passed on and
 * notifySettingsViewChanged does nothing. detachSettings removes the fragment, clears the
 * fragment, manager and view listener, and passes drawerListener to M, after which attachSettings
 * can run again. Back presses, opens and touches that end all go through the same START check.
 */
package com.garnelix.circle.presentation.widget.settings;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garnelix.circle.R;

import j0.a_2;

import app.settings2.SettingsDrawerPresenter.SettingsItem;
import app.settings.SettingsBaseFragment;

public class SettingsDrawerLayout extends a_2 {

    private FragmentManager fragmentManager;
    SettingsBaseFragment settingsFragment;
    private SettingsDrawerLayout.SettingsViewListener settingsViewListener;
    private TapAnywhereListener tapAnywhereListener;

    private final a_2.d_2 drawerListener = new a_2.g_2() {
        // isDragging gives one onSettingsDragging per drag, and lets onSettingsSettled fire only
        // after a drag that ends with the settings closed.
        boolean isDragging = false;

        @Override
        public void b(View drawerView) {
            if (settingsViewListener != null) {
                settingsViewListener.onSettingsShown();
            }
        }

        @Override
        public void a(View drawerView) {
            if (settingsViewListener != null) {
                settingsViewListener.onSettingsHidden();
            }
        }

        @Override
        public void c(int newState) {
            // 1: dragging, 0: idle
            if (1 == newState) {
                if (settingsViewListener != null && !isDragging) {
                    settingsViewListener.onSettingsDragging();
                }
                isDragging = true;
            }
            // For example, states 1, 1, 0 with the settings closed give one dragging call and one
            // settled call. The same sequence ending with the settings open gives no settled call,
            // and isDragging stays true.
            if (newState == 0 && !isSettingsOpen() && isDragging) {
                isDragging = false;
                if (settingsViewListener != null) {
                    settingsViewListener.onSettingsSettled();
                }
            }
        }
    };

    public SettingsDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingsDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void K(View drawer) {
        // With no fragment attached, the call stops here, so super.K only runs once
        // settingsFragment is set.
        if (hasSettingsFragment()) {
            super.K(drawer);
        }
    }

    public void bindItemWithClick(SettingsItem item, OnClickListener listener) {

    }

    public void bindItem(SettingsItem item) {

    }

    public boolean isSettingsOpen() {
        return B(Gravity.START);
    }

    public void attachSettings(FragmentManager fm, SettingsBaseFragment settingsFragment) {
        // A second attach does nothing and keeps the first fragment and manager.
        if (hasSettingsFragment()) {
            return;
        }
        this.fragmentManager = fm;
        // A fragment already in the container, such as one the FragmentManager restored, is reused
        // and the argument is ignored, so no second instance is committed.
        SettingsBaseFragment existingFragment = (SettingsBaseFragment) fm.findFragmentById(R.id.frg_settings_poc);
        this.settingsFragment = existingFragment != null ? existingFragment : settingsFragment;
        if (existingFragment == null) {
            fm.beginTransaction().replace(R.id.frg_settings_poc, settingsFragment).commit();
        }
        a(drawerListener);
    }

    public void closeSettings() {
        closeDrawer(Gravity.START);
        if (settingsViewListener != null) {
            // Listeners get a dragging call on a programmatic close as well.
            settingsViewListener.onSettingsDragging();
        }
    }

    public boolean isSettingsVisible() {
        // The result depends on the fragment's own flag, not on whether the drawer is open;
        // isSettingsOpen gives that.
        return settingsFragment != null && settingsFragment.isDrawerEnabled();
    }

    boolean hasSettingsFragment() {
        return settingsFragment != null;
    }

    public void notifySettingsViewChanged(SettingsCategory category) {
        if (settingsFragment != null) {
            settingsFragment.onSettingsViewChanged(category);
        }
    }

    /**
     * Tells the attached fragment which settings page to show, then slides the drawer open.
     */
    public void openSettings(SettingsCategory category) {
        notifySettingsViewChanged(category);
        openDrawer(Gravity.START);
    }

    /**
     * Closes the settings at once, without the slide, when the screen goes away under them. The
     * fragment stays attached for the next open.
     */
    public void onSettingsDetached() {
        closeDrawer(Gravity.START, false);
    }

    /**
     * Back first leaves an open settings sub-page, then closes the drawer. Returns false when the
     * settings are not open, so the host handles back itself.
     */
    public boolean consumeBackPress() {
        if (!isSettingsOpen()) {
            return false;
        }
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            closeDrawer(Gravity.START);
        }
        return true;
    }

    public void detachSettings() {
        if (fragmentManager != null) {
            // commitAllowingStateLoss lets detach run even after the host has saved its state,
            // though the removal is then not recorded in that saved state.
            fragmentManager.beginTransaction().remove(settingsFragment).commitAllowingStateLoss();
        }
        settingsFragment = null;
        fragmentManager = null;
        settingsViewListener = null;
        M(drawerListener);
    }

    @Override
    public void g() {
        super.g();
        // The listener is called after super.g has run.
        if (settingsViewListener != null) {
            settingsViewListener.onSettingsSettled();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (tapAnywhereListener != null) {
            int action = ev.getAction();
            // Release or cancel of any touch while the drawer is open counts as a tap anywhere. The
            // event still goes to super either way.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                if (B(Gravity.START)) {
                    tapAnywhereListener.onTapAnywhere();
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnSettingsTapAnywhereListener(TapAnywhereListener listener) {
        this.tapAnywhereListener = listener;
    }

    public interface TapAnywhereListener {
        void onTapAnywhere();
    }

    public void setSettingsViewListener(SettingsDrawerLayout.SettingsViewListener listener) {
        this.settingsViewListener = listener;
    }

    public boolean acceptsInsets(Rect insets) {
        return true;
    }


    public interface SettingsViewListener {
        void onSettingsDragging();

        void onSettingsShown();

        void onSettingsHidden();

        void onSettingsSettled();
    }
}
