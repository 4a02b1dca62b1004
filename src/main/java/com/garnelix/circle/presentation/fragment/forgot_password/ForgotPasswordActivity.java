/*
 * Runs the password-reset screen. It hosts a ForgotPasswordFragment, checks the two email fields
 * when the fragment calls reset, and sends the request through AccountManager with itself as the
 * result callback. The fullscreen flag from BaseActivity serves as the busy state. It is set
 * before a request, cleared in onSuccess and onError, mirrored into the fragment's button and
 * spinner, and checked so a second tap is ignored. The pending request is kept so that cancel and
 * onDestroy can abort it, and every exit goes through finishWithTransition.
 */
package com.garnelix.circle.presentation.fragment.forgot_password;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;

import app.input.KeyboardHelper;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.EmailValidator;
import app.util.FragmentUtils;
import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.presentation.activity.BaseActivity;
import com.garnelix.circle.presentation.activity.SplashActivity;
import ui.error.ErrorNavigator;

public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordFragment.ForgotPasswordCallback, LogiResultCallback<Void> {

    private CancelableRequest pendingRequest;
    private AccountManager accountManager;
    /**
     * Runs the delayed resend scheduled in onActivityResult. Its callbacks are cleared in
     * onDestroy so the resend cannot fire after the activity is gone.
     */
    private Handler handler = new Handler();
    private boolean skipExitAnimation;

    /**
     * Finishes, then applies the slide-down exit animation unless skipExitAnimation is set.
     * overridePendingTransition has to follow finish to affect this exit.
     */
    private void finishWithTransition() {
        finish();
        if (!skipExitAnimation) {
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }

    /**
     * Also toggles the fragment's loading UI, so the OK button is disabled exactly while a request
     * is in flight. The fragment must be attached, because getFragment is dereferenced.
     */
    @Override
    protected void setFullscreen(boolean isFullscreen) {
        super.setFullscreen(isFullscreen);
        getFragment().setLoading(isFullscreen);
    }

    /**
     * Clears the busy state first so the form is usable again. ErrorNavigator gets the first
     * chance, and only errors it does not handle reach the switch. BadEmail gets a fixed message,
     * and any other error shows its own error string. The error is always reported as handled.
     */
    @Override
    public boolean onError(LogiError error) {

        setFullscreen(false);

        if (ErrorNavigator.showError(this, error)) {
            return true;
        }

        switch (error) {
            case BadEmail:
                showDialog(getString(R.string.forgot_password_email_error_title), getString(R.string.forgot_password_email_error));
                break;
            default:
                // Generic error message
                showDialog(getString(R.string.forgot_password_email_error_title), error.getLogiErrorString());
                break;
        }

        return true;
    }

    /**
     * Ends the busy state and shows a confirmation dialog. The screen closes only when the
     * dialog's positive button is pressed.
     */
    @Override
    public void onSuccess(Void result) {
        // dismiss loading screen
        setFullscreen(false);

        DialogUtils.showDialogSafely(
                DialogUtils.showMessageDialogWithListener(
                        this,
                        getString(R.string.forgot_password_reset_title),
                        getString(R.string.forgot_password_reset), new DialogUtils.PositiveButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                skipExitAnimation = false;
                                finishWithTransition();
                            }
                        }),
                dialogHelper);
     }

    @Override
    public void cancel() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        skipExitAnimation = false;
        finishWithTransition();
    }

    /**
     * Request code 301 opens the app market when the result code is 1, then falls through to
     * default, so it finishes either way. Request code 303 with result 3 resends the reset for the
     * email field's current text after 500 ms and sets the busy state. Any other result for 303,
     * and every other request code, finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 301:
                if (resultCode == 1) {
                    ErrorNavigator.openAppMarket(this);
                }
                // falls through
            default:
                finishWithTransition();
                break;
            case 303:
                if (resultCode == 3) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pendingRequest = accountManager.resetPassword(getFragment().emailEdit.getText().toString(), ForgotPasswordActivity.this);
                            setFullscreen(true);
                        }
                    }, 500);
                } else {
                    finishWithTransition();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        skipExitAnimation = false;
        finishWithTransition();
    }

    /**
     * Replaces the current fragment with a new instance under the same tag, so getFragment still
     * finds it after the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FragmentUtils
                .replaceFragmentPreservingState(
                        ForgotPasswordActivity.this,
                        ForgotPasswordFragment.newInstance(),
                        getFragment(),
                        ForgotPasswordFragment.class.getSimpleName());
    }

    /**
     * If the application is missing or not fully initialized, it starts SplashActivity and
     * finishes, leaving accountManager null. Otherwise the fragment is added only on a fresh
     * start, because on recreation the fragment manager restores it. Phones are locked to portrait
     * and tablets are not.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CircleClientApplication.getInstance() == null || !CircleClientApplication.getInstance().isFullyInitialized()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_fragment);

            if (savedInstanceState == null) {
                FragmentUtils.replaceFragment(this, ForgotPasswordFragment.newInstance(), ForgotPasswordFragment.class.getSimpleName());
            }

            if (!AppUtils.isTablet(getApplicationContext())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            accountManager = CircleClientApplication.getInstance().getAccountManager();
        }
    }

    /**
     * Delayed callbacks are dropped first. The request is cancelled only while the busy state is
     * still set, that is, when neither onSuccess nor onError has run.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

        if (isFullscreen() && pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    @Override
    protected void onPause() {
        new KeyboardHelper().hideKeyboardFromActivity(this);
        super.onPause();
    }

    @Override
    public void reset() {

        if (getFragment().emailEdit == null || getFragment().confirmEmailEdit == null) {
            return;
        }

        Editable email = getFragment().emailEdit.getText();
        Editable confirmEmail = getFragment().confirmEmailEdit.getText();

        // check if any operation is running
        if (isFullscreen()) {
            return;
        }

        if (TextUtils.isEmpty(email)) {
            showDialog(getString(R.string.forgot_fill_email_confirm_title), getString(R.string.forgot_fill_email_confirm));
            return;
        }

        if (!confirmEmail.toString().equals(email.toString())) {
            showDialog(getString(R.string.forgot_password_email_do_not_match_title), getString(R.string.forgot_password_email_do_not_match));
            return;
        }

        if (!EmailValidator.isValidEmail(email.toString())) {
            showDialog(getString(R.string.forgot_password_invalid_email_title), getString(R.string.forgot_password_invalid_email));
            return;
        }

        setFullscreen(true);

        pendingRequest = accountManager.resetPassword(email.toString(), ForgotPasswordActivity.this);
    }

    private void showDialog(String title, String text) {
        DialogUtils.showDialogSafely(DialogUtils.showMessageDialog(this, title, text), dialogHelper);
    }

    /**
     * Uses the same tag as onCreate and onConfigurationChanged, so the tags must stay in step.
     */
    ForgotPasswordFragment getFragment() {
        return (ForgotPasswordFragment) FragmentUtils.findFragmentByTag(this, ForgotPasswordFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
