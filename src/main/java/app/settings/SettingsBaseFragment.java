/*
 * Base settings screen tied to an enclosing SettingsDrawerLayout and a presenter with pending
 * state. onViewCreated attaches a drawer listener, sets up the toolbar title and back button, asks
 * the subclass to create its presenter, and finds the camera-name view. Drawer opened and closed
 * events clear and mark the presenter's pending state. Subclasses can opt in to forcing the drawer
 * when a drag starts.
 */
package app.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.accessory.settings.PendingStatePresenter;
import app.battery.PresenterFragment;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.settings.SettingsCategory;
import com.garnelix.circle.presentation.widget.settings.SettingsDrawerLayout;

public abstract class SettingsBaseFragment<T extends PendingStatePresenter> extends PresenterFragment<T> implements View.OnClickListener {

    SettingsDrawerLayout drawerLayout;
    TextView cameraNameView;
    SettingsCategory settingsView;

    SettingsBaseFragment<T>.DrawerListener drawerListener = new DrawerListener();

    private void attachDrawerListener() {
        // The root view must sit two levels inside a SettingsDrawerLayout for the cast to succeed.
        // When there is no view, the field stays null and the drawer steps are skipped.
        drawerLayout = getView() != null ? (SettingsDrawerLayout) getView().getParent().getParent() : null;
        if (drawerLayout != null) {
            drawerLayout.a(drawerListener);
        }
    }

    private void setupToolbar() {
        // Runs from onViewCreated, before cameraNameView is assigned, so on a first view creation
        // setToolbarTitleRes has no camera name to hide.
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings_root_title);
        toolbar.findViewById(R.id.iv_back).setOnClickListener(this);
        setToolbarTitleRes(R.string.settings_root_title);
    }

    /**
     * Called from onViewCreated after the toolbar is set up.
     */
    protected abstract void initPresenter();

    protected void closeDrawer() {
        // Does nothing once onDestroyView has cleared drawerLayout.
        if (drawerLayout != null) {
            drawerLayout.g();
        }
    }

    public void onSettingsViewChanged(SettingsCategory view) {

    }

    /**
     * Default for subclasses; nothing in this class reads it.
     */
    public boolean isDrawerEnabled() {
        return false;
    }

    /**
     * Read by DrawerListener when a drag starts; false here, so the base class never forces the
     * drawer.
     */
    public boolean shouldAutoOpenDrawer() {
        return false;
    }

    public void setToolbarTitleRes(int resId) {
        // getString needs an attached activity, so without one the title is left unchanged.
        if (getActivity() == null) {
            ke.a_2.e(getClass().getSimpleName()).c("Call of #setToolbarTitle was executed too early, getActivity() is null.");
            return;
        }
        setToolbarTitleText(getString(resId));
        if (cameraNameView != null) {
            // A resource title replaces the camera name, while setCameraName shows it again.
            cameraNameView.setVisibility(View.INVISIBLE);
        }
    }

    public void setToolbarTitleText(String text) {
        // Without a view there is no title TextView, so the text is dropped.
        if (getView() == null) {
            ke.a_2.e(getClass().getSimpleName()).c("Call of #setToolbarTitle was executed too early, getTimeLineView() is null. Title argument: %s", text);
            return;
        }
        ((TextView) getView().findViewById(R.id.tv_toolbar_title)).setText(text);
    }

    public void setCameraName(String name) {
        if (cameraNameView != null) {
            cameraNameView.setText(name);
            cameraNameView.setVisibility(View.VISIBLE);
        }
    }

    public void onSettingsDrawerOpened() {
        // The presenter may still be null before initPresenter has run.
        if (getPresenter() != null) {
            getPresenter().clearPending();
        }
    }

    public void onSettingsDrawerClosed() {
        if (getPresenter() != null) {
            getPresenter().markPending();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks unless resumed; only the back icon is handled.
        if (!isResumed()) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            closeDrawer();
        }
    }

    @Override
    public void onDestroyView() {
        if (drawerLayout != null) {
            // The same listener instance given at attach time is passed here, and the field is
            // then cleared.
            drawerLayout.M(drawerListener);
            drawerLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        attachDrawerListener();
        setupToolbar();
        initPresenter();
        // Looked up after setupToolbar has run.
        cameraNameView = getView().findViewById(R.id.tv_toolbar_camera_name);
    }

    private class DrawerListener implements j0.a_2.d_2 {

        /**
         * Set when a drag start forces the drawer and reset only when the state returns to 0.
         * While it is set, every further drag start forces the drawer again.
         */
        boolean autoOpened = false;

        // drawer slide
        @Override
        public void d(View drawerView, float slideOffset) {

        }

        // drawer opened
        @Override
        public void b(View drawerView) {
            onSettingsDrawerOpened();
        }

        // drawer closed
        @Override
        public void a(View drawerView) {
            onSettingsDrawerClosed();
        }

        // drawer state changed: 1 is dragging, 0 is idle
        @Override
        public void c(int newState) {
            if (newState == 1) {
                // For example, with shouldAutoOpenDrawer true, the first drag calls
                // I(Gravity.LEFT) and sets autoOpened. A second drag before idle calls it again,
                // and state 0 clears the flag.
                if (!autoOpened && shouldAutoOpenDrawer()) {
                    drawerLayout.I(Gravity.LEFT);
                    autoOpened = true;
                } else if (autoOpened) {
                    drawerLayout.I(Gravity.LEFT);
                }
            } else if (newState == 0) {
                autoOpened = false;
            }
        }
    }
}
