/*
 * Runs a full-screen firmware update for one accessory. It reads the accessory and firmware
 * details from the launching intent, starts UpdateFirmwareService, and binds to it while resumed
 * so the service can report state changes back through the listener callbacks. On the first
 * connection, a service still in NONE is told either to check the latest version against a minimal
 * one or to update directly; later connections replay the service's current state or error.
 * showState maps each UpdateState to a FirmwareUpdateStatus call and to a screen method that
 * restyles one shared set of views. Push notifications are ignored from the start of the flow
 * until finish.
 */
package com.garnelix.circle.presentation.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.UpdateFirmwareService;
import com.garnelix.circle.data.network.accessory.UpdateFirmwareService.FwServiceBinder;
import com.garnelix.circle.data.network.accessory.UpdateFirmwareService.UpdateProgressListener;
import com.garnelix.circle.data.network.accessory.UpdateFirmwareService.UpdateState;
import com.garnelix.circle.data.network.accessory.models.FirmwareInfoResponse;

import ui.error.ErrorNavigator;
import logging.Logger2;

/**
 * Class represents activity UI and is responsible for UI manipulation only,
 * and gets all the business logic from {@link UpdateFirmwareService}
 */
public class FirmwareUpdateActivity extends BaseActivity implements UpdateProgressListener {

    /**
     * Filled from intent extras in onCreate; any string stays null when its extra is absent, and
     * the keys must match the sender's exactly, spacing included.
     */
    String accessoryId, firmwareId, firmwareVersion, minimalFirmwareVersion, accessoryModel, currentFirmwareVersion, accessoryMacAddress;

    /**
     * Created at construction on the main thread, so posted runnables run on the UI thread; it
     * only holds the delayed error posts, which stopUpdateTracking and onDestroy clear.
     */
    private Handler handler = new Handler();
    /**
     * Set in onServiceConnected. unbindService does not trigger onServiceDisconnected, so the
     * reference survives onPause, which is what lets onActivityResult still call restart on it.
     */
    private UpdateFirmwareService updateService;
    /**
     * Records whether bindService succeeded, so unbindService, which throws for a connection that
     * is not registered, is only called once per successful bind.
     */
    private boolean isServiceBound;
    /**
     * True whenever the minimal-version extra is present, whether or not a target version was also
     * passed; it selects the blank-title start screen.
     */
    boolean hasMinimalVersion;
    /**
     * Set after a retry from the no-internet error screen so the next onServiceConnected does not
     * replay the stale error or state; cleared at the end of every connection.
     */
    private boolean isRestarting;
    /**
     * Boxed but always assigned from getBooleanExtra with a false default, so unboxing in the
     * screen methods is safe once onCreate took the normal path.
     */
    Boolean isComet, isPirWakeUp, isWiredAccessory;
    //Firmware update notification
    FirmwareUpdateStatus presenter;
    /**
     * Latest status text from the presenter, kept so onResume can put it back on the title after
     * screen methods overwrite it.
     */
    private String pendingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        // If the application is not ready or the user is logged out, the activity hands off to the
        // splash screen; the fields and presenter then stay null, which is why onDestroy checks
        // presenter.
        if (CircleClientApplication.getInstance() == null || !CircleClientApplication.getInstance().isFullyInitialized() ||
                CircleClientApplication.getInstance().getAccountManager().isCurrentUserLoggedOut()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            accessoryId = getIntent().getStringExtra("accessoryIdToUpdate");
            firmwareId = getIntent().getStringExtra("firmwareIdToUpdate");
            firmwareVersion = getIntent().getStringExtra("firmwareVERSIONToUpdate");
            minimalFirmwareVersion = getIntent().getStringExtra("firmwareMinimalVERSIONToUpdate");
            currentFirmwareVersion = getIntent().getStringExtra("current fw accessory ");
            accessoryModel = getIntent().getStringExtra("accessory model");
            isComet = getIntent().getBooleanExtra("accessoryIsComet", false);
            isWiredAccessory = getIntent().getBooleanExtra("accessoryIsWired", false);
            isPirWakeUp = getIntent().getBooleanExtra("accessoryIsPirWakeUp", false);
            accessoryMacAddress = getIntent().getStringExtra("accessoryMacAddress");
            // presenterTitleListener is a field initializer, so it is already non-null here;
            // status strings the presenter emits flow through setPendingTitle into the title view.
            presenter = new FirmwareUpdateStatus(this, isPirWakeUp, isComet, presenterTitleListener);
            // The inner check only logs; hasMinimalVersion depends on the minimal version alone.
            if (minimalFirmwareVersion != null) {
                if (firmwareVersion != null) {
                    Logger2.tag(getClass().getSimpleName()).debug("FirmwareUpdaterActivity has minimal and required firmware version. We need to start minimal version checkConnection step!");
                }
                hasMinimalVersion = true;
            }

            //Start Firmware update with Accessory information
            CircleClientApplication.getInstance().getPreferences().setIgnorePushNotification(true);
            // Views are initialised and the service started here, while the bind happens in
            // onResume, which always follows onCreate.
            startUpdateFlow();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.cancelTimer();
        }
        handler.removeCallbacksAndMessages(null);
        // Together with the unbind in onPause, stopping the started service lets it be destroyed,
        // so the update is not left running after this activity is gone.
        stopService(new Intent(this, UpdateFirmwareService.class));
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Binding in onResume and unbinding in onPause gives exactly one binding per resumed
        // period; the flag makes a second unbind a no-op.
        unbindUpdateService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the last presenter status, since showGettingReadyScreen and similar methods may
        // have replaced the title text.
        showPendingTitle();
        bindUpdateService();
    }

    /**
     * Not calling super keeps the back key from closing the activity mid-update.
     */
    @Override
    public void onBackPressed() {
        //Disable back button.
    }

    @Override
    public void finish() {
        // Every finish path detaches from the service and drops pending error posts before push
        // notifications are re-enabled; the null check covers the splash redirect where the
        // application may not exist.
        stopUpdateTracking();
        if (CircleClientApplication.getInstance() != null) {
            CircleClientApplication.getInstance().getPreferences().setIgnorePushNotification(false);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a NO_INTERNET error screen, matched by its enum ordinal and returning result code 3
        // while a service reference is held, leads to a retry; any other result closes the flow.
        if (requestCode == ErrorActivity.ErrorKind.NO_INTERNET.ordinal() && resultCode == 3 && updateService != null) {
            // When restart reports false, the activity falls back to the applying screen and
            // polling of the camera version. isRestarting is set because onActivityResult runs
            // before onResume, so the rebind that follows would otherwise replay the old error.
            if (!updateService.restart()) {
                showApplyingScreen();
                updateService.startCameraVersionPooling();
            }
            isRestarting = true;
        } else {
            stopUpdateTracking();
            finish();
        }
    }

    @Override
    public void onStateChanged(UpdateState state) {
        showState(state);
    }

    @Override
    public boolean onError(final LogiError logiError) {
        // The error screen opens after a 1000 ms delay; the finishing and destroyed check covers
        // the activity closing in that gap, and stopUpdateTracking removes the post if tracking
        // stops first. The method always reports the error as handled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(isFinishing() || isDestroyed())) {
                    // showError returns false when it has no dedicated screen for this error, and
                    // the generic service-failure screen is used instead.
                    if (!ErrorNavigator.showError(FirmwareUpdateActivity.this, logiError)) {
                        //otherwise show generic service failure
                        ErrorNavigator.showServiceFailure(FirmwareUpdateActivity.this);
                    }
                }
            }
        }, 1000L);
        return true;
    }

    /**
     * Detaches this activity only; the service itself keeps its started state until stopService in
     * onDestroy.
     */
    private void stopUpdateTracking() {
        handler.removeCallbacksAndMessages(null);
        unbindUpdateService();
    }

    /**
     * initializes the views for the chosen flow and starts the update service
     */
    private void startUpdateFlow() {
        // The minimal-version flow shows a spinner with an empty title while the version check
        // runs, and the direct flow shows the getting-ready text right away.
        if (hasMinimalVersion) {
            initViewsIndicatorShown();
            showGettingReadyEmptyScreen();
        } else {
            initViewsIndicatorHidden();
            showGettingReadyScreen();
        }
        // Starting the service, not just binding it, keeps it alive across the unbind in every
        // onPause.
        startService(new Intent(this, UpdateFirmwareService.class));
    }

    /**
     * Called from the service listener and from onServiceConnected, so updateService is set
     * whenever DOWNLOADING or LAST_VERSION_RECEIVED reads from it.
     */
    private void showState(UpdateState state) {
        int progress;
        switch (state) {
            case PRE_START:
                presenter.start();
                break;
            case DOWNLOADING:
                progress = updateService.getProgress();
                presenter.onDownloadProgress(progress);
                showDownloadingScreen();
                break;
            case GETTING_READY_FAKE:
                presenter.onReadyToApply();
                showGettingReadyFakeScreen();
                break;
            // Only the screen changes here; the presenter gets no call, and the shown button ends
            // the activity.
            case LAST_VERSION_TOO_LOW:
                showLastVersionTooLowScreen();
                break;
            case LAST_VERSION_RECEIVED:
                // Switches the minimal-version flow into a normal update using the firmware id and
                // version from the service's response instead of the intent's; the indicator
                // hidden by init is shown again by showGettingReadyScreen.
                initViewsIndicatorHidden();
                showGettingReadyScreen();
                FirmwareInfoResponse fwInfo = updateService.getFirmwareInfoResponse();
                updateService.update(accessoryId, fwInfo.firmwareId, fwInfo.version);
                break;
            case STARTED:
                presenter.start();
                break;
            case APPLYING:
                presenter.onApplyingUpdate();
                showApplyingScreen();
                break;
            case SUCCESS:
                presenter.onUpdateSuccess();
                showSuccessScreen();
                break;
            // For each error state, applyErrorStyle sets the shared look and button text first,
            // and the specific screen then fills in the subtitle, body and click handler.
            case FAILED:
                presenter.onUpdateFailed();
                applyErrorStyle();
                showFailedScreen();
                break;
            case DISCONNECTED:
                presenter.onNotConnected();
                applyErrorStyle();
                showDisconnectedScreen();
                break;
            case TIME_OUT:
                presenter.onTimeout();
                applyErrorStyle();
                showTimeoutScreen();
                break;
            case LOW_BATTERY:
                presenter.onLowBattery();
                applyErrorStyle();
                showLowBatteryScreen();
                break;
        }
    }

    /**
     * Connects on every onResume, so this runs again after each pause, including the return from
     * an error screen.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            Logger2.tag(FirmwareUpdateActivity.this.getClass().getSimpleName()).info("onServiceConnected");
            updateService = ((FwServiceBinder) iBinder).getService();
            updateService.setListener(FirmwareUpdateActivity.this);

            // NONE means the service has no work yet, so the chosen flow starts now: a version
            // check when a minimal version was given, else a direct update with the intent's ids.
            if (updateService.getState() == UpdateState.NONE) {
                if (minimalFirmwareVersion != null) {
                    updateService.checkLastVersion(accessoryModel, currentFirmwareVersion, minimalFirmwareVersion, accessoryMacAddress, accessoryId);
                } else {
                    updateService.update(accessoryId, firmwareId, firmwareVersion);
                }
                showState(UpdateState.PRE_START);
            } else if (!isRestarting) {
                // A recorded connection error takes priority over the current state when
                // reattaching.
                if (updateService.getConnectionError() == LogiError.None) {
                    showState(updateService.getState());
                } else {
                    onError(updateService.getConnectionError());
                }
            }

            // Cleared unconditionally so only the first connection after a retry is skipped.
            isRestarting = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Logger2.tag(FirmwareUpdateActivity.this.getClass().getSimpleName()).info("onServiceDisconnected");
            // Detaches the listener so the service stops calling back into this activity.
            updateService.setListener(null);
            updateService = null;
        }
    };

    /**
     * Bridges presenter status text into the title through setPendingTitle.
     */
    private FirmwareUpdateStatus.StatusListener presenterTitleListener = new FirmwareUpdateStatus.StatusListener() {
        @Override
        public void onStatus(String status) {
            setPendingTitle(status);
        }
    };

    /**
     * Assigned by one of the init methods in startUpdateFlow before the service starts; every
     * screen method depends on them being set.
     */
    private View workingIndicator;
    private RelativeLayout container;
    private TextView titleView;
    private Button actionButton;
    private TextView errorSubtitleView, textContentView;

    /**
     * Differs from initViewsIndicatorShown only in leaving the working indicator invisible; both
     * hide the button, subtitle and body text.
     */
    private void initViewsIndicatorHidden() {
        workingIndicator = findViewById(R.id.workingIndicator);
        workingIndicator.setVisibility(View.INVISIBLE);
        container = (RelativeLayout) findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.title);
        actionButton = (Button) findViewById(R.id.button);
        actionButton.setVisibility(View.INVISIBLE);
        errorSubtitleView = (TextView) findViewById(R.id.txtErrorSubtitle);
        errorSubtitleView.setVisibility(View.GONE);
        textContentView = (TextView) findViewById(R.id.text_content);
        textContentView.setVisibility(View.GONE);
    }

    /**
     * utility method to initialize activity views and make progress indicator visible
     */
    private void initViewsIndicatorShown() {
        workingIndicator = findViewById(R.id.workingIndicator);
        workingIndicator.setVisibility(View.VISIBLE);
        container = (RelativeLayout) findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.title);
        actionButton = (Button) findViewById(R.id.button);
        actionButton.setVisibility(View.INVISIBLE);
        errorSubtitleView = (TextView) findViewById(R.id.txtErrorSubtitle);
        errorSubtitleView.setVisibility(View.GONE);
        textContentView = (TextView) findViewById(R.id.text_content);
        textContentView.setVisibility(View.GONE);
    }


    /**
     * Does nothing until the presenter has produced a status; otherwise needs titleView to be
     * initialised.
     */
    private void showPendingTitle() {
        if (pendingTitle == null) {
            return;
        }

        titleView.setText(pendingTitle);
    }

    /**
     * Only colours and visibility change; the title text stays whatever the presenter last set.
     */
    private void showDownloadingScreen() {
        container.setBackgroundColor(getResources().getColor(R.color.krypto_background_white));
        titleView.setTextColor(getResources().getColor(R.color.krypto_text_green));
        actionButton.setVisibility(View.INVISIBLE);
        workingIndicator.setVisibility(View.VISIBLE);
    }

    private void showApplyingScreen() {
        container.setBackgroundColor(getResources().getColor(R.color.krypto_background_white));
        actionButton.setVisibility(View.INVISIBLE);
        workingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the title so no getting-ready text shows while the minimal-version check is pending.
     */
    private void showGettingReadyEmptyScreen() {
        container.setBackgroundColor(getResources().getColor(R.color.krypto_background_white));
        titleView.setText("");
        titleView.setTextColor(getResources().getColor(R.color.krypto_text_green));

        actionButton.setVisibility(View.INVISIBLE);
        actionButton.setBackground(getResources().getDrawable(R.drawable.green_btn_background_selector));
        actionButton.setTextColor(getResources().getColor(R.color.krypto_text_white));
        workingIndicator.setVisibility(View.VISIBLE);
    }

    private void showGettingReadyScreen() {
        container.setBackgroundColor(getResources().getColor(R.color.krypto_background_white));
        // Comet accessories get their own getting-ready string.
        titleView.setText(getResources().getText(isComet ? R.string.firmware_getting_ready_comet : R.string.firmware_getting_ready));
        titleView.setTextColor(getResources().getColor(R.color.krypto_text_green));
        actionButton.setVisibility(View.INVISIBLE);
        actionButton.setBackground(getResources().getDrawable(R.drawable.green_btn_background_selector));
        actionButton.setTextColor(getResources().getColor(R.color.krypto_text_white));
        workingIndicator.setVisibility(View.VISIBLE);
    }


    private void showGettingReadyFakeScreen() {
        container.setBackgroundColor(getResources().getColor(R.color.krypto_background_white));
        actionButton.setVisibility(View.INVISIBLE);
        workingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * The accept button closes the activity without performing any update.
     */
    private void showLastVersionTooLowScreen() {
        container.setBackgroundColor(getResources().getColor(R.color.krypto_background_white));
        titleView.setText(R.string.live_resolution_change_1080_fw_unavailable_warning_text);
        titleView.setTextColor(getResources().getColor(R.color.krypto_text_green));
        actionButton.setText(R.string.live_resolution_change_1080_warning_accept_button);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setBackground(getResources().getDrawable(R.drawable.green_btn_background_selector));
        actionButton.setTextColor(getResources().getColor(R.color.krypto_text_white));
        workingIndicator.setVisibility(View.INVISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Tracking stops first, so no later state or delayed error replaces this screen; the inverted
     * colours use a green background with a white button.
     */
    private void showSuccessScreen() {
        stopUpdateTracking();
        container.setBackgroundColor(getResources().getColor(R.color.krypto_background_green));
        titleView.setTextColor(getResources().getColor(R.color.krypto_text_white));

        workingIndicator.setVisibility(View.INVISIBLE);
        actionButton.setTextColor(getResources().getColor(R.color.krypto_text_green));
        actionButton.setBackground(getResources().getDrawable(R.drawable.white_btn_background_selector));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The body text is chosen in three cases: Comet and wired, Comet on battery, or any other
     * accessory.
     */
    private void showFailedScreen() {
        stopUpdateTracking();
        errorSubtitleView.setText(getResources().getText(R.string.fw_update_failed_sub_header));
        if (isComet) {
            if (isWiredAccessory) {
                textContentView.setText(getResources().getText(R.string.fw_update_failed_comet_wired_body));
            } else {
                textContentView.setText(getResources().getText(R.string.fw_update_failed_comet_battery_body));
            }
        } else {
            textContentView.setText(getResources().getText(R.string.fw_update_failed_body));
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Comet accessories get a dedicated low-battery body; every other model shares the generic
     * one.
     */
    private void showLowBatteryScreen() {
        stopUpdateTracking();
        errorSubtitleView.setText(getResources().getText(R.string.fw_update_failed_low_battery_sub_header));
        if (isComet) {
            textContentView.setText(getResources().getText(R.string.fw_update_failed_low_battery_comet));
        } else {
            textContentView.setText(getResources().getText(R.string.fw_update_failed_low_battery_body));
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Like the other error screens, tracking stops first and the button's only action is to
     * finish.
     */
    private void showTimeoutScreen() {
        stopUpdateTracking();
        errorSubtitleView.setText(getResources().getText(R.string.fw_update_timeout_sub_header));
        if (isComet) {
            textContentView.setText(getResources().getText(R.string.fw_update_timeout_body_comet));
        } else {
            textContentView.setText(getResources().getText(R.string.fw_update_timeout_body));
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Subtitle and body are emptied, leaving the title as the presenter last set it.
     */
    private void showDisconnectedScreen() {
        stopUpdateTracking();
        errorSubtitleView.setText("");
        textContentView.setText("");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Uses setBackgroundResource with a colour resource, and sets the button to the shared failure
     * label that the specific error screens keep.
     */
    private void applyErrorStyle() {
        container.setBackgroundResource(R.color.error_screen_background);
        errorSubtitleView.setVisibility(View.VISIBLE);
        setTextAppearanceStyle(titleView, R.style.kryptoErrorScreenTitle);
        setTextAppearanceStyle(actionButton, R.style.kryptoErrorButtonStyle);

        actionButton.setBackgroundResource(R.drawable.background_error_button);
        actionButton.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.error_screen_buttons_min_width));
        workingIndicator.setVisibility(View.INVISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(getResources().getText(R.string.fw_update_failed_button));
        textContentView.setVisibility(View.VISIBLE);
    }

    /**
     * View.setTextAppearance with only a resource id needs API level 23; Button qualifies because
     * it is a TextView.
     */
    private void setTextAppearanceStyle(TextView view, int resId) {
        view.setTextAppearance(resId);
    }


    /**
     * utility method to store the pending title and show it
     */
    private void setPendingTitle(String title) {
        // Storing the title before showing it lets onResume reapply it later.
        pendingTitle = title;
        showPendingTitle();
    }

    /**
     * The application context is used for the intent; BIND_AUTO_CREATE creates the service if it
     * is not running, and the returned flag decides whether unbindUpdateService acts.
     */
    void bindUpdateService() {
        Intent intent = new Intent(getApplicationContext(), UpdateFirmwareService.class);
        isServiceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    void unbindUpdateService() {
        if (!isServiceBound) {
            return;
        }
        // Clearing the flag after unbinding keeps the onPause path and stopUpdateTracking from
        // unbinding twice.
        unbindService(serviceConnection);
        isServiceBound = false;
    }

}
