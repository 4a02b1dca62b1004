/*
 * Hosts the settings drawer. It keeps a child back stack of settings screens in one container,
 * with the main settings screen added first and given no back stack entry. Each back-stack change
 * reloads the configuration through the injected handler and updates the toolbar title and the
 * Wi-Fi, battery and charging indicators. Three observers on the activity-scoped settings view
 * model forward action results to the handler, toggle the progress spinner and refresh the
 * indicators. Drawer opening and resuming reset the stack to the root, and closeDrawer pops one
 * screen per accepted back press.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.appbar.AppBarLayout;
import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.SettingsSpinnerResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.widget.BatteryIndicatorView;
import com.garnelix.circle.presentation.widget.ChargingIndicatorView;
import com.garnelix.circle.presentation.widget.WiFiIndicatorView;
import com.garnelix.circle.presentation.widget.settings.SettingsCategory;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import app.accessory.settings.ConfigurationChangeHandler;
import app.di.ActivityListener;
import logging.Logger2;
import app.viewmodel.AccessorySettingsViewModel;

public class SettingsCoordinatorFragment extends
        SettingsBaseFragment<ConfigurationChangeHandler>
        implements FragmentManager.OnBackStackChangedListener, ActivityListener {

    @Inject ConfigurationChangeHandler presenter3;
    @Inject ViewModelProvider.Factory viewModelFactory;

    private WiFiIndicatorView wifiIndicator;
    private BatteryIndicatorView batteryIndicator;
    private ChargingIndicatorView chargingIndicator;
    private View progressBarView;
    /**
     * These observers are created in onCreate, before onActivityCreated registers them.
     */
    private NonNullObserver<ActionResult> actionObserver;
    private NonNullObserver<SettingsSpinnerResult> settingsObserver;
    private NonNullObserver<LiveDataResult> liveDataObserver;
    /**
     * Updated only when a back press is accepted, so rejected presses do not extend the waiting
     * window.
     */
    private Date lastBackTime;

    /**
     * Returns true at once when the top screen's default is enabled. Otherwise it pops one child
     * screen and returns whether that pop happened. The exception is when nothing was popped and
     * the drawer layout is open: it then calls into the layout and returns true.
     */
    @Override
    public boolean isDrawerEnabled() {
        Capabilities capabilities = getTopSettingsFragment();
        boolean isEnabled = true;
        if (capabilities != null && capabilities.isEnabledDefault()) {
            return true;
        }
        boolean popped = getChildFragmentManager().popBackStackImmediate();
        if (!popped && drawerLayout.isOpen()) {
            drawerLayout.g();
        } else {
            isEnabled = popped;
        }
        return isEnabled;
    }

    @Override
    public void onSettingsDrawerOpened() {
        super.onSettingsDrawerOpened();
        if (getContainerFragment() != null) {
            getContainerFragment().onPanelOpened();
        }
        // The reset only runs while the fragment is resumed; onResume makes its own reset check.
        if (isResumed()) {
            resetToRoot();
        }
    }

    @Override
    public void onSettingsDrawerClosed() {
        super.onSettingsDrawerClosed();
        if (getContainerFragment() != null) {
            getContainerFragment().onPanelClosed();
        }
    }

    @Override
    public boolean shouldAutoOpenDrawer() {
        // Auto-open needs a top screen that implements Capabilities and reports both visible and
        // enabled defaults. At the root the top child is null, so the result is false.
        Capabilities capabilities = getTopSettingsFragment();
        return capabilities != null && capabilities.isVisibleDefault() && capabilities.isEnabledDefault();
    }

    @Override
    protected void closeDrawer() {
        // Ignore repeated back presses within one second
        Date currentTime = Calendar.getInstance().getTime();
        // For example, presses at 0 ms and 600 ms: the second returns early and lastBackTime stays
        // at 0. A later press at 1200 ms is accepted.
        if (lastBackTime != null && (currentTime.getTime() - lastBackTime.getTime()) < 1000) {
            return;
        }
        lastBackTime = currentTime;
        Capabilities capabilities =
                getTopChildFragment() instanceof Capabilities ? (Capabilities) getTopChildFragment() : null;
        // A top screen whose default is enabled keeps its state. Otherwise one screen is popped,
        // or the drawer closes when the stack is empty.
        if (capabilities == null || !capabilities.isEnabledDefault()) {
            popChildBackStack();
        }
    }

    private void popChildBackStack() {
        if (!getChildFragmentManager().popBackStackImmediate()) {
            super.closeDrawer();
        }
    }

    /**
     * Casting null succeeds, so an empty stack returns null. A top fragment of another type also
     * gives null through the caught exception. getTopSettingsFragment follows the same pattern for
     * Capabilities.
     */
    private TitledFragment getTopMenuFragment() {
        try {
            return (TitledFragment) getTopChildFragment();
        } catch (ClassCastException exception) {
            return null;
        }
    }

    private Capabilities getTopSettingsFragment() {
        try {
            return (Capabilities) getTopChildFragment();
        } catch (ClassCastException exception) {
            return null;
        }
    }

    private DrawerCallbacks getContainerFragment() {
        // Looks up whatever sits in the container now, including the root screen.
        // getTopChildFragment cannot find the root, because it has no back stack entry.
        Fragment container = getChildFragmentManager().findFragmentById(R.id.fl_view_container);
        return container != null && container instanceof DrawerCallbacks ? (DrawerCallbacks) container : null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_coordinator_settings;
    }

    @Override
    protected ConfigurationChangeHandler getPresenter() {
        return presenter3;
    }

    @Override
    protected void initPresenter() {
        wifiIndicator = getView().findViewById(R.id.iv_wifi);
        batteryIndicator = getView().findViewById(R.id.iv_battery);
        chargingIndicator = getView().findViewById(R.id.iv_charge);
        progressBarView = getView().findViewById(R.id.progressBar);
        progressBarView.setBackgroundColor(getResources().getColor(R.color.settings_light_gray));
        showSpinner();
        MainSettingsFragment rootFragment = MainSettingsFragment.createInstance();
        // commitNow adds the root synchronously, so the following onBackStackChanged call sees it
        // in place. The root has no entry, so popping every entry returns to it.
        getChildFragmentManager().beginTransaction().add(R.id.fl_view_container, rootFragment).commitNow();
        // Called once directly to set the root title and hide the indicators before the listener
        // is registered.
        onBackStackChanged();
        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched from the activity scope, so it is the same instance any fragment of this
        // activity gets the same way.
        AccessorySettingsViewModel viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(AccessorySettingsViewModel.class);
        viewModel.getAction().observe(this, actionObserver);
        viewModel.getSettingsSpinnerState().observe(this, settingsObserver);
        viewModel.getStatusAccessoryLiveData().observe(this, liveDataObserver);
    }

    @Override
    public void onBackStackChanged() {
        // Every stack change reloads the configuration. An empty stack, or a top fragment that is
        // not a TitledFragment, counts as the root: it gets the root title and hidden indicators.
        presenter3.reloadConfiguration();
        TitledFragment titledFragment = getTopMenuFragment();
        boolean rootView = titledFragment == null;
        if (rootView) {
            setToolbarTitleRes(R.string.settings_root_title);
            wifiIndicator.setVisibility(View.INVISIBLE);
            batteryIndicator.setVisibility(View.INVISIBLE);
            chargingIndicator.setVisibility(View.INVISIBLE);
        } else {
            setToolbarTitleText(getString(titledFragment.getTitleId()));
            expandAppBar();
        }
    }

    private void expandAppBar() {
        AppBarLayout appBarLayout = getView().findViewById(R.id.app_bar_layout);
        appBarLayout.setExpanded(true);
    }

    @Override
    public void onSettingsViewChanged(SettingsCategory settingsItemView) {
        if (settingsItemView == null) {
            return;
        }
        // Null categories are ignored above; otherwise the handler opens the matching screen.
        getPresenter().openTargetView(settingsItemView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionObserver = result -> handleActionResult(result);
        settingsObserver = result -> handleSpinner(result);
        liveDataObserver = result -> handleLiveData(result);
    }

    private void handleActionResult(ActionResult result) {
        presenter3.onConfigurationChanged(result.status, result.change);
    }

    @Override
    public void onDestroyView() {
        wifiIndicator = null;
        batteryIndicator = null;
        chargingIndicator = null;
        progressBarView = null;
        super.onDestroyView();
    }

    private void handleSpinner(SettingsSpinnerResult result) {
        Logger2.tag(getClass().getSimpleName()).logFormat("settingsSpinnerObserver spinner.event %s", result.isVisible);
        if (result.isVisible) {
            showSpinner();
        } else {
            hideSpinner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to the root when this drawer-layout check is false. A category stored by
        // newInstance is opened once and cleared, then the drawer is closed through the host
        // activity, which must be a StreamActivity or the cast throws.
        if (!drawerLayout.B(GravityCompat.START)) {
            resetToRoot();
        }
        if (settingsView != null) {
            onSettingsViewChanged(settingsView);
            settingsView = null;
            ((StreamActivity) getActivity()).closeSettingsDrawer();
        }
    }

    /**
     * Pops everything, leaving only the root. For example, with entries A, B and C, the inclusive
     * pop up to entry 1's name removes C and B, and the final pop removes A. With one entry only
     * the final pop acts, and with none it does nothing.
     */
    private void resetToRoot() {
        showSpinner();
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStackImmediate(
                    getChildFragmentManager().getBackStackEntryAt(1).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        getChildFragmentManager().popBackStackImmediate();
        expandAppBar();
    }

    private void handleLiveData(LiveDataResult result) {
        // Casts the payload to Accessory; updateAccessory ignores null.
        updateAccessory((Accessory) result.get());
    }

    /**
     * Only an animating FovSettingsFragment on top calls isDrawerEnabled, for its pop or drawer
     * call; the returned value is dropped.
     */
    public void onChildStateChanged(boolean isEnabled, boolean isAnimating) {
        Fragment childFragment = getTopChildFragment();
        if (childFragment == null) {
            return;
        }
        if (childFragment instanceof FovSettingsFragment) {
            if (isAnimating) {
                isDrawerEnabled();
            }
        }
    }

    private Fragment getTopChildFragment() {
        // Finds the top entry's fragment by using the entry name as a tag. This works because
        // showFragment and showDetailFragment pass the same string for both.
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            return null;
        }
        String fragmentName = getChildFragmentManager().getBackStackEntryAt(count - 1).getName();
        return getChildFragmentManager().findFragmentByTag(fragmentName);
    }

    public void updateAccessory(Accessory accessory) {
        TitledFragment titledFragment = getTopMenuFragment();
        boolean rootView = titledFragment == null;
        // Indicators change only when a titled child screen is on top and the accessory is not
        // null; at the root they stay hidden.
        boolean isSettingsUpdated = !rootView && accessory != null;
        if (isSettingsUpdated) {
            if (!accessory.name.isEmpty()) {
                String cameraName = getString(R.string.settings_title_camera_name, accessory.name);
                setCameraName(cameraName);
            }
            wifiIndicator.setVisibility(View.VISIBLE);
            if (!accessory.isConnected()) {
                wifiIndicator.setImageResource(R.drawable.ic_info_wifi_issue);
                batteryIndicator.setVisibility(View.INVISIBLE);
                chargingIndicator.setVisibility(View.INVISIBLE);
            } else {
                // When isComet is true, the signal strength is used as is; otherwise it is
                // rescaled by Configuration.rescaleWiFi first.
                int rssi = accessory.isComet() ?
                        accessory.configuration.getWifiSignalStrength() :
                        Configuration.rescaleWiFi(accessory.configuration.getWifiSignalStrength());
                wifiIndicator.setWiFiLevel(rssi);
                batteryIndicator.setVisibility(View.VISIBLE);
                // A negative battery level shows the charging icon and hides the separate charging
                // indicator. Otherwise the level and charging flag are shown.
                if (accessory.configuration.getBatteryLevel() < 0) {
                    batteryIndicator.setImageResource(R.drawable.ic_info_charging);
                    chargingIndicator.setVisibility(View.INVISIBLE);
                } else {
                    batteryIndicator.setBatteryLevel(accessory);
                    chargingIndicator.setChargingStatus(accessory.configuration.getBatteryCharging());
                }
            }
        }
    }

    /**
     * The null check lets observers call this after onDestroyView has cleared the view;
     * hideSpinner does the same.
     */
    public void showSpinner() {
        if (progressBarView != null) {
            progressBarView.setVisibility(View.VISIBLE);
        }
    }

    public void hideSpinner() {
        if (progressBarView != null) {
            progressBarView.setVisibility(View.GONE);
        }
    }

    public static SettingsCoordinatorFragment newInstance(boolean openSmartLocation) {
        Bundle args = new Bundle();
        SettingsCoordinatorFragment fragment = new SettingsCoordinatorFragment();
        // The arguments bundle is empty. The smart-location request goes into the settingsView
        // field instead, which onResume consumes.
        fragment.setArguments(args);
        if (openSmartLocation) {
            fragment.settingsView = SettingsCategory.SMART_LOCATION;
        }
        return fragment;
    }

    /**
     * Both show methods use tag as the fragment tag and as the back stack name, which
     * getTopChildFragment relies on. commit is asynchronous, so the stack changes after this
     * method returns.
     */
    public void showFragment(AccessoryArgsFragment fragment, String tag) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_view_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void showDetailFragment(ViewModelFragment detailFragment, String tag) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_view_container, detailFragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
