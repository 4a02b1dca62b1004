/*
 * Runs an app lock-code dialog that either creates a new code or checks the stored one, with the
 * choice read from a shared static UpdateLockToggle. Pressing OK reads the inputs, sets the mode
 * and calls cancelRequest; the base class then calls start, which hides the inputs and shows
 * progress, and createRequest does the work synchronously. A new code is encrypted with
 * KeyStoreCipher and stored in preferences, and a check decrypts the stored code and compares it.
 * Success records the attempt, dismisses the dialog and notifies the callback; failure shows an
 * error, restores the inputs and counts toward a three-strike window.
 */
package app.accessory.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.presentation.widget.KryptoInput;

import java.util.concurrent.TimeUnit;

import app.camera.removal.FirmwareUpdateView;
import app.camera.removal.UpdateLockToggle;
import app.util.DialogUtils;
import app.util.KeyStoreCipher;

public class LockChangeRequest extends BaseCancelableRequest<Void> {
    /**
     * Thirty minutes is 1,800,000 ms, and lockPeriodMillis copies the same value.
     */
    private static final long lockTimeoutMillis = TimeUnit.MINUTES.toMillis(30);
    private static final long lockPeriodMillis = lockTimeoutMillis;
    /**
     * Static, so it is shared by every instance: showLockChangeDialog refuses to open while it is
     * non-null, and clearReferences sets it back to null, so at most one dialog is open at a time.
     */
    private static UpdateLockToggle lockStatus;
    private String lockHint;
    private String lockCode;
    private String confirmCode;
    private Context context;
    private LockChangeMode mode;
    private AlertDialog dialog;
    private KryptoInput newCodeInput;
    private KryptoInput confirmCodeInput;
    private KryptoInput hintInput;
    private TextView errorText;
    private View progressView;
    private Button positiveButton;
    private Button negativeButton;
    private LogiResultCallback<Void> resultCallback;
    /**
     * Read when the object is built, so the application instance must already exist.
     */
    private ApplicationPreferences preferences = CircleClientApplication.getInstance().getPreferences();
    private AccountManager accountManager;
    private FirmwareUpdateView.UpdatePermissions changeListener;

    private void saveNewLockCode(String lockCode, String confirmCode) {
        // Codes shorter than 4 characters are rejected before the match check, so "123" gives the
        // too-short error even when the confirmation matches; an empty code does the same.
        if (TextUtils.isEmpty(lockCode) || lockCode.length() < 4) {
            showErrorDialog(R.string.settings_lock_error_too_short_title, R.string.settings_lock_error_too_short_msg);
        } else if (!lockCode.contentEquals(confirmCode)) {
            showErrorDialog(R.string.settings_lock_error_mismatch_title, R.string.settings_lock_error_mismatch_msg);
        } else {
            String encryptedCode = encryptLockCode(lockCode);

            // Null means the cipher was not ready; the stored code is then blanked and an error
            // shown, and neither the hint nor the lock flag is touched.
            if (encryptedCode != null) {
                preferences.setAppLockCode(encryptedCode);

                if (!TextUtils.isEmpty(lockHint)) {
                    preferences.setAppLockCodeHint(lockHint);
                }

                preferences.activateLocalLockCode(true);

                // Creating a code runs the same success path as a correct check, so failure
                // counters are reset and the toggle is flipped.
                onLockVerified(null);
            } else {
                preferences.setAppLockCode("");
                showErrorDialog(R.string.lock_changes_password_lock_btn, R.string.lock_changes_alert_common_error);
            }
        }
    }

    private void setButtonsEnabled(boolean buttoEnabled) {
        positiveButton.setEnabled(buttoEnabled);
        negativeButton.setEnabled(buttoEnabled);
    }


    /**
     * @param lockCode unencrypted code
     * @return encryptedCode
     */
    private String encryptLockCode(String lockCode) {
        // Encryption is attempted only when the cipher reports ready; otherwise null goes back to
        // saveNewLockCode, which treats it as a failure.
        KeyStoreCipher keyStoreCipher = CircleClientApplication.getInstance().getCacheManager();

        if (keyStoreCipher.isReady()) {
            return keyStoreCipher.encrypt(lockCode);
        }

        return null;
    }

    /**
     * Pressing No reports onSuccess(null) to the callback, not an error, and records no attempt.
     */
    private void onCancelClicked(DialogInterface dialogInterface, int which) {
        if (getListener() != null) {
            getListener().onSuccess(null);
        }
    }

    private void clearReferences() {
        // The dialog may already be null or no longer attached to its window, so both exceptions
        // are swallowed and the rest of the cleanup still runs.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException | NullPointerException e) {
        }

        context = null;
        lockStatus = null;
        dialog = null;
        newCodeInput = null;
        errorText = null;
        progressView = null;
        positiveButton = null;
        negativeButton = null;
    }

    /**
     * Shows the error in a separate dialog, then puts the main dialog back in its input state for
     * the current mode and re-enables the buttons. It also counts a failed attempt and reports
     * onError(null) before clearing the started flag.
     */
    private void showErrorDialog(int titleRes, int msgRes) {
        AppCompatDialog dialog = DialogUtils.showDialogRes(context, titleRes, msgRes, R.string.common_ok);
        DialogUtils.showDialogSafely(dialog, changeListener);
        if (!lockStatus.isLockChangesEnabled()) {
            // User is trying to create new lock code
            hintInput.setVisibility(View.VISIBLE);
            newCodeInput.setVisibility(View.VISIBLE);
            newCodeInput.setHint(context.getString(R.string.settings_lock_new_code));
            confirmCodeInput.setVisibility(View.VISIBLE);
            confirmCodeInput.setHint(context.getString(R.string.settings_lock_confirm_code));
        } else {
            // Validating lock code
            if (!hasLockHint()) {
                hintInput.setVisibility(View.GONE);
            } else {
                hintInput.setVisibility(View.VISIBLE);
                hintInput.setText(preferences.getAppLockCodeHint());
            }

            newCodeInput.setVisibility(View.VISIBLE);
            newCodeInput.setHint(context.getString(R.string.settings_lock_enter_code));
            newCodeInput.setDoneImeAction();
            confirmCodeInput.setVisibility(View.GONE);
        }

        progressView.setVisibility(View.GONE);
        setButtonsEnabled(true);

        recordAttempt(false);

        resultCallback.onError(null);
        // cancelPending clears isStarted; without it the click handler would ignore every later OK
        // press.
        cancelPending();
    }

    private void updateInputVisibility() {
        hintInput.hideEyeIcon();
        // Display password fields
        if (lockStatus.isLockChangesEnabled()) {
            // Unlocking
            if (!hasLockHint()) {
                hintInput.setVisibility(View.GONE);
            } else {
                hintInput.setText(preferences.getAppLockCodeHint());
            }

            newCodeInput.setHint(context.getString(R.string.settings_lock_enter_code));
            newCodeInput.setDoneImeAction();
            confirmCodeInput.setVisibility(View.GONE);
        } else {
            // Locking
            hintInput.setVisibility(View.VISIBLE);
            newCodeInput.setHint(context.getString(R.string.settings_lock_new_code));
            confirmCodeInput.setVisibility(View.VISIBLE);
            confirmCodeInput.setHint(context.getString(R.string.settings_lock_confirm_code));
        }

        hintInput.setShowClearTextAlways(true);
        hintInput.setHint(context.getString(R.string.settings_lock_hint));

    }

    /**
     * Counts and window times are kept in preferences, so the three-strike window carries across
     * instances and across openings of the dialog.
     */
    private void recordAttempt(boolean isSuccessfullEntry) {
        if (isSuccessfullEntry) {
            resetFailureStatus();
            lockStatus.toggleLockChanges();
        } else {
            // -1 means no failure has been recorded since the last reset. A window older than
            // 30 minutes starts again from this failure.
            if (getStartAttempt() == -1 || (currentTimeMillis() - getStartAttempt()) > lockTimeoutMillis) {
                //Recording first failure
                setStartAttempt(currentTimeMillis());
                setBadAttemptsCount(0);
            }
            int count = getBadAttemptsCount() + 1;
            setBadAttemptsCount(count);
            // Example: first failure at 0 min and third at 20 min starts the countdown; a third at
            // 31 min does not. Only a count of exactly 3 is checked; the count restarts with each
            // new window.
            if (count == 3 && (currentTimeMillis() - getStartAttempt()) <= lockTimeoutMillis) {
                // User used 3 attempts within 30 minutes, start countdown
                setStartCountdown(currentTimeMillis());
            }
        }
    }

    private void verifyOldLockCode(String lockCode, String hint) {
        KeyStoreCipher keyStoreCipher = CircleClientApplication.getInstance().getCacheManager();
        String decryptedCode = keyStoreCipher.decrypt(preferences.getAppLockCode());

        // On a match, success is reported before the stored hint is cleared. A mismatch goes
        // through showErrorDialog, which counts a failed attempt.
        if (decryptedCode.contentEquals(lockCode)) {
            onLockVerified(null);
            preferences.setAppLockCodeHint("");
        } else {
            showErrorDialog(R.string.settings_lock_error_wrong_pwd_title, R.string.settings_lock_error_wrong_pwd_msg);
        }
    }

    /**
     * Opens the dialog only when a context is given and no other instance holds the static toggle;
     * otherwise it returns after storing changeListener.
     */
    public void showLockChangeDialog(Context context, AccountManager accountManager,
                                     LogiResultCallback<Void> callback, FirmwareUpdateView.UpdatePermissions changeListener) {

        this.changeListener = changeListener;
        if (context == null || LockChangeRequest.lockStatus != null) {
            return;
        }
        resultCallback = callback;
        this.context = context;
        this.accountManager = accountManager;
        LockChangeRequest.lockStatus = new UpdateLockToggle();
        // The positive button gets a null listener here and its own click listener in onShow. A
        // listener set there keeps the dialog open after OK, whereas an AlertDialog button
        // listener set through the builder dismisses it.
        AlertDialog.Builder builder = DialogUtils.newResDialogBuilder(context, R.string.settings_ok, null);

        builder.setTitle(dialogTitleRes());
        // Non-cancelable, so the back key and outside touches do not close it; only the buttons or
        // code paths do.
        builder.setCancelable(false);

        builder.setNegativeButton(context.getString(android.R.string.no).toUpperCase(),
                (dialogInterface, i) -> onCancelClicked(dialogInterface, i));

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //  Wiping sensitive data
                lockCode = null;
                confirmCode = null;
            }
        });

        builder.setView(R.layout.layout_lock_change_body);
        dialog = builder.create();
        // Show the keyboard when the dialog opens
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            private void updateOkState(int passwordLength) {
                // An empty code input gives length 0 and disables OK, and one typed character
                // enables it. Only the new-code field drives this, not the confirmation field.
                if (passwordLength <= 0) {
                    //disable
                    positiveButton.setEnabled(false);
                } else {
                    //enable
                    positiveButton.setEnabled(true);
                }
            }

            @Override
            public void onShow(DialogInterface arg0) {
                if (dialog == null) {
                    return;
                }

                // AlertDialog buttons exist only once the dialog is shown, which is why they are
                // looked up here and not after create.
                positiveButton = dialog.getButton(AppCompatDialog.BUTTON_POSITIVE);
                negativeButton = dialog.getButton(AppCompatDialog.BUTTON_NEGATIVE);

                int color = t.a_2.c(context, R.color.khole);
                positiveButton.setTextColor(color);
                negativeButton.setTextColor(color);

                dialog.getButton(AppCompatDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        //Ignore clicks while busy
                        if (!isStarted()) {
                            // In check mode only the code and hint are read; the confirmation
                            // field is hidden and confirmCode is left as it was.
                            if (lockStatus.isLockChangesEnabled()) {
                                //Validation
                                lockCode = newCodeInput.getText().trim();
                                lockHint = hintInput.getText().trim();
                                mode = LockChangeMode.VALIDATE;
                            } else {
                                //Setting up new pwd
                                lockCode = newCodeInput.getText().trim();
                                confirmCode = confirmCodeInput.getText().trim();
                                lockHint = hintInput.getText().trim();
                                mode = LockChangeMode.CREATE;
                            }

                            setButtonsEnabled(false);
                            // cancelRequest drops any pending request, sets the started flag and
                            // calls start, so createRequest runs synchronously inside this click.
                            cancelRequest();
                        }
                    }
                });

                newCodeInput = (KryptoInput) dialog.findViewById(R.id.new_lock_code);
                confirmCodeInput = (KryptoInput) dialog.findViewById(R.id.confirm_lock_code);
                hintInput = (KryptoInput) dialog.findViewById(R.id.lock_code_hint);
                hintInput.setShowClearTextAlways(true);
                updateInputVisibility();

                errorText = (TextView) dialog.findViewById(R.id.tv_error);

                progressView = dialog.findViewById(R.id.progressIndicator);

                positiveButton.setEnabled(false);

                newCodeInput.setTextChangeListner(length -> updateOkState(length));
            }
        });
        // Every dismissal ends the request through finish, which clears the started flag, the
        // callback, the view references and the static toggle.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        DialogUtils.showDialogSafely(dialog, changeListener);
    }

    /**
     * Reached both from a correct check and from a newly saved code. notifySuccess calls onSuccess
     * before finish, so the callback hears of success before it is cleared.
     */
    public void onLockVerified(Void arg) {
        recordAttempt(true);

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        notifySuccess(null);
    }

    @Override
    public void reset() {
        super.reset();
        clearReferences();
    }

    @Override
    protected CancelableRequest createRequest() {
        // The work is done inline and null is returned, so cancelPending later has no request to
        // cancel; mode was set by the click handler just before this call.
        if (mode == LockChangeMode.CREATE) {
            saveNewLockCode(lockCode, confirmCode);
        } else if (mode == LockChangeMode.VALIDATE) {
            verifyOldLockCode(lockCode, lockHint);
        }

        return null;
    }

    @Override
    public boolean onError(LogiError error) {
        // The caller's callback handles the error first; only when it returns false, or when there
        // is none, is the error shown inside the dialog.
        if (super.onError(error)) {
            return true;
        }

        String errorMsg;
        switch (error) {
            case ServiceNotReachable:
                errorMsg = context.getString(R.string.error_no_internet_on_setup_title);
                break;

            case ServiceOnMaintenance:
                errorMsg = context.getString(R.string.error_service_under_maintenance_title);
                break;

            case ClientUpdateRequired:
                errorMsg = context.getString(R.string.lock_changes_alert_app_outdated);
                break;

            case BadEmailOrPassword:
                errorMsg = context.getString(R.string.lock_changes_alert_wrong_password);
                break;

            case Unknown:
                errorMsg = error.getLogiErrorString();
                break;

            case AccountLocked:
                // The lock duration both picks the plural form and fills the number, so a duration
                // of 5 selects the form for 5 and shows 5.
                int policy_period = error.getLockpolicyDuration();
                errorMsg = context.getResources().getQuantityString(R.plurals.account_locked_message, policy_period, policy_period);
                break;

            default:
                errorMsg = context.getString(R.string.lock_changes_alert_common_error);
                break;
        }

        // Only the code field is shown again next to the message; the confirmation and hint fields
        // stay as start left them.
        newCodeInput.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorMsg);
        progressView.setVisibility(View.GONE);

        setButtonsEnabled(true);

        recordAttempt(false);
        resultCallback.onError(error);

        cancelPending();

        return true;
    }

    @Override
    protected void finish() {
        super.finish();
        clearReferences();
    }

    @Override
    protected boolean start() {
        // These views are assigned in onShow, so start must not run before the dialog has been
        // shown.
        newCodeInput.setVisibility(View.GONE);
        confirmCodeInput.setVisibility(View.GONE);
        hintInput.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        return super.start();
    }

    private int getBadAttemptsCount() {
        return preferences.getLockChangesBadAttemptsCount();
    }

    private void setBadAttemptsCount(int count) {
        preferences.setLockChangesBadAttemptsCount(count);

    }

    private static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private int dialogTitleRes() {
        return lockStatus.isLockChangesEnabled() ? R.string.lock_changes_password_unlock_btn : R.string.lock_changes_password_lock_btn;
    }

    private boolean hasLockHint() {
        return !TextUtils.isEmpty(preferences.getAppLockCodeHint());
    }

    private void resetFailureStatus() {
        preferences.resetLockChangesFailureStatus();
    }

    private long getStartAttempt() {
        return preferences.getLockChangesStartAttempt(-1);
    }

    private void setStartAttempt(long startAttempt) {
        preferences.setLockChangesStartAttempt(startAttempt);
    }

    private void setStartCountdown(long startCountdown) {
        preferences.setLockChangesStartCountdown(startCountdown);
    }

    @Override
    protected LogiResultCallback<Void> getListener() {
        return resultCallback;
    }

    @Override
    protected void onDestroy() {
        resultCallback = null;
    }

    private enum LockChangeMode {
        CREATE,
        VALIDATE
    }
}
