/*
 * Drives the camera setup wizard. It starts and binds SetupService, receives the service's state
 * reports through onStateChanged, and swaps one step fragment at a time into the setupPanel
 * container while keeping the progress view in step. User actions in those fragments call back
 * into this activity, which forwards them to the service (connect camera, connect WiFi, set name
 * and placement, cancel or erase), and the service's next status then picks the following step in
 * handleServiceState. The setupService field is null until onServiceConnected and again after
 * unbinding, so most forwarding methods check it and only log when it is missing. Setup ends in
 * one of three ways: it opens StreamActivity, shows the welcome preview, or finishes with a slide
 * transition that also stops the service.
 */
package com.garnelix.circle.presentation.activity;

import app.di.ActivityListener;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.bleservice.WifiAP;
import com.garnelix.circle.data.network.accessory.SetupService.BleCheckNodeConnection;
import com.garnelix.circle.data.network.accessory.SetupService.BleCheckState;
import com.garnelix.circle.data.network.accessory.SetupService.BleConfigureAccessoryState;
import com.garnelix.circle.data.network.accessory.SetupService.BleConnectWifiState;
import com.garnelix.circle.data.network.accessory.SetupService.BleConnectionState;
import com.garnelix.circle.data.network.accessory.SetupService.BleGetCertificate;
import com.garnelix.circle.data.network.accessory.SetupService.BleGetWifiListState;
import com.garnelix.circle.data.network.accessory.SetupService.BleScanState;
import com.garnelix.circle.data.network.accessory.SetupService.BleServiceRestartEraseCamera;
import com.garnelix.circle.data.network.accessory.SetupService.CircleType;
import com.garnelix.circle.data.network.accessory.SetupService.GetPowerInfoState;
import com.garnelix.circle.data.network.accessory.SetupService.ServiceCreateAccessoryState;
import com.garnelix.circle.data.network.accessory.SetupService.ServiceSetCameraPropertiesState;
import com.garnelix.circle.data.network.accessory.SetupService.ServiceWaitCameraOnlineState;
import com.garnelix.circle.data.network.accessory.SetupService.SetupService;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.presentation.widget.OnBoardingProgress;

import analytics.Analytics2;
import analytics.AnalyticsEvent;
import bluetooth.BleIssuesDialog;
import app.camera.removal.FirmwareUpdateView;
import app.host.SetupHost;
import app.input.KeyboardHelper;
import app.setup.BaseSetupFragment;
import app.setup.BleFailureErrorFragment;
import app.setup.BleNotSupportedErrorFragment;
import app.setup.CameraNameFragment;
import app.setup.CameraPreviewFragment;
import app.setup.CameraRebootErrorFragment;
import app.setup.CameraResetErrorFragment;
import app.setup.CancelListener;
import app.setup.ChargingFragment;
import app.setup.ChooseCircleFragment;
import app.setup.ConnectingCloudFailedFragment;
import app.setup.DeviceFoundFragment;
import app.setup.JoinNetworkFragment;
import app.setup.NetworkSetupFragment;
import app.setup.NoCameraErrorFragment;
import app.setup.NoInternetErrorFragment;
import app.setup.NoInternetOnCameraFragment;
import app.setup.OnBoardingStepFragment;
import app.setup.ResultListener;
import app.setup.ScanFailedErrorFragment;
import app.setup.ScanFragment;
import app.setup.SelectCameraFragment;
import app.setup.ServiceFailureFragment;
import app.setup.SetupFragmentFactory;
import app.setup.StartFragment;
import app.setup.WifiFailedFragment;
import app.ui.CircleToast;
import app.util.ActivityCallbackAdapter;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LocationUtils;
import app.util.NetworkHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import logging.Logger2;

/**
 * Extends PermissionActivity, and uses the requestPermissions, isGranted, requestCodeOf, resumed
 * and dialogHelper members it inherits. Acts as the service's ProgressListener through
 * onStateChanged and as the host and cancel callback for the setup fragments.
 */
public class SetupActivity extends PermissionActivity implements
        SetupService.ProgressListener,
        SetupHost,
        CancelListener,
        ob.b_2, ActivityListener {

    /**
     * Boolean extra set by createAddCameraIntent and createReSetupIntent. onCreate copies it into
     * addCamera, and startSetupService passes addCamera on to the service.
     */
    private final static String ADD_CAMERA_INTENT_KEY = "com.garnelix.circle.add_camera";
    /**
     * Analytics state name that onResume reports. Only the add-camera and onboarding intents set
     * it.
     */
    private final static String STATE_ID_KEY = "com.garnelix.circle.state_id";
    /**
     * When true, finishWithTransition also opens WelcomeActivity. Only createContinueIntent sets
     * it, and openStreamScreen clears it again before finishing.
     */
    private static final String START_WELCOME_ACTIVITY_KEY = "START_WELCOME_ACTIVITY_KEY";

    private static final String ADD_CAMERA_STATE_ID = "Add Camera";
    private static final String ONBOARDING_STATE_ID = "Set Up";
    /**
     * Request codes for startActivityForResult. Their results are handled in onActivityResult.
     */
    private static final int REQUEST_BLUETOOTH_SETTINGS = 2;
    private static final int REQUEST_LOCATION_SETTINGS = 3;
    private static final int REQUEST_VIEW_VIDEO_LIST = 9;
    /**
     * When the intent carries both this extra and NODE_URL_KEY, checkPrerequisites skips the
     * service and shows the welcome preview at once.
     */
    private static final String ACCESSORY_KEY = "com.garnelix.circle.accessory";
    private static final String NODE_URL_KEY = "com.garnelix.circle.node_url";
    /**
     * Extras handed to StreamActivity by openStreamScreen.
     */
    private static final String ACCESSORY_ID_KEY = "com.garnelix.circle.accessory_id";
    private static final String FROM_SETUP_KEY = "com.garnelix.circle.from_setup";

    /**
     * Kept so restoreServiceState can tell that a permission prompt is on screen and avoid
     * restarting onboarding beneath it. Both dialog buttons reset it to null.
     */
    private androidx.appcompat.app.AlertDialog permissionDialog;
    /**
     * Dismissed by finishWithTransition so the dialog does not outlive the activity.
     */
    private androidx.appcompat.app.AlertDialog cancelDialog;
    /**
     * Runs the delayed transitions (restart, got-it follow-up, video-list dialog, debug rescan).
     * onPause and stopSetup remove every pending callback, so a delayed transition is dropped if
     * the activity pauses first.
     */
    private Handler handler = new Handler();

    enum ExitDirection {NONE, LEFT, RIGHT}

    /**
     * Package-private so PermissionResultHandler can read it. It is null before
     * onServiceConnected, after onServiceDisconnected and after unbindSetupService.
     */
    SetupService setupService;
    /**
     * Set from the continue intent or from the service's accessory configuration. It is passed to
     * the welcome preview and to StreamActivity.
     */
    private String accessoryId;
    /**
     * The fragment most recently given to replaceCurrentFragment. The instanceof checks read it to
     * decide whether a status updates the shown step in place.
     */
    private BaseSetupFragment currentStep;
    /**
     * The last access point list from the service, reused when the user retries or returns after a
     * WiFi failure.
     */
    private List<WifiAP> wifiList;
    /**
     * Set when a connection is requested. The join step shows its SSID, or "WiFi" while it is
     * null.
     */
    private WifiAP selectedWifi;

    /**
     * Set only when a scan finds more than one camera. The charging step reads its size to decide
     * whether there is a camera list to return to.
     */
    private List<BleCameraPeripheral> cameraList;
    private boolean serviceBound;
    private boolean bleScanRestart;
    /**
     * Starts as true, but onCreate overwrites it from the intent extra (default false) unless it
     * returns early for missing BLE hardware or an uninitialized app.
     */
    private boolean addCamera = true;
    /**
     * Set by rescanAfterManualReset and cleared by setScanState(false). On an empty scan it
     * chooses the reset step over the no-camera step, and it stops NoCamera from offering the
     * manual reset a second time.
     */
    private boolean manualResetRequested;
    /**
     * Set when the Bluetooth enable request does not come back as RESULT_OK. From then on
     * startOnBoarding erases the camera instead, and handleBluetoothDisabled does nothing.
     */
    private boolean eraseRequested;
    private OnBoardingProgress progressView;
    private View progressBar;
    /**
     * Filled either from the continue intent or from the service's accessory configuration. It is
     * shared with the welcome preview through setAccount.
     */
    private final CameraPreviewFragment.LivePreviewState cameraConfig = new CameraPreviewFragment.LivePreviewState();
    nb.c_2<Fragment> fragmentInjector;
    private boolean startWelcome = false;
    /**
     * Becomes true once a WiFi connection is requested, and showRestartError clears it. It chooses
     * the cancel dialog's message and whether cancel goes through the service or simply finishes.
     */
    private boolean provisioningStarted;
    /**
     * Makes sure the service is started only once. bindSetupService and restoreServiceState do
     * nothing until it is set.
     */
    private boolean serviceStarted;

    private SetupFragmentFactory fragmentFactory = new SetupFragmentFactory();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // On connection, stores the service, registers this activity as its listener and re-posts
        // the got-it follow-up if that step is shown. It then either starts onboarding (step NONE)
        // or replays the current status with changeState true when the service reports that a
        // listener update was missed.
        @Override
        public void onServiceConnected(ComponentName name, final IBinder binder) {
            Logger2.getLogger(SetupActivity.this.getClass().getSimpleName()).info("onServiceConnected");

            SetupActivity.this.setupService = ((SetupService.SetupServiceBinder)binder).getService();
            SetupActivity.this.setupService.setListener(SetupActivity.this);

            SetupActivity.this.refreshCameraStep();

            if (SetupActivity.this.setupService.getSetupStatus().step == SetupService.StepType.NONE) {
                SetupActivity.this.startOnBoarding();
            }
            else if (SetupActivity.this.setupService.getMissingListenerUpdateFlag() == true) {
                SetupActivity.this.handleServiceState(SetupActivity.this.setupService.getSetupStatus(), true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.getLogger(SetupActivity.this.getClass().getSimpleName()).info("onServiceDisconnected");
            // serviceBound stays as it was, so a later unbindSetupService still calls
            // unbindService.
            SetupActivity.this.setupService = null;
        }
    };

    /**
     * Intent for adding a camera. onCreate then marks CONNECT_TO_WIFI as the progress view's last
     * step.
     */
    public static Intent createAddCameraIntent(Context context) {
        Logger2.getLogger("SetupActivity").info("createIntentAddCamera ");
        Intent intent = new Intent(context, SetupActivity.class);
        intent.putExtra(SetupActivity.ADD_CAMERA_INTENT_KEY, true);
        intent.putExtra(SetupActivity.STATE_ID_KEY, ADD_CAMERA_STATE_ID);
        return intent;
    }

    @Override
    protected boolean shouldRestoreResumed() {
        return hasPendingRequests();
    }

    /**
     * Called from onResume. It does nothing until the service has been started and bound.
     */
    private void restoreServiceState() {
        if (this.serviceStarted == false) {
            return;
        }

        if (this.setupService == null) {
            return;
        }

        this.refreshCameraStep();
        // A permission prompt that is still showing means the user has not answered yet. Starting
        // onboarding now would run the BLE check again under the dialog.
        final boolean dialogShowing = this.permissionDialog != null && this.permissionDialog.isShowing();

        //If the setup service isn't started on boarding and we're not on a permission prompt, start the on boading process
        if (this.setupService.getSetupStatus().step == SetupService.StepType.NONE &&
                (dialogShowing == false)) {
            SetupActivity.this.startOnBoarding();
        }
    }

    /**
     * Intent for a camera whose accessory already exists. The activity goes straight to the
     * welcome preview, and WelcomeActivity is opened when the activity finishes.
     */
    public static Intent createContinueIntent(Context context, Accessory accessory, String nodeUrl) {
        Logger2.getLogger("SetupActivity").info("createIntentContinue ");
        Intent intent = new Intent(context, SetupActivity.class);
        intent.putExtra(ACCESSORY_KEY, accessory);
        intent.putExtra(NODE_URL_KEY, nodeUrl);
        intent.putExtra(START_WELCOME_ACTIVITY_KEY, true);
        return intent;
    }

    /**
     * Re-runs handleBleConnected when the got-it step is shown, because onPause may have dropped
     * its delayed follow-up. replaceCurrentFragment ignores the same fragment class, so only the
     * delayed decision is posted again.
     */
    private void refreshCameraStep() {
        if (this.currentStep != null && this.currentStep instanceof DeviceFoundFragment) {
            this.handleBleConnected(false);
        }
    }

    public static Intent createOnBoardingIntent(Context context) {
        Logger2.getLogger("SetupActivity").info("createIntentOnBoarding ");
        Intent intent = new Intent(context, SetupActivity.class);
        intent.putExtra(SetupActivity.STATE_ID_KEY, ONBOARDING_STATE_ID);
        return intent;
    }

    private void cancelConnectToNetwork() {
        if (setupService == null) {
            logServiceUnbound("serviceCancelConnectToNetworkStep()");
            return;
        }
        setupService.resetConnectToNetworkStepInfo();
    }

    /**
     * Same as the add-camera intent, but without an analytics state id.
     */
    public static Intent createReSetupIntent(Context context) {
        Logger2.getLogger("SetupActivity").info("createIntentReSetup ");
        Intent intent = new Intent(context, SetupActivity.class);
        intent.putExtra(SetupActivity.ADD_CAMERA_INTENT_KEY, true);
        return intent;
    }

    private void cancelConnection() {
        if (setupService == null) {
            logServiceUnbound("serviceCancelConnectionToCamera()");
            return;
        }
        setupService.resetConnectionInfo();
    }

    /**
     * The answer comes back in onActivityResult under REQUEST_BLUETOOTH_SETTINGS.
     */
    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_SETTINGS);
    }

    /**
     * The chooser sends the chosen type to onCircleChosen and passes itself along as the fallback
     * step. Its watch action opens the setup video list.
     */
    private BaseSetupFragment createChooseCircleStep() {
        ChooseCircleFragment fragment = ChooseCircleFragment.newInstance();
        ChooseCircleFragment.CircleTypeListener typeListener = (circleType) -> {
            onCircleChosen(fragment, circleType);
        };
        ChooseCircleFragment.WatchListener watchListener = () -> {
            openVideoList();
        };

        fragment.setCircleTypeListener(typeListener);
        fragment.setWatchListener(watchListener);
        fragment.setCancelListener(() -> showCancelDialog());
        progressView.setStep(OnBoardingProgress.Step.CHOOSE_YOUR_CIRCLE);
        return fragment;
    }

    private void cancelNetworksStep() {
        if (setupService == null) {
            logServiceUnbound("serviceCancelNetworksStep()");
            return;
        }
        setupService.resetNetworksStepRelatedInfo();
    }

    /**
     * Binds the setup service once it has been started
     */
    private void bindSetupService() {
        // Does nothing before startSetupService has run, or when a service is already connected.
        if (!serviceStarted) return;
        if (setupService != null) return;
        Intent crispServiceIntent = new Intent(getApplicationContext(), SetupService.class);
        serviceBound = true;
        if (!bindService(crispServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            Logger2.getLogger(this.getClass().getSimpleName()).warn("Failed to bind service");
        }
    }

    /**
     * Show wifi access points list
     */
    private void showWifiList(List<WifiAP> accessPoints, boolean isOutdoor) {
        // If a WiFi step is already shown, it is refreshed in place, since replaceCurrentFragment
        // ignores a showStep with the same fragment class. Otherwise a new selection step is
        // opened.
        wifiList = accessPoints;

        NetworkSetupFragment fragment = getWifiFragment();
        if (fragment != null) {
            configureWifiFragment(fragment, isOutdoor);
            fragment.setAccessPoints(accessPoints);
            fragment.refreshAccessPoints();
            showStep(fragment, true);
            return;
        }

        // An empty list from the camera means it sees no network, so the no-internet step is shown
        // instead of an empty selection.
        if (accessPoints.size() > 0) {
            showWifiSelection(accessPoints);
        } else {
            showStep(createNoInternetStep(), true);
        }
    }

    /**
     * Connects camera from list of cameras in 'select camera step'
     */
    private void connectCamera(BleCameraPeripheral camera) {
        if (setupService == null) {
            logServiceUnbound("serviceConnectCamera()");
            return;
        }
        // The service checks the camera and connects to it; the outcome arrives later as a
        // BLE_CONNECTION status.
        setupService.checkMacAndConnectCamera(camera);
    }

    private NetworkSetupFragment getWifiFragment() {
        if (currentStep != null && currentStep instanceof NetworkSetupFragment) {
            return (NetworkSetupFragment)currentStep;
        } else {
            return null;
        }
    }

    /**
     * Connects to wifi in 'network setup step'
     */
    private void connectWifi(WifiAP ap) {
        if (setupService == null) {
            logServiceUnbound("serviceConnectWifiAp()");
            return;
        }
        // From here on, cancelling goes through the service, and the cancel dialog uses the
        // after-provisioning message.
        provisioningStarted = true;
        selectedWifi = ap;
        setupService.connectWiFi(ap);
    }

    /**
     * Stops the setup service if it is running
     */
    private void stopSetup() {
        // Pending callbacks are removed first so that no delayed step runs against a stopped
        // service. unbindSetupService runs only while a service is connected, but stopService is
        // called either way.
        handler.removeCallbacksAndMessages(null);
        if (setupService != null) {
            setupService.stop();
            unbindSetupService();
        }
        stopService(new Intent(this, SetupService.class));
    }

    private void recoverFromBleFailure() {
        if (setupService == null) {
            logServiceUnbound("serviceRecoverBleFailure()");
            return;
        }
        setupService.recoverFromBleFailure();
    }

    /**
     * Stops the setup service and finishes with the given transition
     */
    private void finishWithTransition(ExitDirection direction) {
        // The service is stopped before finish so that no further state reports arrive.
        // overridePendingTransition is applied right after finish to animate the exit.
        stopSetup();
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        if (startWelcome) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
        finish();
        switch (direction) {
            case NONE:
            default:
                break;

            case LEFT:
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            case RIGHT:
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Shows the getting-ready step, then asks the service to restart its current state after 1000
     * ms. If the service is gone by then, or onPause removed the callback, nothing happens.
     */
    private void restartAfterDelay() {
        showStep(createGettingReadyStep(), true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (setupService != null) {
                    setupService.restartCurrentState();
                }
            }
        }, 1000);
    }

    /* Fragments */

    private BaseSetupFragment createSelectCameraStep(List<BleCameraPeripheral> cameras) {
        // Rescan restarts the BLE scan, and picking a camera hands it to connectCamera.
        SelectCameraFragment fragment = new SelectCameraFragment();
        fragment.setCameras(cameras);
        fragment.setListener(new SelectCameraFragment.SelectCameraListener() {
            @Override
            public void onRescan() {
                startBleScan(true);
            }

            @Override
            public void onCameraSelected(BleCameraPeripheral camera) {
                connectCamera(camera);
            }

            @Override
            public void onCancel() {
                showCancelDialog();
            }
        });
        progressView.setStep(OnBoardingProgress.Step.SELECT_CAMERA_FROM_LIST);
        return fragment;
    }

    private BaseSetupFragment createLookingAroundStep() {
        progressView.setStep(OnBoardingProgress.Step.LOOKING_AROUND);
        return new ScanFragment();
    }

    /**
     * Requires a bound service, because it reads the status directly. multiCamera is true only
     * when more than one camera was listed, for example 2 cameras gives true and null or 1 gives
     * false.
     */
    private BaseSetupFragment createChargingStep() {
        boolean isCircle2 = setupService.getSetupStatus().isConnectToCircle2;
        boolean multiCamera = cameraList != null && cameraList.size() > 1;
        ChargingFragment chargingFragment = ChargingFragment.newInstance(isCircle2, multiCamera);
        chargingFragment.setBatteryListener(new ChargingFragment.BatteryWarningListener() {
            @Override
            public void onBatteryWarningDismissed() {
                // Dismissing the battery warning leaves setup through cancel.
                cancel();
            }
        });
        chargingFragment.setListener(new ChargingFragment.ChargingListener() {
            @Override
            public void onOkClicked() {
                // For a Circle 2, OK asks the service to check the battery, and the answer arrives
                // as a CHECK_POWER_SOURCE status. Other types go straight on to the name or
                // placement step.
                if (setupService.getSetupStatus().isConnectToCircle2){
                    requestBatteryCheck();
                } else {
                    proceedAfterPowerCheck();
                }
            }

            @Override
            public void onResult(BaseSetupFragment step) {
                // Drops the current camera connection and slides back to the camera list.
                cancelConnection();
                replaceCurrentFragment(createSelectCameraStep(cameraList), true, true, false);
            }

            @Override
            public void onCancel() {
                showCancelDialog();
            }
        });
        progressView.setStep(OnBoardingProgress.Step.MAKE_SURE_CIRCLE_CHARGING);
        return chargingFragment;
    }

    /**
     * Requires a bound service. The got-it step is what handleBleConnected shows before its
     * delayed decision.
     */
    private BaseSetupFragment createGotItStep() {
        progressView.setStep(OnBoardingProgress.Step.GOT_IT);
        return DeviceFoundFragment.newInstance(setupService.getSetupStatus().isConnectToCircle2);
    }

    /**
     * Requires a bound service. Confirming the reset rescans with manualResetRequested set.
     */
    private BaseSetupFragment createManualResetStep() {
        CircleType circleType = setupService.getSetupStatus().circleType;

        CameraRebootErrorFragment newFragment = CameraRebootErrorFragment.newInstance(circleType);
        newFragment.setListener(() -> {
            rescanAfterManualReset();
        });

        progressView.setStep(OnBoardingProgress.Step.ERROR_TRY_MANUAL_RESET);
        return newFragment;
    }

    /**
     * Retry asks the service to recover from the BLE failure instead of restarting setup.
     */
    private BaseSetupFragment createBleErrorStep() {
        BleFailureErrorFragment errorFragment = new BleFailureErrorFragment();
        errorFragment.setListener(() -> {
            //Try to recover
            recoverFromBleFailure();
        });
        progressView.setStep(OnBoardingProgress.Step.ERROR_BLE);
        return errorFragment;
    }

    /**
     * Shown when the phone lacks BLE, or when Bluetooth is off while the current step cannot be
     * skipped. Its confirmation calls onBleNotSupportedConfirmed.
     */
    private BaseSetupFragment createBleUnavailableStep() {
        BleNotSupportedErrorFragment errorFragment = new BleNotSupportedErrorFragment();
        progressView.setStep(OnBoardingProgress.Step.ERROR_BLE);
        return errorFragment;
    }

    private BaseSetupFragment createNoCameraStep() {
        NoCameraErrorFragment newFragment = new NoCameraErrorFragment();
        newFragment.setListener(new NoCameraErrorFragment.NoCameraListener() {
            @Override
            public void onStillNotWorking() {
                // The status's circleType is dereferenced here, so a chosen type is assumed.
                if (setupService == null) {
                    logServiceUnbound("onStillNotWorkingClicked()");
                    return;
                }
                //If circle 2 -> try manual reset
                boolean isCircle2 = setupService.getSetupStatus().circleType.isCircle2();
                // A Circle 2 gets the manual reset once. On the next "still not working", or for
                // any other type, the restart error is shown.
                if (isCircle2 && manualResetRequested == false) {
                    showManualResetStep();
                } else {
                    //Otherwise -> restart/erase
                    showRestartError(isCircle2);
                }
            }

            @Override
            public void onRetry() {
                startBleScan(true);
            }
        });

        progressView.setStep(OnBoardingProgress.Step.ERROR_NO_CAMERA_FOUND);
        return newFragment;
    }

    /**
     * Retry waits a second on the getting-ready step and then restarts the service's current
     * state.
     */
    private BaseSetupFragment createServiceFailureStep() {
        ServiceFailureFragment errorFragment = new ServiceFailureFragment();
        errorFragment.setListener(new ServiceFailureFragment.ServiceFailureListener() {
            @Override
            public void onRetry() {
                restartAfterDelay();
            }
        });

        progressView.setStep(OnBoardingProgress.Step.ERROR_SERVICE_FAILURE);
        return errorFragment;
    }

    /**
     * isCircle2 only selects the fragment's variant. No service call is made here.
     */
    private BaseSetupFragment createTryManualResetStep(boolean isCircle2) {
        BaseSetupFragment manualResetFragment = CameraResetErrorFragment.newInstance(isCircle2);
        progressView.setStep(OnBoardingProgress.Step.ERROR_TRY_MANUAL_RESET);
        return manualResetFragment;
    }

    private BaseSetupFragment createCloudFailureStep() {
        ConnectingCloudFailedFragment fragment = new ConnectingCloudFailedFragment();
        // After a cloud failure, the flow goes on with setting the camera defaults rather than
        // starting over.
        fragment.setListener(() -> {
            //Go to 'set camera defaults' step in 'continue setup' mode
            startCameraDefaults();
        });

        progressView.setStep(OnBoardingProgress.Step.ERROR_CLOUD_CONNECTION_FAILURE);
        return fragment;
    }

    private BaseSetupFragment createGettingReadyStep() {
        progressView.setStep(OnBoardingProgress.Step.GETTING_READY);
        return new StartFragment();
    }

    /**
     * OK calls cancelOrErase(true, false), which asks the service to erase the camera
     * (restartEraseCamera(true)), or finishes if no service is bound.
     */
    private BaseSetupFragment createNoInternetStep() {
        NoInternetOnCameraFragment newFragment = new NoInternetOnCameraFragment();
        newFragment.setListener(new NoInternetOnCameraFragment.OkListener() {
            @Override
            public void onOk() {
                cancelOrErase(true, false);
            }
        });

        progressView.setStep(OnBoardingProgress.Step.ERROR_NO_INTERNET_ON_CAMERA);
        return newFragment;
    }

    /**
     * Shows the wifi network selection step
     */
    private void showWifiSelection(List<WifiAP> ap) {
        // Requires a bound service, because createWifiConnectStep reads the status.
        NetworkSetupFragment step = createWifiConnectStep();
        step.setAccessPoints(ap);
        showStep(step, true);
    }

    /**
     * Requires a bound service. The circle type and outdoor flag are taken from the status when
     * the step is built, and later placement changes go to the service through setPlacement.
     */
    private NetworkSetupFragment createWifiConnectStep() {
        boolean isCircle2 = setupService.getSetupStatus().isConnectToCircle2;
        boolean isOutDoor = setupService.getSetupStatus().isOutDoor;
        NetworkSetupFragment fragment = NetworkSetupFragment.newInstance(isCircle2, isOutDoor);
        fragment.setListener(new NetworkSetupFragment.NetworkSetupListener() {
            @Override
            public void onResult(BaseSetupFragment step) {
                // Skipping WiFi clears the chosen network and list, resets the service's
                // network-step data and slides back to the name step.
                selectedWifi = null;
                wifiList = null;
                cancelNetworksStep();
                replaceCurrentFragment(createNameStep(), true, true, false);
            }

            @Override
            public void connect(WifiAP ap) {
                //Start connecting
                connectWifi(ap);
                showCloudStepWithSkip(JoinNetworkFragment.JoinState.WIFI_CONNECTING, false);
            }

            @Override
            public void onCancel() {
                showCancelDialog();
            }

            @Override
            public void setOutdoor(boolean outdoor) {
                setPlacement(outdoor, fragment);
            }
        });

        progressView.setStep(OnBoardingProgress.Step.CONNECT_TO_WIFI);
        return fragment;
    }

    private JoinNetworkFragment createConnectWifiStep() {
        JoinNetworkFragment fragment = new JoinNetworkFragment();
        fragment.setJoinListener(new JoinNetworkFragment.JoinListener() {
            @Override
            public void retry() {
                // Resets the service's connect step before showing the selection again with the
                // stored list.
                cancelConnectToNetwork();
                showWifiSelection(wifiList);
            }

            @Override
            public void cancelJoin() {
                // Abandoning the join goes straight on to finishing setup through proceedToNext.
                proceedToNext();
            }

            @Override
            public void onCancel() {
                showCancelDialog();
            }
        });

        progressView.setStep(OnBoardingProgress.Step.CONNECT_TO_WIFI);
        return fragment;
    }

    private CameraNameFragment createNameStep() {
        CameraNameFragment fragment = CameraNameFragment.newInstance();
        fragment.setKeyboardHelper(new KeyboardHelper());
        // The entered name is sent to the service, followed by applying placement.
        fragment.setNameListener(new CameraNameFragment.NameListener() {
            @Override
            public void onNameEntered(String name) {
                setCircleName(name);
            }

            @Override
            public void onCancel() {
                showCancelDialog();
            }
        });

        progressView.setStep(OnBoardingProgress.Step.NAME_YOUR_CIRCLE);
        return fragment;
    }

    private BaseSetupFragment createWifiSetupErrorStep() {
        WifiFailedFragment fragment = new WifiFailedFragment();
        // Returns to the selection using the list stored from the last scan.
        fragment.setListener(new WifiFailedFragment.WifiFailedListener() {
            @Override
            public void onOk() {
                showWifiSelection(wifiList);
            }
        });

        progressView.setStep(OnBoardingProgress.Step.ERROR_WIFI_SETUP);
        return fragment;
    }

    private BaseSetupFragment createBluetoothErrorStep() {
        ScanFailedErrorFragment newFragment = new ScanFailedErrorFragment();
        newFragment.setListener(new ScanFailedErrorFragment.ScanFailedRetryListener() {
            @Override
            public void onRetry() {
                startBleScan(true);
            }
        });

        progressView.setStep(OnBoardingProgress.Step.ERROR_BLUETOOTH_RELATED_ON_YOUR_DEVICE);
        return newFragment;
    }

    private BaseSetupFragment createWelcomeStep() {
        // Shows the live preview for accessoryId using cameraConfig. Done opens the stream screen.
        CameraPreviewFragment setupSuccessFragment = new CameraPreviewFragment();
        setupSuccessFragment.setAccount(accessoryId, cameraConfig);
        setupSuccessFragment.setListener(new CameraPreviewFragment.DoneListener() {
            @Override
            public void onDone() {
                openStreamScreen();
            }
        });

        progressView.setStep(OnBoardingProgress.Step.WELCOME_HOME);
        return setupSuccessFragment;
    }

    /**
     * No progress step is set here. Retry runs the whole network check again.
     */
    private BaseSetupFragment createRetryConnectionStep() {
        NoInternetErrorFragment fragment = new NoInternetErrorFragment();
        fragment.setListener(new NoInternetErrorFragment.NoInternetListener() {
            @Override
            public void onRetry() {
                checkPrerequisites();
            }
        });

        return fragment;
    }

    private JoinNetworkFragment getCloudFragment() {
        if (currentStep != null && currentStep instanceof JoinNetworkFragment) {
            return (JoinNetworkFragment) currentStep;
        } else {
            return null;
        }
    }

    /**
     * The service may reject the chosen type, and the activity then stays on the chooser. Without
     * a bound service the choice is only logged.
     */
    private void onCircleChosen(ChooseCircleFragment fragment, CircleType circleType) {
        if (setupService != null) {
            boolean success = setupService.onCircleChosen(circleType);
            if (success == false) {
                return;
            }
        } else {
            logServiceUnbound("onChoose()");
            return;
        }

        OnBoardingStepFragment nextFragment = buildStep(setupService.getSetupStatus(), fragmentFactory, fragment);
        this.showStep(nextFragment, true);
        // The progress step comes from the fragment the factory built, not from a create method.
        progressView.setStep(nextFragment.getProgressStep());
    }

    /**
     * The factory gets two callbacks. One shows its next step through handleNextStep; the other,
     * on a result, replaces the step with the returned fragment, or with the chooser when the
     * result is null.
     */
    private OnBoardingStepFragment buildStep(SetupService.SetupStatus status, SetupFragmentFactory fragmentFactory, BaseSetupFragment currentFragment) {
        final ResultListener resultListener = (setupFragment) -> replaceWithFallback(currentFragment, setupFragment);
        return fragmentFactory.createStep(status, (fragment) -> {
            handleNextStep(fragment);
        }, resultListener);
    }

    private void setCloudStatusText(int statusId) {
        JoinNetworkFragment fragment = this.getCloudFragment();
        if (fragment == null) {
            return;
        }
        fragment.showStatusMessage(statusId);
    }

    /**
     * A null next step means the factory has nothing to show, so scanning starts again and the
     * remaining steps are skipped.
     */
    private void handleNextStep(OnBoardingStepFragment fragment) {
        if (fragment == null) {
            //Scan again and skip other steps
            showStep(createLookingAroundStep(), true);
            startBleScan(true);
        } else {
            progressView.setStep(fragment.getProgressStep());
            showStep(fragment, true);
        }
    }

    /**
     * Used when Bluetooth is off on Android 12 and newer. If the first permission is granted, the
     * Bluetooth enable request follows; a denial does nothing further.
     */
    private void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, FirmwareUpdateView.UpdatePermissions permissionActivity) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestBluetoothEnable();
        }
    }

    /**
     * A non-null fallbackFolder wins over currentFragment. If both are null, nothing is replaced.
     * The step slides backwards.
     */
    private void replaceWithFallback(BaseSetupFragment currentFragment, BaseSetupFragment fallbackFolder) {
        if (fallbackFolder != null) {
            currentFragment = fallbackFolder;
        }
        if (currentFragment == null) {
            return;
        }
        replaceCurrentFragment(currentFragment, true, true, false);
    }

    /**
     * Shows the cancel confirmation dialog
     */
    private void showCancelDialog() {
        // The message depends on whether WiFi provisioning has started. Confirming calls cancel,
        // and the negative button has no listener.
        String desc;
        if (!provisioningStarted) {
            desc = getString(R.string.setup_cancel_before_provisioning_message);
        } else {
            desc = getString(R.string.setup_cancel_after_provisioning_message);
        }

        cancelDialog = DialogUtils.showDialogWithTwoButtons(this,
                getString(R.string.setup_cancel_title),
                desc,
                getString(R.string.setup_cancel_btn_ok),
                getString(R.string.setup_cancel_btn_cancel),
                new DialogUtils.PositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                },
                null);
        DialogUtils.showDialogSafely(cancelDialog, dialogHelper);
    }

    /**
     * Checks wifi connection before continue of registration flow in setup service
     */
    private void checkPrerequisites() {
        // Runs on create and when the no-internet step is retried. With no network at all it shows
        // the retry step and stops.
        NetworkHelper networkHelper = new NetworkHelper();
        if (!networkHelper.isNetworkConnected()) {
            //No internet connection, ask customer to turn on WiFi network on his phone
            showStep(createRetryConnectionStep(), true);
            return;
        }

        // A connection that is not WiFi only raises a dialog: the ok-button string is paired with
        // dismissDialog and the settings-button string with openWifiSettings. The method does not
        // return here, so setup continues below.
        if (!networkHelper.isWifiConnected()) {
            //If phone is connected but not with WiFi ask customer to switch to WiFi
            androidx.appcompat.app.c_2.a_2 alertBuilder = new androidx.appcompat.app.c_2.a_2(this, R.style.AlertDialogStyle);
            alertBuilder.d(false);
            alertBuilder.t(R.string.welcome_no_wifi_title);
            alertBuilder.h(R.string.welcome_no_wifi_message);
            alertBuilder.p(R.string.welcome_no_wifi_ok_button, SetupActivity::dismissDialog);
            alertBuilder.j(R.string.welcome_no_wifi_settings_button, this::openWifiSettings);
            DialogUtils.showDialogSafely(DialogUtils.createStyledDialog(alertBuilder, this), dialogHelper);
        }

        // Continue mode loads accessory id, node URL, PIR wake-up, comet flag and audio sample
        // rate into cameraConfig, then shows the welcome preview without animation.
        if (getIntent().hasExtra(ACCESSORY_KEY) && getIntent().hasExtra(NODE_URL_KEY)) {
            Accessory accessory = (Accessory) getIntent().getParcelableExtra(ACCESSORY_KEY);
            this.accessoryId = accessory.accessoryId;
            cameraConfig.pirWakeUp = accessory.isPirWakeUp();
            cameraConfig.isComet = accessory.isComet();
            cameraConfig.audioSampleRate = accessory.getAudioSampleRate();
            cameraConfig.nodeUrl = getIntent().getStringExtra(NODE_URL_KEY);
            showStep(createWelcomeStep(), false);
        } else {
            // startSetupService does nothing while the activity is not resumed. onResume calls it
            // again, so the service still starts on the first resume.
            this.startSetupService();

            //Start with choose circle
            showChooseCircleStep();
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void openWifiSettings(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void setCircleName(String name) {
        if (setupService == null) {
            logServiceUnbound("serviceSetName()");
            return;
        }
        setupService.setName(name);
        applyPlacement2();
    }

    /**
     * The outdoor flag from the WiFi step is forwarded unchanged as onWall.
     */
    private void setPlacement(boolean onWall, NetworkSetupFragment fragment) {
        if (setupService == null) {
            logServiceUnbound("serviceSetPlacement()");
            return;
        }
        setupService.changePlacement(onWall);
    }

    private void applyPlacement2() {
        if (setupService == null) {
            logServiceUnbound("applyPlacement()");
            return;
        }
        setupService.applyPlacement();
    }

    private void requestBatteryCheck() {
        if (setupService == null) {
            logServiceUnbound("applyPlacement()");
            return;
        }
        setupService.checkBatteryCharging();
    }

    /**
     * Rewinds the join step to CLOUD_CONNECTING, then asks the service to set the camera defaults.
     * The result arrives as SERVICE_SET_CAMERA_DEFAULTS.
     */
    private void startCameraDefaults() {
        showCloudStep(JoinNetworkFragment.JoinState.CLOUD_CONNECTING, true, false);
        if (setupService != null) {
            setupService.startServiceSetCameraDefaults();
        }
    }

    /**
     * Starts the service at most once, passing the add-camera flag, and binds to it right away. It
     * returns while the inherited resumed flag is false, which onStop clears.
     */
    private void startSetupService() {
        if (!resumed) {
            return;
        }

        if (serviceStarted == false) {
            serviceStarted = true;
            Intent crispServiceIntent = new Intent(this, SetupService.class);
            crispServiceIntent.putExtra(ADD_CAMERA_INTENT_KEY, addCamera);
            startService(crispServiceIntent);
            bindSetupService();
        }
    }

    /* Service logic */

    final void startOnBoarding() {
        if (setupService == null) {
            logServiceUnbound("serviceStartOnBoarding()");
            return;
        }

        if (eraseRequested) {
            setupService.restartEraseCamera(true);
        } else {
            setupService.startOnBoarding();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Starts or re-starts ble scan
     *
     * @param start - passed to the service as the restart flag
     */
    final void startBleScan(boolean start) {
        if (setupService == null) {
            logServiceUnbound("serviceStartBleScan()");
            return;
        }

        setScanState(start);
        setupService.startBleScan(bleScanRestart);
    }

    /**
     * Passing false, as handleCameraList does after an empty scan, also clears
     * manualResetRequested.
     */
    private void setScanState(boolean value) {
        bleScanRestart = value;
        if (bleScanRestart == false) {
            manualResetRequested = false;
        }
    }

    /**
     * changeState is used only by SERVICE_SET_CAMERA_DEFAULTS. It is true when onServiceConnected
     * replays a missed status and false from onStateChanged; true skips the join step and goes
     * straight to proceedToNext.
     */
    private void handleServiceState(SetupService.SetupStatus status, boolean changeState) {
        //Hide the progress indicator whenever the service reports a state
        setProgressVisible(false);

        // Step types not listed below are ignored.
        Logger2.getLogger(this.getClass().getSimpleName()).info("handleServiceState %s", status.step);

        switch (status.step) {
            case SERVICE_SET_CAMERA_DEFAULTS:
                handleSetCameraProperties(status, changeState);
                break;
            case SERVICE_CREATE_ACCESSORY:
                handleCreateAccessory(status);
                break;
            case BLE_CONFIGURE_ACCESSORY:
                handleConfigureAccessory(status);
                break;
            case BLE_GET_CERTIFICATE:
                handleGetCertificate(status);
                break;
            case BLE_CONNECT_WIFI:
                handleConnectWifi(status);
                break;
            case BLE_GET_WIFI_LIST:
                handleGetWifiList(status);
                break;
            case BLE_SCANNING:
                handleBleScan(status);
                break;
            case BLE_CONNECTION:
                handleBleConnection(status);
                break;
            case BLE_SERVICE_RESTART_ERASE_CAMERA:
                this.handleRestartEraseCamera(status);
                break;
            case BLE_CHECK:
                handleBleCheckStep(status);
                break;
            case BLE_CHECK_NODE_CONNECTION:
                handleCheckNodeConnection(status);
                break;
            case SERVICE_WAIT_CAMERA_ONLINE:
                handleWaitCameraOnline(status);
                break;
            case CHECK_POWER_SOURCE:
                handlePowerSource(status);
                break;
            case BLE_LOST_AND_RECONNECTING:
                showGettingReady();
                break;
            default:
                break;
        }
    }

    private void showGettingReady() {
        showStep(createGettingReadyStep(), true);
    }

    private void handleConnectWifi(SetupService.SetupStatus status) {
        // The payload's status is cast to the enum that belongs to this step, so status.step and
        // stepStatus.status have to agree.
        BleConnectWifiState.BleConnectWifiStatus errorStatus = (BleConnectWifiState.BleConnectWifiStatus) status.stepStatus.status;
        switch (errorStatus) {
            case SUCCESS:
                showCloudStepWithSkip(JoinNetworkFragment.JoinState.WIFI_CONNECTED, false);
                break;
            case FAILED:
                // A generic failure goes to the BLE error step. A WiFi-specific failure goes to
                // the step that returns to network selection.
                handleRetryError();
                break;
            case WIFI_FAILED:
                showStep(createWifiSetupErrorStep(), true);
                break;
            default:
                break;
        }
    }

    private void handleRetryError() {
        showStep(this.createBleErrorStep(),true);
    }

    private void handleSetCameraProperties(SetupService.SetupStatus status, boolean changeState) {
        ServiceSetCameraPropertiesState.Status errorStatus = (ServiceSetCameraPropertiesState.Status) status.stepStatus.status;

        // Both success and failure copy the accessory configuration, so the preview and stream
        // screens still have an id and node URL after a cloud failure.
        switch (errorStatus) {
            case SUCCESS:
            case FAIL:
                accessoryId = status.accessoryConfiguration.accessoryId;
                cameraConfig.nodeUrl = status.accessoryConfiguration.nodeUrl;
                cameraConfig.audioSampleRate = status.accessoryConfiguration.audioSampleRate;
                cameraConfig.pirWakeUp = status.accessoryConfiguration.isPirWakeUp;
                cameraConfig.isComet = status.accessoryConfiguration.isComet;
                break;
            default:
                break;
        }

        switch (errorStatus) {
            case SUCCESS:
                // Example: when a missed status is replayed after reconnect, changeState is true,
                // so showCloudStepWithSkip forces a skip and proceedToNext runs directly.
                showCloudStepWithSkip(JoinNetworkFragment.JoinState.CLOUD_CONNECTED, changeState);
                break;
            case FAIL:
                showStep(createCloudFailureStep(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Both failure kinds lead to the same BLE error step. Other statuses leave the current step as
     * it is.
     */
    private void handleGetCertificate(SetupService.SetupStatus status) {
        BleGetCertificate.BleGetCertificateStatus errorStatus = (BleGetCertificate.BleGetCertificateStatus) status.stepStatus.status;
        switch (errorStatus) {
            case FAILED:
                handleRetryError();
                break;
            case INVALID_CERTIFICATE:
                handleRetryError();
                break;
            default:
                break;
        }
    }

    /**
     * The accessory id is recorded as soon as the camera is configured, and the join step moves to
     * CLOUD_CONNECTING.
     */
    private void handleConfigureAccessory(SetupService.SetupStatus status) {
        BleConfigureAccessoryState.BleConfigureAccessoryStatus errorStatus = (BleConfigureAccessoryState.BleConfigureAccessoryStatus)status.stepStatus.status;
        switch (errorStatus) {
            case SUCCESS:
                accessoryId = status.accessoryConfiguration.accessoryId;
                showCloudStepWithSkip(JoinNetworkFragment.JoinState.CLOUD_CONNECTING, false);
                break;
            case FAILED:
                handleRetryError();
                break;
            default:
                break;
        }
    }

    private void handleCreateAccessory(SetupService.SetupStatus status) {
        ServiceCreateAccessoryState.ServiceCreateAccessoryStatus errorStatus = (ServiceCreateAccessoryState.ServiceCreateAccessoryStatus) status.stepStatus.status;
        switch (errorStatus) {
            case SUCCESS: {
                accessoryId = status.accessoryConfiguration.accessoryId;
                //Continue configuring API
                showCloudStepWithSkip(JoinNetworkFragment.JoinState.CLOUD_CONNECTING, false);
                break;
            }
            // A service-side failure gets the retry step, which restarts the current state after a
            // delay.
            case FAILED: {
                showStep(createServiceFailureStep(), true);
                break;
            }
            default:
                break;
        }
    }

    private void handleGetWifiList(SetupService.SetupStatus status) {
        BleGetWifiListState.BleGetWifiListStatus errorStatus = (BleGetWifiListState.BleGetWifiListStatus) status.stepStatus.status;
        // The outdoor flag comes from the service so the shown step's placement switch matches it.
        boolean isOutDoor = status.isOutDoor;

        switch (errorStatus) {
            case SUCCESS:
                BleGetWifiListState.BleGetWifiListStatePayload payload = (BleGetWifiListState.BleGetWifiListStatePayload) status.stepStatus.payload;
                showWifiList(payload.wifiList, isOutDoor);
                break;

            case FAILED:
                // On failure, the existing WiFi step's spinner is stopped and its placement synced
                // before the BLE error step replaces it.
                if (getWifiFragment() != null) {
                    configureWifiFragment(getWifiFragment(), isOutDoor);
                }
                handleRetryError();
                break;

            default:
                break;
        }
    }

    private void configureWifiFragment(NetworkSetupFragment fragment, boolean isOutdoor) {
        fragment.setProgressVisible(false);
        fragment.setPlacementChecked(isOutdoor);
    }

    /**
     * STARTED matters only for a reconnect, which shows the getting-ready step while the link
     * comes back.
     */
    private void handleBleConnection(SetupService.SetupStatus status) {
        BleConnectionState.BleConnectionStatus errorStatus = (BleConnectionState.BleConnectionStatus) status.stepStatus.status;

        switch (errorStatus) {
            case BLE_CONNECTED:
                handleBleConnected(status.cameraReconnected);
                break;

            case STARTED:
                if (status.cameraReconnected) {
                    showGettingReady();
                }
                break;

            case FAILED:
                handleRetryError();
                break;

            default:
                break;
        }
    }

    /**
     * Skipped while the charging or name step is shown, so a reconnect does not pull the user back
     * to the got-it step.
     */
    private void handleBleConnected(boolean reconnected) {
        if (!(currentStep instanceof ChargingFragment) && !(currentStep instanceof CameraNameFragment)) {
            showStep(createGotItStep(), true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The decision runs 2000 ms later and requires a bound service. Example: first
                    // setup of a camera that is not a Circle 2, with no reconnect, gives
                    // needsChargingStep true, addCamera false and reconnected false, so the
                    // charging step is shown. A Circle 2 on a battery mount always gets the
                    // charging step.
                    boolean isCircle2 = setupService.getSetupStatus().isConnectToCircle2;
                    boolean batteryMount = isCircle2 && setupService.getSetupStatus().cameraMount
                            == BleCameraPeripheral.CameraAccessoryType.BatteryMount;
                    boolean needsChargingStep = batteryMount || !setupService.getSetupStatus().isConnectToCircle2;
                    if (!batteryMount && (!needsChargingStep || addCamera || reconnected)) {
                        // Both branches end in continueToNameOrPlacement, since
                        // proceedAfterPowerCheck only calls it.
                        if (!addCamera && !reconnected) {
                            proceedAfterPowerCheck();
                        } else {
                            continueToNameOrPlacement();
                        }
                    } else {
                        showStep(createChargingStep(), true);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Low-battery and wired-power answers only update the charging step when it is the current
     * step. Otherwise they are ignored.
     */
    private void handlePowerSource(SetupService.SetupStatus status) {
        GetPowerInfoState.GetPowerSourceStatus errorStatus = (GetPowerInfoState.GetPowerSourceStatus) status.stepStatus.status;
        switch (errorStatus){
            case SUCCESS:
                // A sufficient power source moves on to the name or placement step.
                proceedAfterPowerCheck();
             break;
            case SUCCESS_TOO_LOW_BATTERY:
                if (currentStep != null && currentStep instanceof ChargingFragment) {
                    ((ChargingFragment)currentStep).showBatteryLow();
                }
                break;
            case SUCCESS_NEED_WIRED_POWER_SOURCE:
            case FAIL:
                if (currentStep != null && currentStep instanceof ChargingFragment) {
                    ((ChargingFragment)currentStep).showChargingState();
                }
            break;
            default:
                break;
        }
    }

    private void proceedAfterPowerCheck() {
        continueToNameOrPlacement();
    }

    /**
     * A missing or empty name, or no bound service, shows the name step. Otherwise placement is
     * applied, and the service's next status continues the flow.
     */
    private void continueToNameOrPlacement() {
        if (setupService == null || setupService.getName() == null || setupService.getName().isEmpty()) {
            showStep(createNameStep(), true);
        } else {
            applyPlacement2();
        }
    }

    /**
     * Success and failure are handled the same way: the ids are recorded and the join step moves
     * to CLOUD_CONNECTING. Only NO_INTERNET leaves the flow.
     */
    private void handleCheckNodeConnection(SetupService.SetupStatus status) {
        BleCheckNodeConnection.BleCheckNodeConnectionStatus errorStatus = (BleCheckNodeConnection.BleCheckNodeConnectionStatus)status.stepStatus.status;
        switch (errorStatus) {
            case SUCCESS:
                accessoryId = status.accessoryConfiguration.accessoryId;
                cameraConfig.nodeUrl = status.accessoryConfiguration.nodeUrl;
                showCloudStepWithSkip(JoinNetworkFragment.JoinState.CLOUD_CONNECTING, false);
                break;
            case FAILED:
                accessoryId = status.accessoryConfiguration.accessoryId;
                cameraConfig.nodeUrl = status.accessoryConfiguration.nodeUrl;
                showCloudStepWithSkip(JoinNetworkFragment.JoinState.CLOUD_CONNECTING, false);
                break;
            case NO_INTERNET:
                showStep(createNoInternetStep(),true);
                break;
            default:
                break;
        }
    }

    private void handleWaitCameraOnline(SetupService.SetupStatus status) {
        ServiceWaitCameraOnlineState.Status errorStatus = (ServiceWaitCameraOnlineState.Status)status.stepStatus.status;
        switch (errorStatus) {

            case SUCCESS:
                // The full accessory configuration is copied here so the preview can start once
                // the camera is online.
                accessoryId = status.accessoryConfiguration.accessoryId;
                cameraConfig.nodeUrl = status.accessoryConfiguration.nodeUrl;
                cameraConfig.audioSampleRate = status.accessoryConfiguration.audioSampleRate;
                cameraConfig.pirWakeUp = status.accessoryConfiguration.isPirWakeUp;
                cameraConfig.isComet = status.accessoryConfiguration.isComet;
                showCloudStepWithSkip(JoinNetworkFragment.JoinState.CLOUD_CONNECTING, false);
                break;
            case FAILED: {
                showStep(this.createNoInternetStep(), true);
                break;
            }
            // The forced firmware update phases only change the join step's text, and only while
            // that step is shown.
            case FFW_UPDATE_FIRST_PHASE: {
                this.setCloudStatusText(R.string.setup_force_fw_updating);
                break;
            }
            case FFW_UPDATE_SECOND_PHASE: {
                this.setCloudStatusText(R.string.setup_force_fw_updating_2);
                break;
            }
            case FFW_UPDATE_THIRD_PHASE: {
                this.setCloudStatusText(R.string.setup_force_fw_updating_3);
                break;
            }
            default:
                return;

        }
    }

    private void handleCameraList(List<BleCameraPeripheral> cameras) {
        //No cameras found: offer a reset or the troubleshooting step

        int size = cameras != null ? cameras.size() : 0;
        // With no cameras, a rescan that follows a manual reset shows the reset step, treating
        // every type except OLDER_GENERATION as Circle 2. Otherwise the no-camera step is shown.
        // Either way the scan state is cleared.
        if (size == 0) {
            if (manualResetRequested) {
                CircleType circleType = setupService.getSetupStatus().circleType;
                boolean isCircle2 = circleType != CircleType.OLDER_GENERATION;
                showStep(createTryManualResetStep(isCircle2), true);
            } else {
                showStep(createNoCameraStep(), true);
            }
            setScanState(false);
            return;
        }

        // A single camera is only tracked, and no step is shown here. More than one camera is
        // stored and offered in the selection step.
        if (size == 1) {
            Analytics2.trackAction("circle.action.setup.discovered.single");
        } else {
            Analytics2.trackAction("circle.action.setup.discovered.multiple");
            cameraList = cameras;
            showStep(createSelectCameraStep(cameraList), true);
        }
    }

    private void handleBleScan(SetupService.SetupStatus status) {
        BleScanState.BleScanStatus errorStatus = (BleScanState.BleScanStatus)status.stepStatus.status;
        boolean changeState = true;

        switch (errorStatus) {
            case STARTED:
                // The first step after start appears without animation, because no step is shown
                // yet.
                showStep(createLookingAroundStep(), currentStep == null ? false : changeState);
                break;
            case BLE_SCAN_TIMER_EXPIRED:
            case BLE_ACCESSORY_LIST_UPDATED:
                // Both the timer expiry and list updates carry the camera list as the payload.
                handleCameraList((List<BleCameraPeripheral>) status.stepStatus.payload);
                break;
            case FAILED:
                showStep(createBluetoothErrorStep(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Requires a bound service. It stops the service's current run and restarts the scan.
     */
    private void restartBleScanTimer(){
        setupService.stop();
        setupService.startBleScan(true);
    }

    private void handleRestartEraseCamera(SetupService.SetupStatus status) {
        // In the debug loop, the erase result is ignored and a new scan starts after 10000 ms.
        if (SetupService.SETUP_DEBUG_LOOP == true) {
            handler.postDelayed(this::restartBleScanTimer, 10000);
            return;
        }

        BleServiceRestartEraseCamera.BleServiceRestartEraseCameraStatus errorStatus = (BleServiceRestartEraseCamera.BleServiceRestartEraseCameraStatus)status.stepStatus.status;

        switch (errorStatus) {
            case SUCCESS:
                // A successful erase ends setup with a left slide. A failure shows the reset step
                // and clears provisioningStarted.
                finishWithTransition(ExitDirection.LEFT);
                break;
            case FAILED:
                showRestartError(status.isConnectToCircle2);
                break;
            default:
                break;
        }
    }

    private void handleBluetoothDisabled() {
        Logger2.getLogger(this.getClass().getSimpleName()).warn("Service notifies about disabled BT");

        // Once the user has refused to enable Bluetooth, this report is ignored.
        if (eraseRequested) {
            return;
        }

        // Below Android 12 the list stays empty and no permission is requested. From Android 12
        // the two Bluetooth permissions are requested, and from Android 13 the notification
        // permission is added.
        String[] permissions = new String[0];
        //Android 12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
        }

        //Android 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.POST_NOTIFICATIONS};
        }

        // Nothing happens unless the current step is resumed.
        if (currentStep != null && currentStep.isResumed()) {
            // A step that cannot be skipped is replaced by the BLE-unavailable step. On Android 12
            // and newer, a missing BLUETOOTH_CONNECT is requested before Bluetooth enabling is
            // asked for.
            if (currentStep.isSkippable()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!isGranted(Manifest.permission.BLUETOOTH_CONNECT)) {
                        requestPermissions(permissions, requestCodeOf(this), this::onPermissionResult);
                    } else {
                        requestBluetoothEnable();
                    }
                } else {
                    requestBluetoothEnable();
                }
            } else {
                showStep(createBleUnavailableStep(), false);
            }
        }
    }

    /**
     * Cancel leaves setup, and retry starts onboarding again.
     */
    private void handleBluetoothDialog() {
        (new BleIssuesDialog()).show(this, this::onBluetoothCancel, this::onBluetoothRetry);
    }

    private void handleLocationOff() {
        showLocationSettingsDialog();
    }

    private void showCloudStepWithSkip(JoinNetworkFragment.JoinState state, boolean forceSkip) {
        showCloudStep(state, false, forceSkip);
    }

    /**
     * forceSkip bypasses the join step and finishes setup through proceedToNext. Otherwise the
     * shown join step is reused, or a new one is created and shown.
     */
    private void showCloudStep(JoinNetworkFragment.JoinState state, boolean rewind, boolean forceSkip) {
        if (forceSkip) {
            proceedToNext();
            return;
        }

        JoinNetworkFragment cloudFragment = getCloudFragment();
        if (getCloudFragment() == null) {
            cloudFragment = createConnectWifiStep();
            this.showStep(cloudFragment, true);
        }

        boolean forceFwUpdate = setupService != null ? setupService.isForceFwUpdateHappened() : false;
        cloudFragment.setSsid(selectedWifi != null ? selectedWifi.wifiSsid : "WiFi");
        // rewind is used only by startCameraDefaults; every other caller sets the state directly.
        if (rewind) {
            cloudFragment.rewindToState(state);
        } else {
            cloudFragment.setState(state);
        }
        cloudFragment.setForceFirmwareUpdate(forceFwUpdate);
    }

    /**
     * Clearing provisioningStarted makes a later cancel finish directly instead of asking the
     * service.
     */
    private void showRestartError(boolean isCircle2) {
        provisioningStarted = false;
        showStep(createTryManualResetStep(isCircle2), true);
    }

    private void showManualResetStep() {
        this.showStep(createManualResetStep(), true);
    }

    private void showPermissionsDisclosure() {
        showLocationDisclosure(this);
    }

    /**
     * Accepting the disclosure requests the permissions. Denying does nothing, and setup stays on
     * its current step.
     */
    private void showLocationDisclosure(PermissionActivity activity) {
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithNegative(activity,
                activity.getString(R.string.settings_ble_prominent_disclosure_message),
                activity.getString(R.string.settings_smart_location_background_accept),
                activity.getString(R.string.settings_smart_location_background_deny),
                (dialog1, which) -> SetupActivity.this.onDisclosureAccepted(dialog1, which),
                (dialog1, which) -> ignoreDisclosure(dialog1, which)), activity.dialogHelper);
    }

    private void onDisclosureAccepted(DialogInterface dialog, int which) {
        requestLocationPermissions();
    }

    private static void ignoreDisclosure(DialogInterface dialog, int which) {
    }

    /**
     * Requests the permissions needed for the BLE scan after a short delay
     */
    private void requestLocationPermissions() {
        // The request uses a fresh Handler instead of the field, so onPause does not remove it.
        // The weak reference lets the task skip the request if the activity is gone after the 500
        // ms delay.
        int requestCode = requestCodeOf(this);
        WeakReference<SetupActivity> activityWeakReference = new WeakReference<>(this);
        new Handler().postDelayed(new PermissionRequestTask(this, activityWeakReference, requestCode), 500);
    }

    private void proceedToNext() {
        // In the debug loop, the camera is erased instead of finishing, which starts the cycle
        // again. This path requires a bound service.
        if (SetupService.SETUP_DEBUG_LOOP == true) {
            setupService.restartEraseCamera(true);
            return;
        }

        CircleClientApplication.getInstance().getPreferences().setObroVanWelcomeShown(false);

        //Show welcome screen only in "Initial setup" mode
        //Go straight to camera preview in "Add camera" mode
        if (addCamera || setupService.getSetupStatus().isAddingToExistingAccount == true) {
            openStreamScreen();
        }
        else {
            showStep(createWelcomeStep(), true);
        }
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showChooseCircleStep() {
        showStep(createChooseCircleStep(), false);
    }

    private void onBluetoothCancel(DialogInterface dialog, int which) {
        cancel();
    }

    private void onBluetoothRetry(DialogInterface dialog, int which) {
        startOnBoarding();
    }

    private void showLocationSettingsDialog() {
        // A one-element array lets the anonymous listener read the result. When no activity
        // handles location settings, the positive button shows the OK label and finishes setup.
        final boolean[] canOpenSettings = new boolean[1];
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (locationIntent.resolveActivityInfo(getPackageManager(), 0) != null) {
            canOpenSettings[0] = true;
        }

        DialogUtils.showDialogSafely(DialogUtils.showDialogResWithListeners(this,
                R.string.welcome_no_location_title,
                R.string.welcome_no_location_message,
                canOpenSettings[0] ? R.string.welcome_no_location_settings_button : R.string.welcome_no_wifi_ok_button,
                R.string.welcome_no_location_cancel_button,
                new DialogUtils.PositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (canOpenSettings[0]) {
                            startActivityForResult(locationIntent, REQUEST_LOCATION_SETTINGS);
                        } else {
                            finishWithTransition(ExitDirection.LEFT);
                        }
                    }
                },
                new DialogUtils.NegativeButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithTransition(ExitDirection.LEFT);
                    }
                }), dialogHelper);
    }

    /**
     * Package-private for PermissionResultHandler. The positive button opens the app's details
     * settings, with the result under REQUEST_LOCATION_SETTINGS; the negative button finishes
     * setup.
     */
    final void showLocationPermissionDialog(FirmwareUpdateView.UpdatePermissions permissionActivity) {
        final WeakReference<SetupActivity> activityWeakReference = new WeakReference<>(this);
        this.permissionDialog = DialogUtils.showDialogResWithListeners(this, R.string.welcome_no_location_permission_title, R.string.welcome_no_location_permission_message, R.string.welcome_no_location_permission_settings_button, R.string.welcome_no_location_permission_cancel_button, new DialogUtils.PositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SetupActivity activity = (SetupActivity) activityWeakReference.get();
                Intent permissionsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri appUri = Uri.parse("package:" + activity.getPackageName());
                permissionsIntent.setData(appUri);
                activity.startActivityForResult(permissionsIntent, REQUEST_LOCATION_SETTINGS);
                activity.permissionDialog = null;
            }
        }, new DialogUtils.NegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SetupActivity activity = (SetupActivity) activityWeakReference.get();
                activity.finishWithTransition(ExitDirection.LEFT);
                activity.permissionDialog = null;
            }
        });
        DialogUtils.showDialogSafely(this.permissionDialog, permissionActivity);
    }

    /**
     * The flag is set before the scan so that an empty result shows the reset step instead of the
     * no-camera step.
     */
    private void rescanAfterManualReset() {
        manualResetRequested = true;
        startBleScan(true);
    }

    @Override
    public void onBleNotSupportedConfirmed() {
        // Without Bluetooth LE no camera can be set up, so setup is left.
        cancel();
    }

    @Override
    public void onCameraResetReady() {
        rescanAfterManualReset();
    }

    private void openVideoList() {
        startActivityForResult(SetupVideoListActivity.newIntent(this), REQUEST_VIEW_VIDEO_LIST);
    }

    private void showVideoListResult(androidx.appcompat.app.AlertDialog dialog) {
        DialogUtils.showDialogSafely(dialog, new ActivityCallbackAdapter(this));
    }

    /**
     * The stream screen replaces the task. The service is unbound before finishing, so
     * finishWithTransition's stopSetup only calls stopService. startWelcome is cleared so
     * WelcomeActivity is not opened as well.
     */
    private void openStreamScreen() {
        Analytics2.track(AnalyticsEvent.ON_STREAM_SCREEN_CREATED);
        Intent intent = new Intent(this, StreamActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(FROM_SETUP_KEY, true);
        intent.putExtra(ACCESSORY_ID_KEY, accessoryId);

        unbindSetupService();

        startActivity(intent);
        startWelcome = false;
        finishWithTransition(ExitDirection.RIGHT);
    }

    private void showStep(BaseSetupFragment step, boolean animate) {
        replaceCurrentFragment(step, animate, false, false);
    }

    /**
     * A fragment of the same class as the current step is ignored, which lets status updates call
     * showStep without rebuilding the step.
     */
    private void replaceCurrentFragment(BaseSetupFragment fragment, boolean animate, boolean backwards, boolean vertical) {
        if (currentStep != null && fragment.getClass().equals(currentStep.getClass())) {
            Logger2.getLogger(this.getClass().getSimpleName())
                    .warn("Trying to replace with the same Fragment: %s", fragment.getClass().getName());
            return;
        }

        Object[] names = new Object[2];
        names[0] = currentStep != null ? currentStep.getClass().getSimpleName() : "";
        names[1] = fragment != null ? fragment.getClass().getSimpleName() : "";
        Logger2.getLogger(this.getClass().getSimpleName()).info("replaceCurrentFragment %s to %s ", names);

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Vertical slides are chosen only when vertical is true, and no caller in this activity
        // passes true. backwards gives the left-to-right slide.
        if (animate) {
            if (vertical) {
                if (backwards) {
                    transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down);
                } else {
                    transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else if (backwards) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
        // commitAllowingStateLoss lets service callbacks switch steps even after the activity's
        // state has been saved, without the exception a plain commit would throw.
        transaction.replace(R.id.setupPanel, fragment, fragment.getFragmentTag()).commitAllowingStateLoss();
        transaction.addToBackStack(null);
        // currentStep is updated even though the transaction runs asynchronously, so later checks
        // already see the new step.
        currentStep = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request code 1, result 3 runs the prerequisite check again and result 2 finishes.
        switch (requestCode) {
            case 1:
                if (resultCode == 3) {
                    this.checkPrerequisites();
                }
                if (resultCode == 2) {
                    finishWithTransition(ExitDirection.LEFT);
                }
                break;
            case REQUEST_BLUETOOTH_SETTINGS:
                // Refusing to enable Bluetooth sets eraseRequested, so the next startOnBoarding
                // erases the camera.
                if (resultCode != RESULT_OK) {
                    eraseRequested = true;
                }
                break;
            case REQUEST_LOCATION_SETTINGS: {
                // If location is still off when the user returns from settings, setup ends.
                // Otherwise only the return animation is set.
                if (!LocationUtils.isLocationEnabled()) {
                    finishWithTransition(ExitDirection.LEFT);
                } else {
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                break;
            }
            case REQUEST_VIEW_VIDEO_LIST:
                switch (resultCode) {
                    case RESULT_CANCELED:
                        cancel();
                        break;
                    case 999:
                        androidx.appcompat.app.AlertDialog dialog = SetupVideoListActivity.createErrorDialogForIntent(this, intent);
                        // The error dialog is posted so it is shown after onActivityResult
                        // returns.
                        handler.post(() -> SetupActivity.this.showVideoListResult(dialog));
                        break;
                    default:
                        break;
                }

                break;
            case 305:
                finishWithTransition(ExitDirection.LEFT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing when the current step allows going back. Otherwise a toast explains
        // that setup cannot go back.
        if (this.currentStep != null && this.currentStep.canGoBack()) {
            return;
        }
        String message = this.getString(R.string.setup_cancel_cannot_go_back);
        CircleToast.showTextToast(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        this.startWelcome = getIntent().getBooleanExtra(START_WELCOME_ACTIVITY_KEY, false);
        progressView = (OnBoardingProgress) findViewById(R.id.onBoardingProgress);
        progressBar = findViewById(R.id.progress_bar);
        // Phones are locked to portrait, while tablets keep their orientation.
        if (!AppUtils.isTablet(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //Check BLE hardware
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ||
                BluetoothAdapter.getDefaultAdapter() == null) {
            showStep(createBleUnavailableStep(), false);
            return;
        }

        //Init the app before we can start setup
        if (CircleClientApplication.getInstance() != null && CircleClientApplication.getInstance().isFullyInitialized()) {
            CircleClientApplication.getInstance().getPreferences().setIgnorePushNotification(true);

            // The extra is assigned to addCamera and tested at the same time. In add-camera mode,
            // progress ends at CONNECT_TO_WIFI.
            if ((addCamera = getIntent().getBooleanExtra(ADD_CAMERA_INTENT_KEY, false)) == true) {
                progressView.setLastStep(OnBoardingProgress.Step.CONNECT_TO_WIFI);
            }

            checkPrerequisites();
        }
        else {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivity(splashIntent);
            finish();
        }
    }

    /**
     * The listener is cleared first so no status reaches this activity after unbinding.
     * unbindService is called only when a bind was started.
     */
    private void unbindSetupService() {
        if (setupService != null) {
            setupService.setListener(null);
        }
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        setupService = null;
    }

    @Override
    protected void onDestroy() {
        // Undoes the push-notification suppression set in onCreate, then stops the service.
        CircleClientApplication.getInstance().getPreferences().setIgnorePushNotification(false);
        stopSetup();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending delayed steps. refreshCameraStep and restartAfterDelay re-post them when
        // needed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // restoreServiceState runs before startSetupService, so on the first resume it returns
        // early, and on later resumes an already bound service restarts onboarding if needed.
        Analytics2.trackStateWithProperty(getIntent().getStringExtra(STATE_ID_KEY), "circle.variable.service.environment", CircleClientApplication.getInstance().getPreferences().getEnvironmentMode());
        this.restoreServiceState();

        this.startSetupService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the inherited resumed flag keeps startSetupService from starting the service
        // while the activity is stopped.
        resumed = false;
    }

    /**
     * Only logs. The caller returns without acting.
     */
    private void logServiceUnbound(String methodName) {
        Logger2.getLogger(this.getClass().getSimpleName())
                .warn(methodName + ": Service is unbound, killed or crashed, will restart itself");
    }

    private void cancel() {
        // Once provisioning has started, the step's primary action runs and the progress bar is
        // shown while the service cancels. Before that, setup simply finishes.
        if (provisioningStarted) {
            if (this.currentStep != null) {
                this.currentStep.onPrimaryAction();
            }
            setProgressVisible(true);
            cancelOrErase(true, true);
        }
        else {
            finishWithTransition(ExitDirection.LEFT);
        }
    }

    /**
     * Without a bound service the activity just finishes. cancelOnly chooses between cancelling in
     * the service and erasing the camera.
     */
    private void cancelOrErase(boolean force, boolean cancelOnly) {
        if (setupService == null) {
            finishWithTransition(ExitDirection.LEFT);
            return;
        }
        if (cancelOnly) {
            setupService.onCancel(force);
        } else {
            setupService.restartEraseCamera(force);
        }
    }

    private void handleBleCheckStep(SetupService.SetupStatus status) {
        BleCheckState.Status errorStatus = (BleCheckState.Status)status.stepStatus.status;

        Logger2.getLogger(this.getClass().getSimpleName()).warn("handleBleCheckStep status" + errorStatus);


        // Each problem resets the service's step to NONE. That way onServiceConnected,
        // restoreServiceState and PermissionResultHandler start onboarding again once the problem
        // is resolved.
        switch (errorStatus) {
            case BT_IS_OFF:
                setupService.getSetupStatus().step = SetupService.StepType.NONE;
                handleBluetoothDisabled();
                break;
            case LOCATION_IS_OFF:
                setupService.getSetupStatus().step = SetupService.StepType.NONE;
                handleLocationOff();
                break;
            case PERMISSIONS_NOT_GRANTED:
                setupService.getSetupStatus().step = SetupService.StepType.NONE;

                //Show the disclosure before requesting permissions
                this.showPermissionsDisclosure();
                break;
            case BLE_ISSUES_POSSIBLE:
                setupService.getSetupStatus().step = SetupService.StepType.NONE;
                handleBluetoothDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(SetupService.SetupStatus status) {

        // Reports that arrive while the activity is finishing or destroyed are only logged, so no
        // fragment transaction runs on a dying activity.
        if (this.isDestroyed() || this.isFinishing()) {
            Logger2.getLogger(this.getClass().getSimpleName()).warn(
                    "Trying to change state but activity is going to die, isDestroyed: " + this.isDestroyed() +
                            ", isFinishing: " + this.isFinishing());
        } else {
            this.handleServiceState(status, false);
        }
    }

    @Override
    public void onCancel() {
        this.showCancelDialog();
    }

    @Override
    public nb.b_2<Fragment> t() {
        return this.fragmentInjector;
    }

    /**
     * Host callback that ends setup with the left slide, which stops the service and may open
     * WelcomeActivity.
     */
    @Override
    public void finishActivity() {
        finishWithTransition(ExitDirection.LEFT);
    }
}
