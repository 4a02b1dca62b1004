/*
 * Changes the account password. changePassword() fetches the address of the password change page
 * off the main thread and opens it in a custom tab. The class also carries an in-dialog flow built
 * on BaseCancelableRequest: start() checks the two passwords and swaps the inputs for a progress
 * view, createRequest() sends them through the AccountManager, and onSuccess() or onError() update
 * the dialog and the result callback. finish() and reset() both tear the views down through
 * clearViews().
 */
package app.accessory.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.camera.removal.FirmwareUpdateView.UpdatePermissions;
import app.ui.CircleToast;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.models.AccountCreation;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.presentation.widget.KryptoInput;
import com.garnelix.lids.android.auth.LIDSAuthManager;

import schedulers.IoSchedulers;

import logging.Logger2;

import tabs.CustomTabIntent;

import mainthread.MainThreadSchedulers;

public class PasswordChangeDialog extends BaseCancelableRequest<Void> implements LogiResultCallback<Void> {

    private String tag = PasswordChangeDialog.class.getName();

    private Context context;
    private AlertDialog dialog;

    private KryptoInput oldPasswordInput;
    private KryptoInput newPasswordInput;
    private TextView errorText;
    private View progressView;
    private Button confirmButton;
    private Button cancelButton;

    private String oldPassword;
    private String newPassword;
    private AccountManager accountManager;
    private LogiResultCallback<Void> resultCallback;

    /**
     * Declares Exception so that it can be called straight from the subscribe lambda.
     */
    private static void openUri(Context context, String uri) throws Exception {
        new CustomTabIntent.Builder().build().launch(context, Uri.parse(uri));
    }

    private void clearViews() {
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException | NullPointerException e) {
            // The dialog may be missing or already dismissed; nothing to clean up then.
        }

        // With every reference dropped, the object holds no Context or views after teardown, even
        // when it outlives them.
        dialog = null;
        context = null;
        oldPasswordInput = null;
        newPasswordInput = null;
        errorText = null;
        progressView = null;
        confirmButton = null;
        cancelButton = null;
    }

    /**
     * Checks in order and reports only the first problem. An empty old password wins over a bad
     * new one, and an identical pair is caught only when the new password is itself valid. Returns
     * null when all checks pass, and needs context to be set.
     */
    private String validatePasswords(String oldPass, String newPass) {
        Integer errorTextId = null;
        if (TextUtils.isEmpty(oldPass)) {
            errorTextId = R.string.settings_password_change_old_blank;
        } else if (!AccountCreation.isValidPassword(newPass)) {
            errorTextId = R.string.signup_invalid_password;
        } else if (TextUtils.equals(oldPass, newPass)) {
            errorTextId = R.string.settings_password_change_same_password;
        }
        return errorTextId != null ? context.getString(errorTextId) : null;
    }

    @Override
    public void reset() {
        super.reset();
        clearViews();
    }

    @Override
    public boolean onError(LogiError error) {
        // When the base class returns true, it has handled the error and nothing below runs.
        if (super.onError(error)) return true;

        String errorMsg;
        switch (error) {
            case BadPassword:
                errorMsg = context.getString(R.string.settings_password_change_old_incorrect);
                break;
            case SamePassword:
                errorMsg = context.getString(R.string.settings_password_change_same_password);
                break;
            case InvalidNewPassword:
                errorMsg = context.getString(R.string.signup_invalid_password);
                break;
            case AccountLocked:
                // The lock duration is both the plural quantity and the formatted number, so a
                // duration of 1 and a duration of 15 pick different plural forms.
                int minutes = error.getLockpolicyDuration();
                errorMsg = context.getResources().getQuantityString(R.plurals.account_locked_message, minutes, minutes);
                break;
            default:
                errorMsg = context.getString(R.string.settings_password_change_error);
                Logger2.tag(getClass().getSimpleName()).error("Failed to change password, unknown error: " + error.getLogMessage());
        }

        // 0 and 8 are View.VISIBLE and View.GONE. The inputs come back, the progress view hides
        // and both buttons are enabled so the user can try again.
        newPasswordInput.setVisibility(0);
        oldPasswordInput.setVisibility(0);
        errorText.setText(errorMsg);
        errorText.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
        progressView.setVisibility(8);
        confirmButton.setEnabled(true);
        cancelButton.setEnabled(true);

        // The caller hears about the error before the pending request is dropped.
        resultCallback.onError(error);
        cancelPending();
        return true;
    }

    @Override
    protected void finish() {
        super.finish();
        clearViews();
    }

    @Override
    protected boolean start() {
        // A failed check shows the message, re-enables the buttons, drops the pending request and
        // returns false without calling super.start().
        String violation = validatePasswords(oldPassword, newPassword);
        if (violation != null) {
            errorText.setText(violation);
            errorText.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));

            confirmButton.setEnabled(true);
            cancelButton.setEnabled(true);
            cancelPending();
            return false;
        }

        // The inputs give way to the progress view before the base start runs.
        newPasswordInput.setVisibility(View.GONE);
        oldPasswordInput.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        return super.start();
    }

    /**
     * Only the lookup of the page address happens here: it runs on the io scheduler, the tab opens
     * on the main thread, and a failed lookup is only logged.
     */
    public void changePassword(Context context, AccountManager manager, LogiResultCallback<Void> resultCb, UpdatePermissions permissions) {
        // Opens the password change page in a custom tab.
        LIDSAuthManager.Companion
                .changePasswordUrl()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(uri -> openUri(context, uri),
                        throwable -> Logger2.tag(tag).error("Failed to get password change url: " + throwable.getMessage()));
    }

    @Override
    public void onSuccess(Void result) {
        // The toast needs context, so it is shown before any teardown.
        CircleToast.showResourceToast(context, R.string.settings_password_change_confirmed, Toast.LENGTH_LONG);

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        notifySuccess(null);
    }

    @Override
    protected CancelableRequest createRequest() {
        // The manager takes the new password first, then the old one.
        return accountManager.changePassword(newPassword, oldPassword, this);
    }

    @Override
    protected LogiResultCallback<Void> getListener() {
        return resultCallback;
    }

    @Override
    protected void onDestroy() {
        resultCallback = null;
    }
}
