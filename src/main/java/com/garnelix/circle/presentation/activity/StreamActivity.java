/*
 * Hosts the live-view screen: onCreate lets setup continue only when the application is fully
 * initialized, the user is logged in and native startup succeeds; otherwise it hands off to the
 * splash, welcome or error screens and finishes. Once set up, the presenter drives the screen and
 * calls back into the public methods here to update the header, show dialogs, swap the timeline
 * fragment and launch other activities. The view model's action LiveData feeds configuration
 * results through configurationObserver, and stream, speaker and notification requests go back out
 * through the same view model. The inherited resumed flag ties the lifecycle methods together:
 * onPause keeps it true while permission requests are pending, and onPostResume re-initializes the
 * presenter only when it was false. The playback flags isPlaybackRequested, isPlaybackPaused and
 * isSeekingFromEvent decide how timeline key presses and player time updates are handled.
 */
package com.garnelix.circle.presentation.activity;

import app.di.ActivityListener;
import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import camera.CameraSwitchListener;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.presentation.fragment.header.HeaderListener;
import com.garnelix.circle.presentation.fragment.header.HeaderView;
import com.garnelix.circle.presentation.widget.settings.SettingsCategory;
import com.garnelix.circle.presentation.widget.settings.SettingsDrawerLayout;
import com.garnelix.circle.presentation.widget.timeline.TimelineState;

import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.FirmwareUpdateView;
import common.DialogHost;

import app.accessory.ui.ConfigurationEntry;

import controller.StreamPresenter;

import dialogs.CustomDialogFragment;
import dialogs.SpeakerDialogFragment;

import ui.error.ErrorNavigator;

import app.activity.filter.ActivityFilterFragment;

import app.battery.FullscreenProgressDialog;
import app.battery.LogoutFragment;
import app.battery.LowBatteryDialog;
import app.battery.TimelineFragment;
import app.battery.WhatsNewDialogFragment;

import app.hint.HintPresenter;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import app.event.StreamModel;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.presenter.ActivityTimelinePresenter;

import app.registration.PushTokenUpdater;

import app.settings.SettingsBaseFragment;
import app.settings.SettingsCoordinatorFragment;
import app.settings.SettingsDialogHelper;

import stream.StreamHelper;

import app.ui.ActivityFilterState;
import app.ui.CircleToast;
import toast.ToastMessage;

import app.util.DialogUtils;
import app.util.FragmentUtils;

import app.viewmodel.AccessorySettingsViewModel;

import app.warning.WarningType;

/**
 * Represents live view activity
 *
 * @see StreamPresenter
 */
public class StreamActivity extends PermissionActivity implements LogoutFragment.Navigator, AudioManager.OnAudioFocusChangeListener, Observer, ActivityFilterFragment.DismissListener, ob.b_2, StreamHelper.Listener, CameraSwitchListener, ActivityListener {

    /**
     * Intent extra key. restartWithAccessory sets it, and onStart checks its value to pick the
     * slide-up enter transition.
     */
    private static final String PREVIOUS_ACTIVITY_INTENT_DATA = "PREVIOUS_ACTIVITY";
    /**
     * Boolean extra that onPostResume reads and then removes, so the camera reset runs once per
     * launch even if the activity resumes again with the same intent.
     */
    private static final String INTENT_KEY_RESET_OTHER_CAMERA = "com.garnelix.circle.reset_other_camera";
    /**
     * Request codes matched in onActivityResult. STREAM_ACTIVITY is public so other screens can
     * start for a result with it.
     */
    private static final int GOOGLE_PLAY_REQUEST = 301;
    public static final int STREAM_ACTIVITY = 302;
    private static final int STOP_LIVE_DIALOG = 303;
    private static final int NEW_ACCOUNT_REQUEST_CODE = 5;
    private static final int INTENT_REQUEST_CODE = 6;

    /**
     * Set by the seekToDateTime variants and cleared by up/down/next/previous keys in update.
     * Together with isPlaybackPaused, it decides whether Enter triggers playback in update.
     */
    private boolean isPlaybackRequested;
    /**
     * While true, onPlayerTimeChanged ignores player time so the header keeps the event's
     * timestamp. onEventPlayback sets it; onEventSelected, changeCameraByUser and a fresh
     * onPostResume clear it.
     */
    private boolean isSeekingFromEvent;

    /**
     * Not assigned in this class, but onCreate dereferences startupChecker, presenter and
     * viewModelFactory, so they must be set by the time its startup checks run.
     */
    ConfigurationChangeManager accountStore;
    StreamPresenter presenter;
    StreamModel startupChecker;
    PushTokenUpdater permissionHelper;
    nb.c_2<Fragment> fragmentInjector;
    ViewModelProvider.Factory viewModelFactory;
    /**
     * Released unconditionally in onDestroy, so it must be non-null even when onCreate returned
     * early.
     */
    StreamHelper configChangeHandler;

    private SettingsDrawerLayout settingsDrawer;

    private HeaderView headerFragment;

    private View mainLayoutView;

    private RelativeLayout filterControls;
    private ImageButton logoutButton;
    private ImageButton allCamerasButton;
    /**
     * Created eagerly so onDestroy can dismiss it even if no dialog was ever shown.
     */
    private SettingsDialogHelper serviceDialogHelper = new SettingsDialogHelper();

    /**
     * Tracked dialogs. Their button listeners null these fields; onStop (and onPause for
     * permissionDialog) dismiss any that are still set, so no window outlives the visible
     * activity.
     */
    private AlertDialog accountNotConfirmedDialog;
    private AlertDialog emailDialog;
    private AlertDialog cameraStateDialog;
    private AlertDialog summaryDialog;
    private AlertDialog pttLowBatteryDialog;
    private AlertDialog permissionDialog;
    /**
     * Set by markPlaybackPaused and cleared with isPlaybackRequested in update. While true, Enter
     * does not trigger playback.
     */
    private boolean isPlaybackPaused;
    private AccessorySettingsViewModel streamViewModel;
    /**
     * Created lazily in getLifecycle, so every caller shares one registry.
     */
    private LifecycleRegistry lifecycleRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments restored from saved state are removed before the layout is inflated, so the
        // timeline and settings containers start empty and the presenter can add fresh instances.
        FragmentUtils.removeFragmentById(getSupportFragmentManager(), R.id.frg_settings_poc);
        FragmentUtils.removeFragmentById(getSupportFragmentManager(), R.id.fragment_time_line_container);
        android.app.Fragment dialogFragment = getFragmentManager().findFragmentByTag(CustomDialogFragment.TAG);
        if (dialogFragment != null) {
            // executePendingTransactions makes the removal happen now; otherwise showDialogOnce
            // could still find the stale tagged fragment and refuse to show a new dialog.
            getFragmentManager().beginTransaction().remove(dialogFragment).commit();
            getFragmentManager().executePendingTransactions();
        }

        // Setup continues only when the application instance exists, is fully initialized and the
        // current user is not logged out. Any other case goes to the splash screen.
        if (CircleClientApplication.getInstance() != null && CircleClientApplication.getInstance().isFullyInitialized() && !CircleClientApplication.getInstance().getAccountManager().isCurrentUserLoggedOut()) {
            // If the welcome flow takes over, this activity finishes before inflating anything.
            if (ObroVanWelcomeActivity.startWelcomeIfNeeded(this, getIntent())) {
                finish();
                return;
            }
            startupChecker.setDialogCallback(this.dialogHelper);
            // Native init failure sends the user to the error screen; the layout is never
            // inflated, so any later code that uses views must tolerate that.
            if (!startupChecker.initNative(getApplicationContext())) {
                showApplicationFailure();
                return;
            }
        } else {
            // The launching intent is cloned so its extras reach the splash screen, and
            // NEW_TASK|CLEAR_TASK drops this activity's task.
            Intent intent = (Intent) getIntent().clone();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_live_view);
        // The view model is scoped to this activity and observed with its lifecycle, so results
        // stop arriving once the activity is destroyed.
        streamViewModel = ViewModelProviders.of(this, viewModelFactory).get(AccessorySettingsViewModel.class);
        streamViewModel.getAction().observe(this, configurationObserver);
        observeBatteryUpdates();
        settingsDrawer = (SettingsDrawerLayout) findViewById(R.id.drawerLayout);
        headerFragment = (HeaderView) getSupportFragmentManager().findFragmentById(R.id.fragment_header_fragment);
        mainLayoutView = findViewById(R.id.mainLayout);
        filterControls = (RelativeLayout) findViewById(R.id.filter_depended_controls);
        logoutButton = (ImageButton) findViewById(R.id.logout_button);
        allCamerasButton = (ImageButton) findViewById(R.id.allCameras_button);

        // Created after findViewById, because it needs mainLayoutView.
        HintPresenter hintPresenter = new HintPresenter(this, mainLayoutView);

        // The presenter is attached to this activity before start2 and before the hint, overlay
        // and push-notification calls that follow.
        presenter.attach(this, this);
        presenter.start2();
        startupChecker.attachPresenter(presenter);
        presenter.initHintsManager(hintPresenter);
        presenter.initOverlayController(settingsDrawer);
        headerFragment.setHeaderListener(new HeaderListener() {
            @Override
            public void onSettingsClick() {
                openSettingsDrawer();
            }

            @Override
            public void onTitleClick() {
                presenter.onCameraSelectorRequested();
            }

            @Override
            public void onAction() {
                presenter.toggleHints();
            }
        });
        // Swipes cannot open the drawer; it opens only through openSettingsDrawer or
        // openSetupActivity, and updateDrawerLockMode can unlock it later.
        settingsDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        settingsDrawer.setFocusableInTouchMode(false);
        settingsDrawer.setOnSettingsTapAnywhereListener(settingsTapListener);
        // Only the launching intent's push notification is handled here; intents that arrive later
        // through onNewIntent are stored with setIntent and not passed to this call.
        presenter.handlePushNotification(getIntent());
    }

    @Override
    protected void onDestroy() {
        // The null check covers presenter calls during teardown, while configChangeHandler.release
        // below runs without one.
        if (presenter != null) {
            presenter.stop();
        }
        configChangeHandler.release();
        serviceDialogHelper.dismiss();
        super.onDestroy();
    }

    /**
     * Dispatches on status. CRITICAL_ERROR shows the error screen and returns, skipping the UI
     * refresh. ERROR and DONE notify the presenter and close the speaker dialog only when an
     * accessory is present. SENDING reports the pending speaker change. ERROR also reapplies the
     * failed change. For example, ERROR with a null accessory skips the presenter notification but
     * still runs applyConfigurationChange and refreshConfigurationUi.
     */
    private NonNullObserver<ActionResult> configurationObserver = result -> {
        ConfigurationChangeStatus status = result.status;
        if (status == ConfigurationChangeStatus.CRITICAL_ERROR) {
            ErrorNavigator.showError(StreamActivity.this, result.error);
            return;
        }
        if (status == ConfigurationChangeStatus.ERROR || status == ConfigurationChangeStatus.DONE) {
            Accessory accessory = result.accessory;
            if (accessory != null) {
                presenter.onConfigurationChanged(accessory, status, result.change);
                dismissSpeakerSettingsIfOn();
            }
        }
        if (result.status == ConfigurationChangeStatus.SENDING) {
            presenter.onSpeakerConfigurationChanged(result.accessoryId, result.change);
        }
        if (result.status == ConfigurationChangeStatus.ERROR) {
            applyConfigurationChange(result.change);
        }
        presenter.refreshConfigurationUi();
    };

    private final SettingsDrawerLayout.TapAnywhereListener settingsTapListener = new SettingsDrawerLayout.TapAnywhereListener() {
        @Override
        public void onTapAnywhere() {
            presenter.showOverlayHints();
        }
    };

    /**
     * Null results and successes are ignored; only a failed notification-config update shows the
     * retry dialog.
     */
    private void onBatteryAlertUpdate(LiveDataResult result) {
        if (result == null) {
            return;
        }
        if (result.isFail()) {
            showBatteryUpdateFailDialog();
        }
    }

    /**
     * Empty on purpose so declining the disclosure dialog only closes it; it is static because it
     * uses no instance state.
     */
    private static void onBleDeclined(DialogInterface dialog, int which) {
    }

    private void onBleAccepted(DialogInterface dialog, int which) {
        requestBluetoothPermissions();
    }

    /**
     * The dialog click can arrive while the activity is finishing, so the presenter is left alone
     * in that case.
     */
    private void onStopConfirmed(DialogInterface dialog, int which) {
        if (isFinishing()) {
            return;
        }
        presenter.pausePlaybackUi();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching to the window shows the timeline drawer, and detaching (below) switches the
        // presenter to the settings drawer before the framework detaches.
        presenter.showTimelineDrawer();
    }

    @Override
    public void onDetachedFromWindow() {
        presenter.showSettingsDrawer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Logs whether the new intent arrived while the activity was resumed.
        ke.a_2.e(this.getClass().getSimpleName()).i("onNewIntent: %s", isActivityResumed());

        // settingsDrawer can be null when onCreate returned before the views were looked up.
        if (!isActivityResumed() && settingsDrawer != null) {
            settingsDrawer.onSettingsDetached();
        }
        // Later getIntent readers (onPostResume, onStart, getSmartLocationSettingsScreen) see this
        // intent from now on.
        setIntent(intent);
    }

    private void observeBatteryUpdates() {
        streamViewModel.getNotificationsConfigLiveData().observe(this, result -> onBatteryAlertUpdate(result));
    }

    /**
     * Retry calls requestDeviceName with the current accessory id, which asks the view model to
     * delete that accessory's notification config.
     */
    private void showBatteryUpdateFailDialog() {
        DialogUtils.showDialogSafely(DialogUtils.showDialogResWithTitle(
                this, R.string.live_battery_alerts_update_fail_title,
                R.string.live_battery_alerts_update_fail_msg,
                R.string.live_battery_alerts_update_fail_retry,
                R.string.live_battery_alerts_update_fail_cancel,
                new DialogUtils.PositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDeviceName(presenter.currentAccessoryId());
                    }
                }), dialogHelper);
    }

    private void releaseAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Paired with requestAudioFocus2 in onPostResume; every onPause releases focus.
        am.abandonAudioFocus(this);
    }

    private void requestBluetoothPermissions() {
        // The permission list depends on the API level: below S it is empty, on S up to but not
        // including TIRAMISU it holds CONNECT and SCAN, and from TIRAMISU on the second assignment
        // replaces it with CONNECT, SCAN and POST_NOTIFICATIONS.
        String[] permissions = {};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions =
                new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                };
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS
            };
        }
        // Only BLUETOOTH_CONNECT is checked. When it is missing on S+, the whole list is
        // requested; otherwise permissionHelper.update runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!isGranted(Manifest.permission.BLUETOOTH_CONNECT)) {
                requestPermissions(
                    permissions,
                    requestCodeOf(this),
                    this::onBluetoothPermissionResult);
            } else {
                permissionHelper.update();
            }
        } else {
            permissionHelper.update();
        }
    }

    /**
     * Accept starts the Bluetooth permission request and Decline does nothing. The dialog is shown
     * through the passed activity's dialogHelper.
     */
    private void showBleDisclosureDialog(PermissionActivity activity) {
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithNegative(activity,
                activity.getString(R.string.settings_ble_prominent_disclosure_message),
                activity.getString(R.string.settings_smart_location_background_accept),
                activity.getString(R.string.settings_smart_location_background_deny),
                this::onBleAccepted,
                StreamActivity::onBleDeclined), activity.dialogHelper);
    }

    private void requestAudioFocus2() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A refused focus request is only logged; onAudioFocusChange is empty, so focus changes
        // never alter playback.
        int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            ke.a_2.e(this.getClass().getSimpleName()).c("Failed to get audio focus");
        }
    }

    private void showCameraStateDialog(WarningType warningType) {
        // Any earlier warning is dismissed first, so at most one camera-state dialog is tracked.
        // Both buttons clear the field.
        if (cameraStateDialog != null) {
            cameraStateDialog.dismiss();
        }
        cameraStateDialog = DialogUtils.showDialogResWithListeners(this, warningType.getTitleRes(), warningType.getMessageRes(), warningType.getOkRes(), warningType.getCancelRes(),
                new DialogUtils.PositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cameraStateDialog = null;
                        // A click delivered after the activity stopped being resumed only clears
                        // the field.
                        if (!resumed) {
                            return;
                        }
                        openCameraMountSettings();
                        closeSettingsDrawer();
                    }
                },
                new DialogUtils.NegativeButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cameraStateDialog = null;
                    }
                });
        DialogUtils.showDialogSafely(cameraStateDialog, dialogHelper);
    }

    private void onBluetoothPermissionResult(
            int requestCode,
            String[] permissions,
            int[] grantResults,
            FirmwareUpdateView.UpdatePermissions callback) {
        // Only the first result is checked; for S+ requests built above, index 0 is
        // BLUETOOTH_CONNECT. A denial or an empty result (a cancelled request) does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionHelper.update();
        }
    }

    public void showServiceFailure() {
        // The drawer is detached before the error screen starts for a result.
        settingsDrawer.onSettingsDetached();
        this.startActivityForResult(ErrorActivity.createIntent(this, ErrorActivity.ErrorKind.SERVICE_FAILURE, false), 304);
    }

    public void showSwitchCameraPrompt() {
        // Fragment dialogs cannot be shown safely once the activity is destroyed, finishing or not
        // resumed, so the prompt is skipped.
        if (isDestroyed() || isFinishing() || !resumed)
            return;

        SpeakerDialogFragment dialog = new SpeakerDialogFragment();
        dialog.setListener(new SpeakerDialogFragment.ActionListener() {
            @Override
            public void onConfirm() {
                // Confirm sends a speaker-on configuration through the view model (its outcome
                // comes back through configurationObserver) and updates the presenter.
                ConfigurationEntry entry = ConfigurationEntry.speaker(true);
                streamViewModel.setAction(presenter.currentAccessory(), entry);
                presenter.setSpeakerEnabled(true);
            }

            @Override
            public void onCancel() {
                if (!resumed)
                    return;
                presenter.requestAudioPlayback();
            }
        });
        // Shown on the framework FragmentManager under SpeakerDialogFragment.tag(), the same
        // manager and tag that dismissSpeakerSettings and dismissSpeakerSettingsIfOn look up.
        dialog.show(getFragmentManager(), SpeakerDialogFragment.tag());
    }

    public void seekToDateTime(String date, DateTime utcTime) {
        // Marks playback as requested so Enter in update triggers playback, then shows the given
        // date and UTC instant in the header.
        isPlaybackRequested = true;
        setHeaderStatus(date, utcTime.getMillis());
    }

    public void showSummaryFailed() {
        // A summary dialog that is still showing is replaced, not stacked. The button returns to
        // live only if the activity is still resumed.
        if (summaryDialog != null && summaryDialog.isShowing()) {
            summaryDialog.dismiss();
        }
        summaryDialog = DialogUtils.showMessageDialogWithListener(this, getString(R.string.live_summary_failed), "", new DialogUtils.PositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!resumed) {
                    return;
                }
                presenter.switchToLive();
            }
        });
        DialogUtils.showDialogSafely(summaryDialog, dialogHelper);
    }

    public void showSummaryNotAvailable() {
        // Same replace-then-show pattern as showSummaryFailed, using resource strings.
        if (summaryDialog != null && summaryDialog.isShowing()) {
            summaryDialog.dismiss();
        }
        summaryDialog = DialogUtils.showDialogResPositive(this, R.string.live_summary_not_available_title,
                R.string.live_summary_not_available_message, R.string.live_summary_not_available_button, new DialogUtils.PositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!resumed) {
                            return;
                        }
                        presenter.switchToLive();
                    }
                });
        DialogUtils.showDialogSafely(summaryDialog, dialogHelper);
    }

    public void seekToDateTimeZone(String date, DateTimeZone zone) {
        isPlaybackRequested = true;
        // getMillis is the epoch instant, so the header always receives the current time; the zone
        // does not shift the value.
        long millis = DateTime.now(zone).getMillis();
        setHeaderStatus(date, millis);
    }

    public TimelineFragment addTimeLineFragment(ActivityTimelinePresenter p) {
        TimelineFragment timelineFragment = TimelineFragment.newInstance();
        timelineFragment.setPresenter(p);
        // commitNow attaches the fragment before returning, so the caller can use it at once;
        // replace drops any earlier timeline.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_time_line_container, timelineFragment).commitNow();
        return timelineFragment;
    }

    public void showWhatsNewDialog() {
        WhatsNewDialogFragment whatsNewDialog = WhatsNewDialogFragment.newInstance();
        whatsNewDialog.show(getSupportFragmentManager(), "whatsNewDialogFragment");
    }

    public void applyConfigurationChange(ConfigurationChange configurationChange) {
        // The handler is called even with null; only a non-null change is reported to the
        // presenter as failed.
        configChangeHandler.applyChange(configurationChange);
        if (configurationChange == null) {
            return;
        }
        presenter.onSettingsChangeFailed(configurationChange);
    }

    public void setHeaderStatus(String date, Long millis) {
        headerFragment.setStatus(date, millis);
    }

    public void startActivityWithTransition(Intent i, int enterAnimation, int exitAnimation, boolean shouldFinish) {
        startActivity(i);
        if (shouldFinish) {
            finish();
        }
        // Called after startActivity and finish so the given animations replace the default
        // transition.
        overridePendingTransition(enterAnimation, exitAnimation);
    }

    public void startActivityIfAlive(Intent i, boolean shouldFinish) {
        // Does nothing when the activity is finishing or destroyed, including the optional finish.
        if (!(isFinishing() || isDestroyed())) {
            startActivity(i);
            if (shouldFinish) {
                finish();
            }
        }
    }

    public void launchActivityFinishing(Intent i) {
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        finish();
    }

    /**
     * Network-error messages show the override dialog, whose confirm goes through onStopConfirmed.
     * Any other message pauses the playback UI at once.
     */
    public void showDisclosureIfNeeded(String message) {
        if (streamViewModel.isNetworkError(message)) {
            serviceDialogHelper
                    .showOverrideCameraDialog(this,
                            dialogHelper, this::onStopConfirmed);
        } else {
            presenter.pausePlaybackUi();
        }
    }

    public void launchActivityAndFinish(Intent i) {
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        finish();
    }

    @Override
    public LifecycleRegistry getLifecycle() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    public void setKeepScreenOn(boolean keepScreenOn, boolean isCurrentCameraOff) {
        // The window flag is cleared when either argument is true and added only when both are
        // false; for example (false, false) keeps the screen on, while (true, false) lets it
        // sleep.
        headerFragment.onLiveStateChanged(isCurrentCameraOff, keepScreenOn);
        if (keepScreenOn || isCurrentCameraOff) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void loadNotificationConfig(String accessoryId) {
        streamViewModel.loadNotificationsConfig(accessoryId);
    }

    public void restartWithAccessory(String id) {
        // Restarts this activity in a fresh task for the new accessory, carrying the reset flag
        // for onPostResume and the marker that onStart uses for the slide-up transition;
        // NO_ANIMATION suppresses the default task animation.
        Intent intent = new Intent(this, StreamActivity.class);
        intent.putExtra("com.garnelix.circle.accessory_id", id);
        intent.putExtra(INTENT_KEY_RESET_OTHER_CAMERA, true);
        intent.putExtra(PREVIOUS_ACTIVITY_INTENT_DATA, "com.garnelix.circle.view.live.cameraselectionactivity.start.live");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        openSettingsDrawer();
    }

    public void showPlaybackErrorToast() {
        CircleToast.showTextToast(this, getResources().getString(R.string.playback_toast_general_play_error), Toast.LENGTH_SHORT);
    }

    public void onEventSelected(EventActivity activity) {
        // Clears the seeking flag so later player time updates drive the header again, unlike
        // onEventPlayback.
        isSeekingFromEvent = false;
        seekPlayerTo(activity.getDateTime().getMillis());
    }

    public void setAllCamerasVisible(boolean isVisible) {
        if (allCamerasButton != null) {
            allCamerasButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void removeTimeLineFragment() {
        Fragment timeLineFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_time_line_container);
        if (timeLineFragment != null) {
            // commitNow removes the fragment before returning, so a following addTimeLineFragment
            // sees an empty container.
            getSupportFragmentManager().beginTransaction().remove(timeLineFragment).commitNow();
        }
    }

    public boolean requestMibeVelFocus() {
        TextView mibeVelButton = (TextView) findViewById(R.id.custom_mibevel_label);
        // Focus is requested only when the label exists and is on screen; the return value tells
        // the caller whether focus moved.
        if (mibeVelButton != null && mibeVelButton.isShown()) {
            mibeVelButton.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * A widthRemove of 0 restores MATCH_PARENT and ignores widthAdd. While the width is
     * MATCH_PARENT, the new width is the measured width minus widthRemove, again ignoring
     * widthAdd; after that both deltas apply. For example, measured 800 with remove 200 gives 600,
     * then add 50 and remove 100 gives 550.
     */
    public void resizeControls(int widthAdd, int widthRemove) {
        ViewGroup.LayoutParams lp = filterControls.getLayoutParams();
        if (widthRemove != 0) {
            if (lp.width == RelativeLayout.LayoutParams.MATCH_PARENT) {
                lp.width = filterControls.getWidth() - widthRemove;
            } else {
                lp.width += widthAdd - widthRemove;
            }
        } else {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        filterControls.requestLayout();
    }

    public void setHeaderLoading(boolean loading) {
        // The flag is passed to setTitleEnabled unchanged.
        headerFragment.setTitleEnabled(loading);
    }

    public void seekPlayerTo(long millis) {
        // The time label is cleared so the header shows the timestamp rather than a stale label.
        headerFragment.setTimeLabel(null);
        headerFragment.setTimestamp(millis);
    }

    public void onPlayerTimeChanged(long millis) {
        // Ignored while an event seek is in progress. In live mode the header shows the value;
        // otherwise the timestamp is moved.
        if (!isSeekingFromEvent) {
            if (presenter.isLiveMode()) {
                headerFragment.showValue(millis);
            } else {
                headerFragment.setTimestamp(millis);
            }
        }
    }

    public void requestStreamStop() {
        ConfigurationEntry entry = ConfigurationEntry.streamState(false);
        // Stream on/off requests go through the view model for the current accessory; progress and
        // result come back through configurationObserver.
        streamViewModel.setAction(presenter.currentAccessory(), entry);
    }

    @Override
    public void dismiss() {
        // Called when the activity filter fragment is dismissed, so the live overlays are redrawn.
        presenter.refreshLiveOverlays();
    }

    public void requestStreamStart() {
        ConfigurationEntry entry = ConfigurationEntry.streamState(true);
        streamViewModel.setAction(presenter.currentAccessory(), entry);
    }

    public void showApplicationFailure() {
        this.startActivity(ErrorActivity.createIntent(this, ErrorActivity.ErrorKind.APPLICATION_FAILURE, false));
        // The activity finishes, so Back from the error screen does not return to a half-started
        // live view.
        finish();
    }

    public SettingsBaseFragment getSmartLocationSettingsScreen() {
        // The extra defaults to false when absent.
        boolean startSmartHome = getIntent().getBooleanExtra("com.garnelix.circle.open_smart_location_settings", false);
        return SettingsCoordinatorFragment.newInstance(startSmartHome);
    }

    public void requestDeviceName(String accessoryId) {
        streamViewModel.deleteNotificationsConfig(accessoryId);
    }

    public void requestStreamSetting(String accessoryId) {
        streamViewModel.setCameraOptIn(accessoryId);
    }

    public void dismissSpeakerSettingsIfOn() {
        // Acts only when there is a current accessory with its speaker on. The open dialog is set
        // to off before it is dismissed, so it does not show a stale state.
        if (presenter.currentAccessory() == null) {
            return;
        }
        if (!presenter.currentAccessory().configuration.getSpeakerOn()) {
            return;
        }
        SpeakerDialogFragment speakerDialogFragment = (SpeakerDialogFragment) getFragmentManager().findFragmentByTag(SpeakerDialogFragment.tag());
        if (speakerDialogFragment != null) {
            speakerDialogFragment.updateSpeakerState(false);
            speakerDialogFragment.dismiss();
        }
    }

    public void onCameraMountChanged() {
        // Both camera warnings go through showCameraStateDialog, so a new one replaces any that is
        // still showing.
        ke.a_2.e(this.getClass().getSimpleName()).i("showCameraMountChangedDialog ");
        showCameraStateDialog(WarningType.CAMERA_MOUNT_CHANGED);
    }

    public void onPowerSourceChanged(boolean pluggedIn) {
        ke.a_2.e(this.getClass().getSimpleName()).i("showPowerSourceChangedDialog %s", pluggedIn);
        showCameraStateDialog(pluggedIn ? WarningType.POWER_SOURCE_PLUGGED_IN : WarningType.POWER_SOURCE_UNPLUGGED);
    }

    public void showPttLowBattery() {
        // At most one low-battery dialog is shown; the field is cleared on OK and in onStop.
        if (pttLowBatteryDialog != null && pttLowBatteryDialog.isShowing()) {
            return;
        }
        ke.a_2.e(this.getClass().getSimpleName()).i("showPttLowBattery ");
        pttLowBatteryDialog = DialogUtils.showDialogResPositive(this, R.string.live_low_battery_ptt_title,
                R.string.live_low_battery_ptt_message, android.R.string.ok, new DialogUtils.PositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pttLowBatteryDialog = null;
                    }
                });
        DialogUtils.showDialogSafely(pttLowBatteryDialog, dialogHelper);
    }

    @Override
    protected void onSettingsResult(boolean isOnline) {
        streamViewModel.setPrivacyStatus(isOnline);
    }

    public void dismissSpeakerSettings() {
        // In onPause this runs after resumed was set to hasPendingRequests(), so from there the
        // dialog is dismissed only while permission requests keep the activity marked resumed.
        if (isDestroyed() || isFinishing() || !resumed) {
            return;
        }
        SpeakerDialogFragment speakerDialogFragment = (SpeakerDialogFragment) getFragmentManager().findFragmentByTag(SpeakerDialogFragment.tag());
        if (speakerDialogFragment != null) {
            speakerDialogFragment.dismiss();
        }
    }

    public void onEventPlayback(EventActivity activity) {
        isSeekingFromEvent = true;
        seekPlayerTo(activity.getDateTime().getMillis());
    }

    public void showEmailDialog(String title, String message) {
        // The OK button clears the field; onStop dismisses the dialog if it is still open.
        emailDialog = DialogUtils.showMessageDialogWithPositive(this, title, message, R.string.email_ok_button, new DialogUtils.PositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                emailDialog = null;
            }
        });
        DialogUtils.showDialogSafely(emailDialog, dialogHelper);
    }

    public void showInfoDialog() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        FullscreenProgressDialog fullscreenProgressDialog = FullscreenProgressDialog.newInstance();
        // Uses FullscreenProgressDialog.TAG, which dismissTimelineDialog looks up to close it.
        fullscreenProgressDialog.show(fragmentTransaction, FullscreenProgressDialog.TAG);
    }

    public void showLowBatteryDialog(boolean isCritical) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        LowBatteryDialog.newInstance(isCritical).show(fragmentTransaction, "batteryLowDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result 1 opens the market URI and falls back to the web URI when no app can handle
            // it; result 2 exits through the presenter.
            case GOOGLE_PLAY_REQUEST:
                if (resultCode == 1) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_uri))));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_web_market_uri))));
                    }
                } else if (resultCode == 2) {
                    presenter.onExitClicked();
                }
                break;
            case STREAM_ACTIVITY:
                // Only results 4 and 2 exit; any other result leaves the screen as it is.
                if (resultCode != 4 && resultCode != 2) {
                    break;
                }
                presenter.onExitClicked();
                break;
            case STOP_LIVE_DIALOG:
                if (resultCode == 2) {
                    presenter.onExitClicked();
                }
                break;
            case INTENT_REQUEST_CODE:
                // Returned data replaces the activity intent, so onPostResume and later readers
                // use it.
                if (data != null) {
                    setIntent(data);
                }
                break;
            case NEW_ACCOUNT_REQUEST_CODE:
                if (data != null) {
                    setIntent(data);
                }
                // Push notifications are re-enabled after the add-camera flow, whatever its
                // result.
                CircleClientApplication.getInstance().getPreferences().setIgnorePushNotification(false);
                break;
        }
    }

    public void showPermissionDialog(String title, String message, DialogHost.DialogCallback callback, DialogUtils.PositiveButtonListener listener) {
        // Tracked so onPause can dismiss it; it is shown through the caller's callback, not this
        // activity's dialogHelper.
        permissionDialog = DialogUtils.showMessageDialogWithPositive(this, title, message, R.string.permission_ok, listener);
        DialogUtils.showDialogSafely(permissionDialog, callback);
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the first chance to consume Back. If the presenter is null the
        // condition is false, so the default Back handling is also skipped.
        if (presenter != null && !presenter.onBackPressedHandled()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The presenter sees every touch first; when it consumes the event, the view hierarchy
        // never receives it.
        return presenter.handleTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    @Override
    public void navigateTo(Class<?> target) {
        // LogoutFragment calls this to log out toward the given target screen.
        presenter.logoutWithTarget(target, false);
    }

    @Override
    public nb.b_2<Fragment> t() {
        return fragmentInjector;
    }

    @Override
    public void onCameraSelected(String accessoryId) {
        // A different, non-empty id restarts the activity for that camera; the same or an empty id
        // only reopens the settings drawer.
        if (!TextUtils.isEmpty(accessoryId) && !accessoryId.equals(presenter.currentAccessoryId())) {
            restartWithAccessory(accessoryId);
            return;
        }
        openSettingsDrawer();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    public void showDeepLinkNotFound() {
        DialogUtils.showDialogSafely(DialogUtils.showDialogResPositive(this, R.string.deep_link_activity_not_found_title,
                R.string.deep_link_activity_not_found_message, R.string.deep_link_activity_not_found_ok, null), dialogHelper);
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * The observed TimelineState's position is treated as a key code, and its window start and end
     * are compared. For Enter or center: start == end - 1 does nothing. If playback is requested
     * and not paused, the timeline is refreshed when start != end and playback is then triggered.
     * Otherwise, while live, the settings open. For example, start 9 and end 10 is ignored, start
     * 10 and end 10 plays without a refresh, and start 3 and end 10 refreshes and then plays. The
     * cast assumes only TimelineState instances notify this observer.
     */
    @Override
    public void update(Observable o, Object arg) {
        TimelineState timelineState = (TimelineState) o;
        int navigationArrow = timelineState.getPosition();
        ke.a_2.e(this.getClass().getSimpleName()).i("update, keyCode: %s", navigationArrow);
        int mode = timelineState.getWindowStart();
        int max = timelineState.getWindowEnd();
        boolean isMoving = timelineState.isLive();
        switch (navigationArrow) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                isPlaybackRequested = false;
                isPlaybackPaused = false;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isMoving) {
                    presenter.toggleHintsFromMenu();
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (mode == max - 1) {
                    break;
                }
                if (isPlaybackRequested && !isPlaybackPaused) {
                    if (mode != max) {
                        presenter.refreshTimeline();
                    }
                    presenter.onMibeVelClickedInternal();
                } else if (isMoving) {
                    presenter.showMibeVelSettings();
                }
                break;
        }
    }

    public void updateDrawerLockMode(boolean isLocked) {
        // The drawer stays locked closed only when locking is asked for and settings are not open;
        // for example, isLocked true with settings open unlocks it.
        settingsDrawer.setDrawerLockMode(isLocked && !isSettingsOpen() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public View getHeaderView() {
        return headerFragment.getHeaderView();
    }

    public void hideHeaderDropdown() {
        // The header view can be null, so hiding is skipped in that case.
        if (headerFragment.getHeaderView() != null) {
            headerFragment.getHeaderView().setVisibility(View.GONE);
        }
    }

    public void hideHeaderPanel() {
        headerFragment.hideAll();
    }

    public void showOverlayHintsFromIntent(boolean showHint) {
        headerFragment.setAllButtonVisible(showHint);
    }

    public void setHeaderAccessory(Accessory accessory) {
        headerFragment.updateLowBattery(accessory);
    }

    public void setHeaderTitle(String title) {
        headerFragment.setDateLabel(title);
    }

    public void setHeaderSubtitle(String subtitle) {
        headerFragment.setCameraName(subtitle);
    }

    public void setHeaderState(ActivityFilterState state) {
        headerFragment.bindCamera(state);
    }

    public View findLockedBubble() {
        return findViewById(R.id.lbv_locked_live_bubble);
    }

    public void resetHeader() {
        headerFragment.reset();
    }

    public void refreshHeader() {
        headerFragment.refresh();
    }

    public void showHeaderToast(ToastMessage message) {
        headerFragment.showValue(message);
    }

    public void switchCamera(String val) {
        // Both entry points share changeCamera and leave isSeekingFromEvent untouched, unlike
        // changeCameraByUser.
        changeCamera(val);
    }

    public void switchCameraFromFilter(String val) {
        changeCamera(val);
    }

    public void setHeaderEnabled(boolean isEnabled) {
        headerFragment.setActive(isEnabled);
    }

    public void changeCamera(String title) {
        // A null time sets only the title.
        headerFragment.setStatus(title, null);
    }

    public void changeCameraByUser(String val) {
        isSeekingFromEvent = false;
        changeCamera(val);
    }

    public void markPlaybackPaused() {
        isPlaybackPaused = true;
    }

    @Override
    protected boolean shouldRestoreResumed() {
        // Same rule as onPause: the resumed state is kept while permission requests are pending.
        return hasPendingRequests();
    }

    public void showResolutionChangeToast(String resolution) {
        final String message = String.format(getString(R.string.live_resolution_change_notification), resolution);
        // The posted runnable holds only a weak reference, so a queued toast does not keep a
        // destroyed activity alive.
        final WeakReference<StreamActivity> activityRef = new WeakReference<>(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StreamActivity activity = activityRef.get();
                if (activity != null) {
                    CircleToast.showTextToast(activity, message, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void dismissTimelineDialog() {
        FullscreenProgressDialog progressDialog = (FullscreenProgressDialog) getFragmentManager().findFragmentByTag(FullscreenProgressDialog.TAG);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showNoCamerasDialog() {
        // The add-camera button exists only for non-owners; for owners both its label and listener
        // are null.
        DialogUtils.NegativeButtonListener addCameraListener = null;
        if (!presenter.isAccessoryOwner()) {
            addCameraListener = new DialogUtils.NegativeButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = SetupActivity.createAddCameraIntent(StreamActivity.this);
                    startActivityForResult(intent, NEW_ACCOUNT_REQUEST_CODE);
                }
            };
        }

        AlertDialog dialog = DialogUtils.showDialogWithTwoButtons(this,
                getString(R.string.live_no_cameras_title),
                getString(R.string.live_no_cameras_text),
                getString(R.string.live_remove_camera_success_logout_button),
                !presenter.isAccessoryOwner() ? getString(R.string.settings_accessory_add_camera_label) : null,
                new DialogUtils.PositiveButtonListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout always targets the welcome screen, with true as the second
                        // argument.
                        presenter.logoutWithTarget(WelcomeActivity.class, true);
                    }

                }, addCameraListener);
        // Shown through showDialogOnce, so a repeat call while it is open is dropped.
        showDialogOnce(dialog);
    }

    public void showRemoveCameraDialog(String message) {
        AlertDialog dialog =
                DialogUtils.showDialogWithButton(
                        this,
                        message,
                        R.string.live_remove_camera_ok_button);
        DialogUtils.showDialogSafely(dialog, dialogHelper);
    }

    public void showDialogOnce(AlertDialog dialog) {
        FragmentManager fm = getFragmentManager();
        String fragmentTag = CustomDialogFragment.TAG;
        CustomDialogFragment currentFragment = (CustomDialogFragment) fm.findFragmentByTag(fragmentTag);
        // Any fragment already using the shared tag blocks the new dialog, whatever that fragment
        // is showing.
        if (currentFragment != null) {
            // dialog is already showing
            return;
        }
        // The dialog and its fragment are both non-cancelable, so only its buttons close it.
        dialog.setCanceledOnTouchOutside(false);

        final CustomDialogFragment dialogFragment = CustomDialogFragment.newInstance();
        dialogFragment.setCancelable(false);
        dialogFragment.setDialog(dialog);
        dialogFragment.show(getFragmentManager(), fragmentTag);
    }

    public void bindButtonListeners() {
        // Button focus
        logoutButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is shown by opacity: full when focused, half otherwise; any focus change
                // also closes the hints.
                logoutButton.setAlpha(hasFocus ? 1.0f : 0.5f);
                logoutButton.requestLayout();
                presenter.closeHints();
            }

        });

        logoutButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled, so each press acts once.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        LogoutFragment dialog = new LogoutFragment();
                        // The logout dialog calls back into navigateTo on this activity.
                        dialog.show(fragmentTransaction, "logoutDialog");
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        presenter.refreshLiveOverlays();
                        return true;
                    // Down is consumed so focus stays on the logout button.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            presenter.scrollTimelineToEnd();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up is consumed only when the all-cameras button is hidden, so focus can
                        // move up to it when it is shown.
                        return !allCamerasButton.isShown();
                }
                return false;
            }

        });

        // Button focus
        allCamerasButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                allCamerasButton.setAlpha(hasFocus ? 1.0f : 0.5f);
                allCamerasButton.requestLayout();
                presenter.closeHints();
            }
        });

        allCamerasButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        presenter.onCameraSelectorTapped();
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            presenter.scrollTimelineToEnd();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        presenter.refreshLiveOverlays();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up is always consumed, keeping focus on this button.
                        return true;
                }
                return false;
            }
        });
    }

    public void openSetupActivity() {
        // The drawer is opened without animation before the setup screen starts; its result
        // arrives under NEW_ACCOUNT_REQUEST_CODE.
        settingsDrawer.openDrawer(Gravity.START, false);
        Intent intent = SetupActivity.createAddCameraIntent(StreamActivity.this);
        startActivityForResult(intent, NEW_ACCOUNT_REQUEST_CODE);
    }

    public void showAccountNotConfirmed() {
        AlertDialog dialog = DialogUtils.showDialogResWithListeners(this,
                R.string.account_not_confirmed_title,
                R.string.account_not_confirmed_message,
                R.string.account_not_confirmed_resend_button,
                R.string.account_not_confirmed_ok_button,
                new DialogUtils.PositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The resend button resets the player state through the presenter; both
                        // buttons clear the tracked dialog.
                        presenter.resetPlayerState();
                        accountNotConfirmedDialog = null;
                    }
                },
                new DialogUtils.NegativeButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accountNotConfirmedDialog = null;
                    }
                });
        accountNotConfirmedDialog = dialog;
        DialogUtils.showDialogSafely(dialog, dialogHelper);
    }

    public void setSettingsListener(SettingsDrawerLayout.SettingsViewListener listener) {
        settingsDrawer.setSettingsViewListener(listener);
    }

    @Override
    public void closeSettingsDrawer() {
        settingsDrawer.closeSettings();
    }

    public void openSmartHomeSettings() {
        settingsDrawer.openSettings(SettingsCategory.SMART_HOME);
    }

    public void openCameraMountSettings() {
        settingsDrawer.openSettings(SettingsCategory.CAMERA_MOUNT);
    }

    public void openSettingsDrawer() {
        settingsDrawer.openDrawer(Gravity.LEFT, false);
    }

    @Override
    public boolean isSettingsDrawerOpen() {
        // Checks the start-side drawer.
        return settingsDrawer.B(Gravity.START);
    }

    public boolean isSettingsOpen() {
        return settingsDrawer.isSettingsOpen();
    }

    public View getSettingsDrawer() {
        return settingsDrawer;
    }

    public boolean isSettingsVisibleOpen() {
        return isSettingsOpen() && settingsDrawer.isSettingsVisible();
    }

    @Override
    protected void onStart() {
        String previousActivity = getIntent().getStringExtra(PREVIOUS_ACTIVITY_INTENT_DATA);
        // The transition is overridden before super.onStart, only for restarts from
        // restartWithAccessory.
        if (previousActivity != null && previousActivity.equals("com.garnelix.circle.view.live.cameraselectionactivity.start.live")) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // When pending permission requests kept the activity marked resumed through onPause, the
        // presenter is paused here instead.
        if (resumed) {
            resumed = false;
            presenter.pause();
        }
        if (presenter != null) {
            presenter.releaseResources();
        }
        // Tracked dialogs are dismissed and cleared so none outlives the visible activity.
        if (accountNotConfirmedDialog != null) {
            accountNotConfirmedDialog.dismiss();
            accountNotConfirmedDialog = null;
        }
        if (emailDialog != null) {
            emailDialog.dismiss();
            emailDialog = null;
        }
        if (pttLowBatteryDialog != null) {
            pttLowBatteryDialog.dismiss();
            pttLowBatteryDialog = null;
        }
        if (summaryDialog != null) {
            summaryDialog.dismiss();
            summaryDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While permission requests are pending the activity stays marked resumed, so the
        // presenter keeps running and the next onPostResume skips full re-initialization.
        resumed = hasPendingRequests();
        if (!resumed) {
            presenter.pause();
        }
        // Audio focus is released on every pause, whether or not the presenter was paused.
        releaseAudioFocus();
        dismissSpeakerSettings();
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    protected void markResumed() {
        // purposely pass
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any interaction while resumed cancels the live-expiration countdown.
        if (isActivityResumed()) {
            presenter.cancelLiveExpiration();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Full re-initialization runs only after a real pause: the reset flag is consumed once,
        // the presenter reads the current intent and resumes, and the seek flag and camera
        // settings are reset.
        if (!this.resumed) {
            if (this.getIntent().getBooleanExtra(INTENT_KEY_RESET_OTHER_CAMERA, false)) {
                this.getIntent().removeExtra(INTENT_KEY_RESET_OTHER_CAMERA);
                presenter.removeCameraAndReset();
            }
            presenter.releaseEventPresenter();
            presenter.readLoginBackStackInfo(getIntent());
            presenter.resume();
            presenter.currentAccessoryId();
            isSeekingFromEvent = false;
            streamViewModel.resetCameraSettings();
        }
        // Action polling restarts for the current accessory on every post-resume, including after
        // a permission-pending pause.
        streamViewModel.startActionPolling(presenter.currentAccessoryId());
        this.resumed = true;
        if (!isFinishing() && !isDestroyed()) {
            // Audio focus is requested only while the activity is alive, paired with the release
            // in onPause.
            requestAudioFocus2();
        }
        // Forces the filter controls to re-measure after onResume may have reset their width.
        filterControls.requestLayout();
        filterControls.forceLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before onPostResume, so resumed still holds its value from the last pause. When
        // BLUETOOTH_CONNECT is granted the permission helper path runs; otherwise the disclosure
        // dialog is shown.
        if (t.a_2.a(this,
                Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED) {
            requestBluetoothPermissions();
        } else {
            showBleDisclosureDialog(this);
        }
        if (!this.resumed) {
            // On a fresh resume any width set by resizeControls is dropped in favor of
            // MATCH_PARENT; a resume after a permission-pending pause marks the video start
            // instead.
            ViewGroup.LayoutParams lp = filterControls.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            filterControls.forceLayout();
        } else {
            presenter.markVideoOnStart();
        }
    }
}
