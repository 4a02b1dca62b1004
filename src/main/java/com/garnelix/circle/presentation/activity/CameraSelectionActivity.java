/*
 * Shows the account's cameras as a grid of selectable tiles, then either opens the live stream for
 * the chosen camera or returns its id to the caller. onCreate loads accessories from the view
 * model and copies them into CameraItem values. These are laid out in rows of one or two tiles,
 * whose views are kept by camera id in weak references. While resumed, the activity binds to
 * CameraSelectionService, which sends accessory list updates and snapshot bitmaps back through
 * callbacks. Each update either rebinds the existing tiles or rebuilds the grid when the set or
 * order of cameras changes.
 */
package com.garnelix.circle.presentation.activity;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.reflect.TypeToken;
import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.CameraSelectionService;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.settings.SettingsManager;
import com.garnelix.circle.data.network.settings.model.ExtendedEntitySettings;
import com.garnelix.circle.domain.model.SaveLoginInBackStackInfo;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;
import com.garnelix.circle.domain.model.plan.AccountAccessories;
import com.garnelix.circle.presentation.fragment.header.CameraSelectionHeaderFragment;
import com.garnelix.circle.presentation.fragment.header.HeaderClickListener;
import com.garnelix.circle.presentation.fragment.header.TvCameraSelectionHeaderFragment;
import com.garnelix.circle.presentation.widget.CameraSelectionItemView;
import com.garnelix.circle.presentation.widget.settings.SettingsDrawerLayout;

import app.util.AppUtils;
import app.util.CircleTimeZones;
import app.util.DateTimeUtils;
import app.util.DialogUtils;
import app.util.FragmentUtils;
import app.util.SafeWelcomeHelper;

import app.settings.SettingsCoordinatorFragment;
import app.settings2.CameraSettingsPresenter;
import app.settings2.SettingsCoordinator;
import app.camera.removal.FirmwareUpdateView;
import app.registration.PushTokenUpdater;
import app.viewmodel.AccessorySettingsViewModel;
import app.accessory.ui.LegacyRetainedFragment;
import app.battery.FullscreenProgressDialog;
import app.obrovan.ConfigurationNotificationPresenter;
import analytics.Analytics2;
import tips.TipEvent;
import logging.Logger2;
import app.lifecycle.LoadingActivity2;
import inject.FragmentInjector;
import inject.FragmentProvider;
import camera.CameraController;
import permissions.PermissionChecker;
import setup.SetupDialogFragment;
import json.JsonSerializerBuilder;
import ui.error.ErrorNavigator;
import stream.StreamHelper;
import usecases.BaseUseCaseActivity;
import camera.CameraSwitchListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * Use cases, the dialog helper, the resumed flag and pauseUseCases are not declared here; they
 * come from the base class or its ancestors.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class CameraSelectionActivity extends
        BaseUseCaseActivity<LegacyRetainedFragment> implements LogiErrorCallback,
        CameraSelectionService.AccessorySnapshotClient,
        LoadingActivity2,
        StreamHelper.CameraSelectionListener,
        CameraSwitchListener {

    private final static String TAG = "CameraSelectionActivity";
    /**
     * Static, so the last tapped camera id outlives this instance and lets rebuildCameraViews
     * focus the same tile when the grid is built again.
     */
    private static String selectedCameraId;
    @Inject
    CameraController accessoryRepository;
    @Inject
    ViewModelProvider.Factory factory;
    @Inject
    StreamHelper configurationErrorHandler;
    @Inject
    FragmentInjector<Fragment> dispatchingAndroidInjector;
    @Inject
    PushTokenUpdater startupHelper;
    private AccountAccessories accountAccessories = new AccountAccessories();
    private SaveLoginInBackStackInfo backStackInfo = null;
    private AccessorySettingsViewModel cameraSelectionViewModel;
    private ScrollView scrollView;
    private LinearLayout cameraContainer;
    private SettingsDrawerLayout settingsDrawer;
    private ConfigurationNotificationPresenter settingsTracker;
    private CameraSettingsPresenter settingsController;
    /**
     * Tile views keyed by camera id, held weakly so a dropped view is skipped rather than updated;
     * cleared and refilled on every rebuildCameraViews.
     */
    private HashMap<String, WeakReference<CameraSelectionItemView>> cameraItemViews;
    /**
     * Copies made in buildCameraItems, in accessory order. That order must match the view model's
     * list for hasAccessoryListChanged to report no change, and this same list is handed to the
     * service for snapshots.
     */
    private ArrayList<CameraItem> cameraItems;
    /**
     * Maps a number of cameras to a list of row sizes; initLayoutMap fills counts zero to four and
     * getLayoutSequence extends it.
     */
    private HashMap<Integer, List<Integer>> layoutsByCount;
    private CameraSelectionService cameraSelectionService;
    /**
     * Set when request code 8 returns and consumed by the next onResume, which closes settings.
     */
    private boolean needsRefresh;
    private LifecycleRegistry lifecycleRegistry;
    /**
     * Records whether bindService succeeded, so unbindService is only called for a live binding.
     */
    private boolean serviceBound;
    /**
     * Held in a field so one observer instance is registered with the view model's action in
     * onCreate.
     */
    private NonNullObserver<ActionResult> resultObserver = result -> handleConfigurationResult(result);
    /**
     * Connecting registers this activity as the service's accessory-list client and snapshot
     * client; disconnecting drops those registrations.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger2.tag(CameraSelectionActivity.this.getClass().getSimpleName())
                    .i("onServiceConnected");
            // We've bound to CameraSelectionService, cast the IBinder and get its instance
            CameraSelectionService.Binder binder = (CameraSelectionService.Binder) service;
            cameraSelectionService = binder.getService();
            serviceBound = true;
            // Snapshots are requested for the current cameraItems, so onCreate must build them
            // before the service connects; refreshAccessories registers again whenever the list is
            // rebuilt.
            cameraSelectionService.setAccessoryListClient(createAccessoryListCallback());
            cameraSelectionService.setClientForAccessoriesSnapshots(cameraItems, CameraSelectionActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Logger2.tag(CameraSelectionActivity.this.getClass().getSimpleName())
                    .i("onServiceDisconnected");
            // The platform calls this when the connection is lost, not after unbindService; the
            // service reference and both client registrations are cleared.
            disconnectCameraService();
        }
    };
    public boolean startedLive;

    /**
     * The plan settings travel as a parcelable list under the key that onCreate reads back and
     * merges into accountAccessories. Neither factory here sets the start.live flag, so
     * startedLive stays false unless a caller adds it.
     */
    public static Intent createIntent(Collection<AccessoryPlanSettings> extendedEntitySettings, Activity activity) {
        Intent intent = new Intent(activity, CameraSelectionActivity.class);
        intent.putParcelableArrayListExtra(
                "com.garnelix.circle.view.live.cameraselectionactivity.plansettings_list",
                new ArrayList<>(extendedEntitySettings));
        return intent;
    }

    public static Intent createBasicIntent(Activity activity) {
        return new Intent(activity, CameraSelectionActivity.class);
    }

    private static void onBleDisclosureDenied(DialogInterface dialog, int which) {
    }

    /**
     * Looks the dialog up by tag in the framework fragment manager, the same one showLoadingDialog
     * uses; does nothing when no dialog is attached.
     */
    public void dismissLoadingDialog() {
        FullscreenProgressDialog fullscreenProgressDialog = (FullscreenProgressDialog) getFragmentManager()
                .findFragmentByTag(FullscreenProgressDialog.TAG);
        if (fullscreenProgressDialog != null) {
            fullscreenProgressDialog.dismiss();
        }
    }

    /**
     * Finishing also stops CameraSelectionService through the finish override.
     */
    public void logoutToLogin() {
        Logger2.tag(getClass().getSimpleName())
                .i("logoutToLoginActivity ");
        startActivity(LoginActivity.createIntent(this));
        finish();
    }

    /**
     * Replaces the list-update handler on the service with the deletion handler. Later list
     * results then replace the accounts's accessories without the single-camera shortcut. No-op
     * while the service is not connected.
     */
    public void refreshAccessoryListClient() {
        if (cameraSelectionService != null) {
            cameraSelectionService.setAccessoryListClient(createAccessoriesDeletedCallback());
        }
    }

    /**
     * Returning true marks the error as handled. Unauthorized always clears the session and goes
     * to login. Other errors are shown only while resumed; otherwise false is returned.
     */
    @Override
    public boolean onError(LogiError error) {
        if (error == LogiError.Unauthorized) {
            accessoryRepository.clearSession();
            logoutToLogin();
            return true;
        }
        if (resumed) {
            return ErrorNavigator.showError(this, error);
        }
        return false;
    }

    public void openWelcomeActivity() {
        Logger2.tag(getClass().getSimpleName())
                .i("openWelcomeActivity ");
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    /**
     * Uses the framework fragment manager and the tag that dismissLoadingDialog looks up.
     */
    public void showLoadingDialog() {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        FullscreenProgressDialog.newInstance().show(fragmentTransaction, FullscreenProgressDialog.TAG);
    }

    /**
     * Closes the drawer without animation before leaving; request code 5 reaches onActivityResult,
     * which only acts on code 8.
     */
    public void openSetupActivity() {
        settingsDrawer.closeDrawer(Gravity.START, false);
        startActivityForResult(SetupActivity.createAddCameraIntent(this), 5);
    }

    /**
     * Returns early when a setup dialog is already attached under its tag, so repeated calls do
     * not stack dialogs; the dialog ignores outside taps and the fragment is not cancelable.
     */
    public void showSetupDialog(androidx.appcompat.app.AlertDialog dialog) {
        SetupDialogFragment loggingDialog = (SetupDialogFragment) getFragmentManager().findFragmentByTag(SetupDialogFragment.TAG);
        if (loggingDialog != null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        SetupDialogFragment setupFragment = SetupDialogFragment.create();
        setupFragment.setCancelable(false);
        setupFragment.setDialog(dialog);
        setupFragment.show(getFragmentManager(), SetupDialogFragment.TAG);
    }

    /**
     * The reset flag picks the message variant, and the accessory name fills the string's format
     * argument.
     */
    public void showRemoveCameraFailure(boolean reset, String accessoryName) {
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithButton(this,
                getString(reset ? R.string.live_remove_camera_failure_reset : R.string.live_remove_camera_failure, accessoryName),
                R.string.live_remove_camera_ok_button), dialogHelper);
    }

    /**
     * Stops the started service before finishing; a service that is still bound keeps running
     * until it is unbound. Every exit through finish gets the slide transition.
     */
    @Override
    public void finish() {
        Intent intentService = new Intent(this, CameraSelectionService.class);
        stopService(intentService);
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openStreamAndFinish(String cameraId) {
        openStreamActivity(cameraId);
        finish();
    }

    /**
     * Keeps the cameraSelectionService reference; only disconnectCameraService clears it.
     */
    void unbindFromCameraService() {
        Logger2.tag(getClass().getSimpleName())
                .i("unbindFromCameraSelectionService ");
        if (serviceBound) {
            // Release information about the service's state.
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    /**
     * Refreshes tiles synchronously from the view model, then fetches account settings
     * asynchronously; that result goes to updatePlanSettings.
     */
    public void reloadAccessories() {
        this.refreshAccessories();
        SettingsManager logiApi = new SettingsManager();
        LogiResultCallback<List<ExtendedEntitySettings>> settingsCallback = createSettingsCallback();
        logiApi.getAccountSettings(settingsCallback);
    }

    /**
     * Snapshots for cameras without a live tile are dropped. After the image is set, the tile's
     * labels are rebound from the matching CameraItem, which also re-reads the frame timestamp
     * from preferences.
     */
    @Override
    public void onAccessorySnapshotReceived(final Bitmap bmp, String cameraId) {
        WeakReference<CameraSelectionItemView> cameraItemRef = cameraItemViews.get(cameraId);
        if (cameraItemRef == null) {
            return;
        }
        CameraSelectionItemView cameraItem = cameraItemRef.get();
        if (cameraItem == null) {
            return;
        }
        cameraItem.getCameraImage().setImageBitmap(bmp);
        CameraItem camera = findCameraItem(cameraId);
        if (camera != null) {
            bindCameraItemView(cameraItemRef, camera);
        }
    }

    /**
     * Created anew on each onResume. Hiding the drawer runs refreshAccessories and dismisses tips
     * matching SETTINGS_CLOSED.
     */
    private SettingsDrawerLayout.SettingsViewListener createSettingsViewListener() {
        return new SettingsDrawerLayout.SettingsViewListener() {
            @Override
            public void onSettingsShown() {
                Analytics2.trackState("Global Settings View");
            }

            @Override
            public void onSettingsDragging() {
            }

            @Override
            public void onSettingsHidden() {
                Analytics2.trackState("Multi-Camera Selection View");
                Logger2.tag(TAG).i("onSettingsClosed");
                refreshAccessories();
                settingsTracker.dismissMatching(TipEvent.SETTINGS_CLOSED);
            }

            @Override
            public void onSettingsSettled() {
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 8 is tracked; the platform delivers results before onResume, which
        // then acts on the flag.
        if (requestCode == 8) {
            needsRefresh = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer gets the back press first, and the activity stays when the drawer
        // consumes it.
        if (isSettingsDrawerOpen() && settingsDrawer.consumeBackPress()) {
            return;
        }
        SaveLoginInBackStackInfo info = backStackInfo;
        // When the launching intent asked to return to login, the login screen is started, and
        // super.onBackPressed still runs afterwards.
        if (info != null && info.needToBackToLogin()) {
            startActivity(LoginActivity.createIntent(this, info.getInfo()));
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes any fragment already attached with the frg_settings_poc id before the layout is
        // inflated.
        FragmentUtils.removeFragmentById(getSupportFragmentManager(),
                R.id.frg_settings_poc);
        setContentView(R.layout.activity_camera_selection);

        // Without a fully initialized application, or with a logged-out user, control goes to the
        // splash screen and the rest of setup is skipped. Views and presenters stay null, so
        // onDestroy checks for that; the platform skips onResume after finish in onCreate.
        if (CircleClientApplication.getInstance() == null
                || !CircleClientApplication.getInstance().isFullyInitialized()
                || CircleClientApplication.getInstance().getAccountManager().isCurrentUserLoggedOut()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            // Actions from the view model reach handleConfigurationResult through resultObserver,
            // tied to this activity's lifecycle.
            cameraSelectionViewModel = ViewModelProviders.of(this, factory).get(AccessorySettingsViewModel.class);
            cameraSelectionViewModel.getAction().observe(this, resultObserver);

            AccountManager manager = CircleClientApplication.getInstance().getAccountManager();
            // Tablets host the TV header variant in the same container, and both are used through
            // the CameraSelectionHeaderFragment type.
            CameraSelectionHeaderFragment headerFragment =
                    AppUtils.isTablet(this) ? (TvCameraSelectionHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_fragment)
                            : (CameraSelectionHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_fragment);
            headerFragment.setListener(new HeaderClickListener() {
                @Override
                public void onTitleClick() {
                    // Title taps ask for fresh images only while the service is connected.
                    if (cameraSelectionService != null) {
                        cameraSelectionService.updateImagesFromNetwork();
                    }
                }

                @Override
                public void onSettingsClick() {
                    settingsDrawer.openDrawer(Gravity.START);
                }
            });

            scrollView = (ScrollView) findViewById(R.id.scrollView);
            cameraContainer = (LinearLayout) findViewById(R.id.layoutsContainer);
            settingsDrawer = (SettingsDrawerLayout) findViewById(R.id.drawerLayout);
            // The settings presenter and its coordinator share the drawer, the use cases and the
            // dialog helper.
            settingsController = new CameraSettingsPresenter(settingsDrawer, getSupportFragmentManager());
            settingsController.setAccountManager(manager);
            settingsController.setDelegate(new SettingsCoordinator(this,
                    settingsDrawer, useCases, settingsController, dialogHelper));
            settingsDrawer.setOnSettingsTapAnywhereListener(tapAnywhereListener);
            accessoryRepository.setDialogHelper(dialogHelper);
            // The controller gets the dialog helper and is attached and started here; onDestroy
            // stops it.
            accessoryRepository.attach(this, this);
            accessoryRepository.start();
            if (settingsTracker == null) {
                settingsTracker = new ConfigurationNotificationPresenter(settingsDrawer);
            }

            // Runs only on a fresh start, not when the activity is recreated from saved state.
            if (savedInstanceState == null) {
                accessoryRepository.onFirstCreate();
            }

            SettingsCoordinatorFragment settingsFragment = SettingsCoordinatorFragment.newInstance(false);
            settingsController.setupWith(this, settingsFragment);

            // The layout map and the view map must exist before onResume posts rebuildCameraViews.
            initLayoutMap();
            cameraItemViews = new HashMap<>();
            Intent intent = getIntent();
            backStackInfo = SaveLoginInBackStackInfo.obtain(getIntent());

            // Accessories are read synchronously from the view model and pushed to the controller;
            // plan settings from the intent, if present, are merged afterwards.
            List<Accessory> accessories = this.cameraSelectionViewModel.getAccessories();
            this.accountAccessories.updateAccessories(accessories);
            accessoryRepository.setAccessories(accountAccessories.getAccessoriesList());

            ArrayList<AccessoryPlanSettings> plansSettings =
                    intent.getParcelableArrayListExtra("com.garnelix.circle.view.live.cameraselectionactivity.plansettings_list");
            if (plansSettings != null) {
                accountAccessories.updateAccessoriesPlanSettings(plansSettings);
            }
            // Chooses what a tile click does: true opens the stream, false returns the id as the
            // activity result.
            startedLive = intent.getBooleanExtra("com.garnelix.circle.view.live.cameraselectionactivity.start.live", false);

            // Builds cameraItems now so that the service connection and the first rebuild have a
            // list to use.
            buildCameraItems(accessories);
        }
    }

    @Override
    protected void onDestroy() {
        // Null checks cover the case where onCreate went to the splash screen.
        if (settingsController != null) {
            settingsController.closeDrawer();
        }
        if (accessoryRepository != null) {
            accessoryRepository.stop();
        }
        // Drops the service clients and the cached service; unbinding already happened in onPause.
        disconnectCameraService();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unbinds on every pause, so service callbacks arrive only while the activity is in front.
        unbindFromCameraService();
        pauseUseCases();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Below Android 12, or with BLUETOOTH_CONNECT already granted, the request path runs
        // directly. Otherwise a disclosure dialog is shown first, and only its accept button leads
        // to the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || PermissionChecker.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            requestBluetoothPermissions();
        } else {
            showBlePermissionDisclosure(this);
        }

        // Resumes the controller and resets camera settings in the view model before the grid is
        // rebuilt.
        accessoryRepository.resume();
        cameraSelectionViewModel.resetCameraSettings();

        // The selection view is tracked here only while the drawer is closed; the drawer listener
        // tracks later changes.
        if (!settingsDrawer.isSettingsOpen()) {
            Analytics2.trackState("Multi-Camera Selection View");
        }

        bindToCameraService();
        // Posted to the scroll view, so the rebuild runs on the main thread after this method
        // returns.
        scrollView.post(() -> rebuildCameraViews());
        settingsDrawer.setSettingsViewListener(createSettingsViewListener());

        settingsDrawer.setFocusableInTouchMode(false);

        // A return with request code 8 closes settings once, then the flag is cleared.
        if (needsRefresh) {
            closeSettings();
            needsRefresh = false;
        }
    }

    /**
     * Accept leads to requestBluetoothPermissions, and deny goes to the static handler.
     */
    private void showBlePermissionDisclosure(PermissionActivity activity) {
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithNegative(activity,
                activity.getString(R.string.settings_ble_prominent_disclosure_message),
                activity.getString(R.string.settings_smart_location_background_accept),
                activity.getString(R.string.settings_smart_location_background_deny),
                (dialogInterface, i) -> onBleDisclosureAccepted(dialogInterface, i),
                CameraSelectionActivity::onBleDisclosureDenied
        ), activity.dialogHelper);
    }

    private void onBleDisclosureAccepted(DialogInterface dialogInterface, int i) {
        requestBluetoothPermissions();
    }

    /**
     * Builds the permission set by API level: none below Android 12, connect and scan from 12, and
     * from 13 the second array replaces the first and adds notifications. On 12 and later the
     * request is made only while BLUETOOTH_CONNECT is missing; otherwise, and below 12,
     * startupHelper.update runs at once.
     */
    private void requestBluetoothPermissions() {
        String[] permissionsToRequest = new String[0];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionsToRequest = new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
            };
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsToRequest = new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.POST_NOTIFICATIONS,
            };
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!isGranted(Manifest.permission.BLUETOOTH_CONNECT)) {
                requestPermissions(permissionsToRequest, requestCodeOf(this),
                        (requestCode, permissions, grantResults, result) ->
                                onPermissionResult(requestCode, permissions, grantResults, result));
            } else {
                startupHelper.update();
            }
        } else {
            startupHelper.update();
        }
    }

    /**
     * Only the first result is checked, which is BLUETOOTH_CONNECT because it leads every
     * requested array. A grant triggers startupHelper.update; a denial or an empty result does
     * nothing.
     */
    private void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, FirmwareUpdateView.UpdatePermissions result) {
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startupHelper.update();
            }
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed, and bindService's return value is stored so
     * that unbindFromCameraService only unbinds a successful binding.
     */
    void bindToCameraService() {
        Logger2.tag(getClass().getSimpleName())
                .i("bindToCameraSelectionService ");
        Intent intent = new Intent(getApplicationContext(), CameraSelectionService.class);
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Created on first call and then reused, so every observer registered with this activity, such
     * as resultObserver, shares one registry.
     */
    @Override
    public LifecycleRegistry getLifecycle() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    /**
     * Tiles take focus for key navigation but not on touch, so a tap clicks at once instead of
     * first focusing the tile.
     */
    private void bindItemListeners(WeakReference<CameraSelectionItemView> cameraRef) {
        CameraSelectionItemView camera = cameraRef.get();
        if (camera == null) {
            return;
        }
        camera.setFocusable(true);
        camera.setFocusableInTouchMode(false);
        camera.setOnFocusChangeListener((view, hasFocus) -> onItemFocusChanged(view, hasFocus));
        camera.setOnClickListener((camView) -> onCameraItemClicked(camView));
    }

    public void closeSettingsDrawer() {
        if (settingsDrawer.isSettingsOpen()) {
            settingsDrawer.onSettingsDetached();
        }
    }

    /**
     * Focused tiles get 5 pixels of padding, so the green background shows as a border around the
     * content; losing focus removes it.
     */
    private void onItemFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            view.setPadding(5, 5, 5, 5);
            view.setBackgroundColor(getResources().getColor(R.color.krypto_background_green));
        } else {
            // adjust padding and border according to the hasFocus parameter
            view.setPadding(0, 0, 0, 0);
            view.setBackgroundColor(getResources().getColor(R.color.krypto_background_live_dark_gray));
        }
    }

    /**
     * Any open drawer is detached first. The id is stored in the static field; then either the
     * stream opens, when startedLive is set, or the id goes back to the caller with RESULT_OK.
     * Both paths finish.
     */
    private void onCameraItemClicked(View camView) {
        if (settingsDrawer.isSettingsOpen()) {
            settingsDrawer.onSettingsDetached();
        }
        selectedCameraId = ((CameraSelectionItemView) camView).getCameraId();
        Logger2.tag(getClass().getSimpleName())
                .i("initCameraItem#selected id %s ifStart %s", selectedCameraId, startedLive);
        if (startedLive) {
            SafeWelcomeHelper.markSafeWelcomeShown(accountAccessories, selectedCameraId);
            openStreamActivity(selectedCameraId);
        } else {
            Intent intent = new Intent();
            intent.putExtra("com.garnelix.circle.accessory_id", selectedCameraId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onUseCasesAttached() {
    }

    @Override
    protected void onUseCasesDetached() {
    }

    @Override
    public void closeSettings() {
        settingsDrawer.closeSettings();
    }

    /**
     * Same check as isSettingsDrawerOpen: whether the drawer at the start edge is open.
     */
    @Override
    public boolean isSettingsOpen() {
        return settingsDrawer.isDrawerOpen(Gravity.START);
    }

    public boolean isSettingsDrawerOpen() {
        return settingsDrawer.isDrawerOpen(Gravity.START);
    }

    @Override
    protected LegacyRetainedFragment createPresenter() {
        return new LegacyRetainedFragment();
    }

    /**
     * Statuses are checked one after another. A critical error shows the error screen and stops,
     * SENDING updates the PIR wake-up notice, and ERROR passes the failed change to the stream
     * helper. Other statuses are ignored.
     */
    private void handleConfigurationResult(ActionResult actionResult) {
        if (actionResult.status == ConfigurationChangeStatus.CRITICAL_ERROR) {
            ErrorNavigator.showError(this, actionResult.error);
            return;
        }

        if (actionResult.status == ConfigurationChangeStatus.SENDING) {
            applyPirWakeUpState(actionResult.accessoryId);
        }

        if (actionResult.status == ConfigurationChangeStatus.ERROR) {
            configurationErrorHandler.handleFailedChange(actionResult.change);
        }
    }

    /**
     * The pending flag follows the camera's PIR wake-up setting. show is called only when the
     * tracker wants to show and is not already showing, so repeated SENDING results do not show it
     * twice.
     */
    private void applyPirWakeUpState(String accessoryId) {
        Accessory camera = cameraSelectionViewModel.getAccessory(accessoryId);
        settingsTracker.setPending(camera.isPirWakeUp());
        if (settingsTracker.shouldShow() && !settingsTracker.isShowing()) {
            settingsTracker.show();
        }
    }

    /**
     * The received list replaces the account's accessories after the drawer and loading dialog are
     * closed; a null list is only logged.
     */
    private void handleAccessoriesDeleted(List<Accessory> deletedAccessories) {
        Logger2.tag(getClass().getSimpleName())
                .i("getAccessoryDeletedListSafeCallback size %s ",
                        deletedAccessories != null ? deletedAccessories.size() : null);
        if (deletedAccessories != null) {
            closeSettingsDrawer();
            dismissLoadingDialog();
            accountAccessories.updateAccessories(deletedAccessories);
            accessoryRepository.onAccessoriesDeleted(accountAccessories.getAccessoriesList());
        }
    }

    private LogiResultCallback<List<Accessory>> createAccessoriesDeletedCallback() {
        return LogiResultUtils.getLogiResultSafeCb(
                items -> handleAccessoriesDeleted(items),
                this, this);
    }

    /**
     * Exactly one accessory skips selection: its stream opens and this activity finishes. Any
     * other result, null included, replaces the accessories, refreshes the tiles and then fetches
     * account settings.
     */
    private void handleAccessoryListUpdate(List<Accessory> accessories) {
        Logger2.tag(getClass().getSimpleName())
                .i("getAccessoryListUpdateSafeCallback size %s ",
                        accessories != null ? accessories.size() : null);
        if (accessories != null && accessories.size() == 1) {
            openStreamAndFinish(accessories.get(0).accessoryId);
        } else {
            this.accountAccessories.updateAccessories(accessories);
            refreshAccessories();
            SettingsManager logiApi = new SettingsManager();
            LogiResultCallback<List<ExtendedEntitySettings>> settingsCallback = createSettingsCallback();
            logiApi.getAccountSettings(settingsCallback);
        }
    }

    private LogiResultCallback<List<Accessory>> createAccessoryListCallback() {
        return LogiResultUtils.getLogiResultSafeCb(
                accessories -> handleAccessoryListUpdate(accessories),
                this, this);
    }

    /**
     * Carries the accessory id, the saved back-to-login info and a previous-activity marker whose
     * value is the start.live key.
     */
    private void openStreamActivity(String accessoryId) {
        Intent intent = new Intent(CameraSelectionActivity.this, StreamActivity.class);
        intent.putExtra("com.garnelix.circle.accessory_id", accessoryId);
        SaveLoginInBackStackInfo.addInfoToIntent(backStackInfo, intent);
        intent.putExtra(
                "PREVIOUS_ACTIVITY",
                "com.garnelix.circle.view.live.cameraselectionactivity.start.live");
        startActivity(intent);
    }

    /**
     * Makes one CameraItem per accessory in list order; the copies, not the view-model objects,
     * become cameraItems.
     */
    private void buildCameraItems(List<Accessory> accessories) {
        List<CameraItem> items = new ArrayList<>();
        for (Accessory accessory : accessories) {
            items.add(new CameraItem(accessory));
        }
        // round-trip through JSON to get a detached copy of the items
        JsonSerializerBuilder serializerBuilder = new JsonSerializerBuilder();
        String json = serializerBuilder.create().toJson(items);
        this.cameraItems = (ArrayList<CameraItem>) serializerBuilder.create().fromJson(json,
                new TypeToken<ArrayList<CameraItem>>() {
                }.getType());
    }

    /**
     * Counts zero and one both use a single one-tile row, two uses one two-tile row, and three and
     * four use two two-tile rows. An empty account therefore still gets one row with no bound
     * tile.
     */
    private void initLayoutMap() {
        layoutsByCount = new HashMap<>();
        List<Integer> layout0 = Arrays.asList(1);
        List<Integer> layout1 = Arrays.asList(1);
        List<Integer> layout2 = Arrays.asList(2);
        List<Integer> layout3 = Arrays.asList(2, 2);
        List<Integer> layout4 = Arrays.asList(2, 2);
        layoutsByCount.put(0, layout0);
        layoutsByCount.put(1, layout1);
        layoutsByCount.put(2, layout2);
        layoutsByCount.put(3, layout3);
        layoutsByCount.put(4, layout4);
    }

    /**
     * A missing list, a different size or a different id at any position counts as changed. For
     * example, items [A, B] against accessories [B, A] force a full rebuild, while the same ids in
     * the same order only update the tiles in place.
     */
    private boolean hasAccessoryListChanged(List<Accessory> accessories) {
        if (cameraItems == null || cameraItems.size() != accessories.size()) {
            return true;
        }
        for (int i = 0; i < accessories.size(); i++) {
            boolean equals = cameraItems.get(i).cameraId.equals(accessories.get(i).accessoryId);
            if (!equals) {
                return true;
            }
        }
        return false;
    }

    /**
     * A changed list rebuilds items and views and registers the new items with a connected service
     * for snapshots. An unchanged list only rebinds text and status on the existing tiles.
     */
    private void refreshAccessories() {
        List<Accessory> accessories = this.cameraSelectionViewModel.getAccessories();
        if (hasAccessoryListChanged(accessories)) {
            buildCameraItems(accessories);
            rebuildCameraViews();
            if (cameraSelectionService != null) {
                cameraSelectionService.setClientForAccessoriesSnapshots(cameraItems, this);
            }
        } else {
            updateCameraItems(accessories);
        }
    }

    /**
     * Matches on accessoryId, which equals cameraId in every CameraItem; returns null when no item
     * has the id.
     */
    private CameraItem findCameraItem(final String cameraId) {
        for (CameraItem cameraItem : cameraItems) {
            if (cameraItem.accessoryId.equals(cameraId)) {
                return cameraItem;
            }
        }
        return null;
    }

    /**
     * Also hands the fresh accessories to the controller. Tiles are rebound from new CameraItem
     * values while cameraItems itself is left unchanged.
     */
    private void updateCameraItems(List<Accessory> accessories) {
        accessoryRepository.setAccessories(accessories);
        for (Accessory accessory : accessories) {
            if (!cameraItemViews.containsKey(accessory.accessoryId)) {
                continue;
            }
            WeakReference<CameraSelectionItemView> ref = cameraItemViews.get(accessory.accessoryId);
            if (ref.get() != null) {
                bindCameraItemView(ref, new CameraItem(accessory));
            }
        }
    }

    /**
     * Rows are inflated first, giving a queue of tile views in row order, and cameras take tiles
     * from its front in list order. This needs at least as many tiles as cameras: 5 cameras yield
     * rows [2, 2, 2], so six tiles with one left unbound. Focus goes to the tile of
     * selectedCameraId, else to the first tile.
     */
    private void rebuildCameraViews() {
        List<Integer> layout = getLayoutSequence(cameraItems.size());
        CameraSelectionItemView cameraToSelect = null;
        cameraItemViews.clear();
        cameraContainer.removeAllViews();
        List<WeakReference<CameraSelectionItemView>> cameraSelectionItems = new ArrayList<>();
        for (int rowSize : layout) {
            int layoutResId = getCameraLayoutRes(rowSize);
            inflateCameraRow(layoutResId, cameraSelectionItems);
        }
        for (CameraItem camera : cameraItems) {
            WeakReference<CameraSelectionItemView> cameraViewRef = cameraSelectionItems.get(0);
            cameraSelectionItems.remove(0);
            cameraItemViews.put(camera.getCameraId2(), cameraViewRef);
            bindCameraItemView(cameraViewRef, camera);
            bindItemListeners(cameraViewRef);
            // make sure to focus on previously selected camera.
            if (camera.getCameraId2().equals(selectedCameraId) || cameraToSelect == null) {
                cameraToSelect = cameraViewRef.get();
            }
        }
        if (cameraToSelect != null) {
            cameraToSelect.requestFocus();
        }
    }

    /**
     * Inflated without attaching, so the row takes full-width parameters before it is added. Tile
     * views are collected by the ids cameraItem1 and cameraItem2, and ids missing from the row are
     * skipped.
     */
    private void inflateCameraRow(int layoutResId, List<WeakReference<CameraSelectionItemView>> list) {
        LayoutInflater vi = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowContainer = vi.inflate(layoutResId, cameraContainer, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] itemIdRes = new int[]{R.id.cameraItem1, R.id.cameraItem2};
        for (int resId : itemIdRes) {
            View cameraView = rowContainer.findViewById(resId);
            if (cameraView != null) {
                list.add(new WeakReference<>((CameraSelectionItemView) cameraView));
            }
        }
        rowContainer.setLayoutParams(layoutParams);
        cameraContainer.addView(rowContainer);
    }

    /**
     * Only a row size of 2 selects the two-tile layout; every other size, including 1, uses the
     * single-tile layout.
     */
    private int getCameraLayoutRes(int camerasNumber) {
        int layoutId;
        switch (camerasNumber) {
            case 2:
                layoutId = R.layout.view_camera_selector_2;
                break;
            default:
                layoutId = R.layout.view_camera_selector_1;
                break;
        }
        return layoutId;
    }

    /**
     * Turned off takes precedence over offline. A camera with the stream off and no connection
     * shows only as turned off; offline is shown only for a stream that is on but not connected.
     */
    private void bindCameraItemView(WeakReference<CameraSelectionItemView> cameraItemRef, CameraItem camera) {
        CameraSelectionItemView cameraItem = cameraItemRef.get();
        if (cameraItem == null) {
            return;
        }
        cameraItem.setCameraId(camera.cameraId);
        cameraItem.setCameraName(camera.cameraName);
        cameraItem.setTimestamp(camera.getTimestampText(this));
        cameraItem.setPrivacyMode(camera.privacyMode);
        cameraItem.setCameraTurnedOff(camera.isStreamOff);
        cameraItem.setCameraOffline(!camera.isStreamOff && !camera.isConnected);
    }

    /**
     * Marks the service unbound and detaches both clients before dropping the reference, so the
     * service no longer calls into this activity; once the reference is null, further calls return
     * early.
     */
    private void disconnectCameraService() {
        serviceBound = false;
        if (cameraSelectionService == null) {
            return;
        }
        cameraSelectionService.resetAccessoryListClient();
        cameraSelectionService.resetAccessorySnapshotClient();
        cameraSelectionService = null;
    }

    /**
     * Null settings results are ignored.
     */
    private void updatePlanSettings(List<ExtendedEntitySettings> settingsList) {
        if (settingsList != null) {
            accountAccessories.updatePlanSettings(settingsList);
        }
    }

    private LogiResultCallback<List<ExtendedEntitySettings>> createSettingsCallback() {
        return LogiResultUtils.getLogiResultSafeCb(
                settings -> updatePlanSettings(settings),
                this, this);
    }

    /**
     * Counts up to four come straight from the map; a larger count appends one two-tile row to the
     * sequence for count minus two. For 6: count 4 gives [2, 2], then [2, 2, 2]. Counts of five
     * and up always reduce to 3 or 4, and copying keeps the map's lists unchanged.
     */
    private List<Integer> getLayoutSequence(int count) {
        if (layoutsByCount.containsKey(count)) {
            return layoutsByCount.get(count);
        }
        List<Integer> layout = new ArrayList<>(getLayoutSequence(count - 2));
        layout.addAll(layoutsByCount.get(2));
        return layout;
    }

    /**
     * Any tap on the drawer dismisses tips matching SETTINGS_TAP_ANYWHERE.
     */
    private final SettingsDrawerLayout.TapAnywhereListener tapAnywhereListener = new SettingsDrawerLayout.TapAnywhereListener() {
        @Override
        public void onTapAnywhere() {
            CameraSelectionActivity.this.settingsTracker.dismissMatching(TipEvent.SETTINGS_TAP_ANYWHERE);
        }
    };

    @Override
    protected boolean shouldRestoreResumed() {
        return shouldRestoreResumedByDefault();
    }

    /**
     * Forwards the flag to the view model's privacy status.
     */
    @Override
    protected void setLiveMode(boolean enabled) {
        cameraSelectionViewModel.setPrivacyStatus(enabled);
    }

    @Override
    protected String getUseCasesPoolName() {
        return "CameraSelectionUseCasesPool";
    }

    /**
     * Copies of the accessory fields a tile shows, held in simple fields so that buildCameraItems
     * can round-trip them through JSON.
     */
    public static class CameraItem {
        private String accessoryId;
        private String cameraName;
        /**
         * Always equals accessoryId; read through getCameraId2 when tiles are keyed.
         */
        private String cameraId;
        private boolean isConnected;
        private boolean isStreamOff;
        private boolean privacyMode;
        /**
         * Holds the result of CircleTimeZones.timeZoneOf for this accessory, which is passed to
         * formatDateTime.
         */
        private String timestampFormat;

        public CameraItem(Accessory accessory) {
            this.accessoryId = accessory.accessoryId;
            this.cameraName = accessory.name;
            this.cameraId = accessoryId;
            this.isConnected = accessory.isConnected();
            this.isStreamOff = accessory.isStreamOff();
            this.privacyMode = accessory.configuration.getPrivacyMode();
            this.timestampFormat = CircleTimeZones.timeZoneOf(accessory);
        }

        /**
         * Reads the accessory's last frame timestamp from the application preferences on every
         * call, so each rebind shows the stored value; returns null when none is stored.
         */
        public String getTimestampText(Context context) {
            CircleClientApplication app = CircleClientApplication.getInstance();
            DateTime timestamp = app.getPreferences().getFrameTimestamp(accessoryId);
            if (timestamp != null) {
                return DateTimeUtils.formatDateTime(context, timestamp, timestampFormat);
            }
            return null;
        }

        public String getCameraId2() {
            return cameraId;
        }

    }

    /**
     * Called through StreamHelper.CameraSelectionListener; opens the stream and finishes, the same
     * as the single-camera case.
     */
    @Override
    public void onCameraSelected(String id) {
        openStreamAndFinish(id);
    }

    /**
     * Returns the injected fragment injector.
     */
    @Override
    public FragmentProvider<Fragment> fragmentInjector() {
        return dispatchingAndroidInjector;
    }
}
