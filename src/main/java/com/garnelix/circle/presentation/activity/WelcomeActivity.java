/*
 * Welcome screen that sends a user either to login or to account creation and onboarding. Sign-up
 * asks for confirmation, then calls accountManager.authorizeUser. Success launches SetupActivity's
 * onboarding intent with request code 2. An AccountNotExist error opens a terms dialog, whose
 * continue button creates the account and whose cancel button starts LIDSAuthManager
 * authentication. On tablets, a handler opens LoginActivity 3 seconds after create or resume if
 * the screen is still resumed. A hidden tap sequence on the header opens
 * EnvironmentSwitchActivity.
 */
package com.garnelix.circle.presentation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.models.Account;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;
import com.garnelix.circle.presentation.widget.CropImageView;
import com.garnelix.lids.android.auth.LIDSAuthManager;

import analytics.Analytics2;
import browser.CustomTabLauncher;
import logging.Logger2;
import mainthread.MainThreadSchedulers;
import auth.AuthResult;
import schedulers.IoSchedulers;
import app.util.AppUtils;
import app.util.CircleTimeZones;
import app.util.DialogUtils;

import java.util.TimeZone;

public class WelcomeActivity extends BaseActivity {
    private CropImageView backgroundView;
    private Button setupButton;
    private Button loginButton;
    private View workingIndicator;
    private AccountManager accountManager;
    /**
     * Only the terms dialog is stored here; the login and sign-up dialogs are shown without a
     * reference, so dismissDialog cannot close them.
     */
    private AlertDialog dialog;
    /**
     * Posts to the looper of the thread that constructed the activity, which for activities is the
     * main thread.
     */
    private Handler handler = new Handler();
    /**
     * Together with lastTapTime, tracks the hidden header gesture; lastTapTime marks the first tap
     * of the current window.
     */
    private int tapCount = 0;
    private TextView appVersionView;
    private long lastTapTime;
    /**
     * Disposes the most recent authentication subscription; onDestroy runs it.
     */
    private Runnable authDisposer;

    private void scheduleAutoLogin(){
        // Runs only on tablets. Clearing all pending messages first means the calls from onCreate
        // and onResume leave one runnable and restart the 3000 ms delay.
        if (AppUtils.isTablet(getApplicationContext())) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the delay ends; if the screen was paused meanwhile,
                    // BaseActivity has cleared resumed and no login opens.
                    if (resumed) {
                        startLoginActivity();
                    }
                }
            }, 3000);
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        appVersionView = findViewById(R.id.app_version);
        workingIndicator = findViewById(R.id.workingIndicator);
        // Taken from the application singleton rather than injected.
        accountManager = CircleClientApplication.getInstance().getAccountManager();
        initBackgroundView();
        initSetupButton();
        initLoginButton();
        scheduleAutoLogin();
        initVideoButton();

        // The welcome header is the target of the hidden environment-switch gesture.
        setupEnvSwitch(findViewById(R.id.welcomeHeader));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending auto-login so it cannot start LoginActivity after destruction, then
        // disposes any running authentication.
        handler.removeCallbacksAndMessages(null);
        if (authDisposer != null) {
            authDisposer.run();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics2.trackState("Welcome Screen");
        // Re-arms auto-login each time the screen returns to the foreground.
        scheduleAutoLogin();
    }

    // Seven quick taps on the header open the environment switch screen.
    private void onEnvSwitchTap(View view) {
        // Tap 1 records the time and sets the count to 1, and taps 2 to 7 raise it to 7. Tap 8, if
        // it comes within 2000 ms of tap 1, opens the switch screen and resets, so eight taps are
        // needed. A tap later than 2000 ms resets the count without counting itself, and the next
        // tap starts a new window.
        if (tapCount == 0) {
            lastTapTime = SystemClock.uptimeMillis();
        }

        if (tapCount >= 7 && SystemClock.uptimeMillis() - lastTapTime <= 2000) {
            tapCount = 0;
            startActivity(new Intent(WelcomeActivity.this, EnvironmentSwitchActivity.class));
        } else if (tapCount > 0 && SystemClock.uptimeMillis() - lastTapTime > 2000) {
            tapCount = 0;
        } else {
            tapCount++;
        }
    }


    public <T extends View> void setupEnvSwitch(T view) {
        // The click sound is off, so the header gives no audible feedback for the gesture.
        view.setSoundEffectsEnabled(false);
        view.setOnClickListener(v -> onEnvSwitchTap(v));
    }

    private void initBackgroundView() {
        backgroundView = findViewById(R.id.iv_background);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 is the onboarding started by the success callbacks. Result code 1 closes this
        // screen, and every request-2 result calls setIgnorePushNotification(false). Other codes,
        // including 9 from the video list, get no handling here.
        switch (requestCode) {
            case 2:
                if (resultCode == 1) {
                    finish();
                }
                CircleClientApplication.getInstance().getPreferences().setIgnorePushNotification(false);
                break;
        }
    }

    private void setLoading(boolean loading) {
        workingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void createAccount(@NonNull CheckBox marketingCheckbox, View view) {
        // The marketing checkbox state is sent as the opt-in flag; the result arrives through
        // CreateAccountCallback or AccountErrorCallback, wrapped by getLogiResultSafeCb with this
        // activity.
        accountManager.createCircleAccount(
                marketingCheckbox.isChecked(),
                LogiResultUtils.getLogiResultSafeCb(new CreateAccountCallback(), new AccountErrorCallback(), this)
        );

        // The terms dialog closes at once, before the result returns; the loading indicator stays
        // as the sign-up flow left it.
        dismissDialog();
    }

    /**
     * Bound to the terms dialog's cancel button: it starts LIDSAuthManager authentication instead
     * of creating the account, then closes the dialog.
     */
    private void onContinueClicked(View view) {
        authenticateAndProceed();
        dismissDialog();
    }

    /**
     * Lets the marketing label text act as part of the checkbox.
     */
    private static void toggleCheckBox(@NonNull CheckBox checkbox, View view) {
        if (checkbox.isChecked()) {
            checkbox.setChecked(false);
        } else {
            checkbox.setChecked(true);
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Both boolean extras are set to true for LoginActivity; the slide-up transition is
        // applied after startActivity, which overridePendingTransition requires.
        intent.putExtra("com.garnelix.circle.view.login.extra.animate.on.exit", true);
        intent.putExtra("EXTRA_START_WELCOME_ON_BACK", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private void authenticateAndProceed() {
        // authenticate(null) runs on the IO scheduler and is observed on the main thread. The
        // result, completion and error handlers do nothing, so the only visible effect is
        // doOnTerminate hiding the loading indicator. doOnSubscribe keeps only the newest
        // subscription's dispose for onDestroy.
        LIDSAuthManager.Companion
                .authenticate(null)
                .subscribeOn(IoSchedulers.io())

                .observeOn(MainThreadSchedulers.main())
                .doOnNext(WelcomeActivity::handleAuthResult)
                .doOnTerminate(this::onAuthTerminated)
                .ignoreElements()
                .doOnSubscribe(d -> authDisposer = d::dispose)
                .subscribe(WelcomeActivity::onAuthComplete, WelcomeActivity::onAuthError);
    }

    /**
     * Hides loading, starts SetupActivity's onboarding for request 2 and slides it in from the
     * right.
     */
    private class CreateAccountCallback implements SuccessCallback<Account> {

        @Override
        public void onSuccess(final Account account) {

            setLoading(false);
            startActivityForResult(SetupActivity.createOnBoardingIntent(WelcomeActivity.this), 2);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    /**
     * Success path of the sign-up authorization; it behaves the same as CreateAccountCallback.
     */
    private class AuthorizeCallback implements SuccessCallback<Void> {

        @Override
        public void onSuccess(final Void aVoid) {

            setLoading(false);
            startActivityForResult(SetupActivity.createOnBoardingIntent(WelcomeActivity.this), 2);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    private class AccountErrorCallback implements LogiErrorCallback {

        @Override
        public boolean onError(final LogiError error) {
            Logger2.log("Error during setup");

            // A missing account leads to the terms dialog with the loading indicator still shown;
            // any other error only hides the indicator. Every branch returns true.
            if (error == LogiError.AccountNotExist) {
                showTosDialog();
            }else{
                setLoading(false);
            }
            return true;
        }

    }

    private SpannableStringBuilder buildTermsText() {
        // Both URLs are captured by the click spans below.
        final String URL_TERMS = getResources().getString(R.string.LINK_TOS_URL);
        final String URL_POLICY = getResources().getString(R.string.LINK_POLICY_URL);

        // The link words are lowercased, inserted into the message, then located with indexOf, and
        // the first occurrence of each gets a ClickableSpan. If a word were missing from the text,
        // indexOf would return -1 and setSpan would reject the range.
        final String terms = getString(R.string.lids_terms).toLowerCase();
        final String privacy = getString(R.string.lids_privacy).toLowerCase();
        final String text = getString(R.string.lids_terms_conditions_message, terms, privacy);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        int t = text.indexOf(terms);
        int p = text.indexOf(privacy);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new CustomTabLauncher to open its URL.
                CustomTabLauncher launcher = new CustomTabLauncher.CustomTabBuilder().create();
                launcher.launch(WelcomeActivity.this, Uri.parse(URL_TERMS));
            }
        }, t, t + terms.length(), 0);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                CustomTabLauncher launcher = new CustomTabLauncher.CustomTabBuilder().create();
                launcher.launch(WelcomeActivity.this, Uri.parse(URL_POLICY));
            }
        }, p, p + privacy.length(), 0);

        return ssb;
    }

    private void initSetupButton() {
        setupButton = findViewById(R.id.btn_set_up);
        // Layouts without this button are accepted; no listener is set in that case.
        if (setupButton == null) {
            return;
        }
        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSignUpDialog(view);
            }
        });
    }

    private void initLoginButton() {
        loginButton = findViewById(R.id.btn_login);
        if (loginButton == null) {
            return;
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginDialog(view);
            }
        });
    }

    private void initVideoButton() {
        View btn = findViewById(R.id.button_watch_videos);
        if (btn != null) {
            btn.setOnClickListener(v -> onWatchVideosClicked(v));
        }
    }

    private void showLoginDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.lids_login_dialog_title);
        builder.setMessage(R.string.lids_login_dialog_message);
        // Cancel only dismisses, and OK opens LoginActivity; both labels are uppercased common
        // strings.
        builder.setNegativeButton(getString(R.string.common_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.common_ok).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startLoginActivity();
            }
        });

        DialogUtils.showDialogSafely(DialogUtils.createStyledDialog(builder, this), dialogHelper);
    }

    private void showSignUpDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(R.string.lids_account_creation_dialog_title);
        builder.setMessage(R.string.lids_account_creation_dialog_message);
        builder.setNegativeButton(getString(R.string.common_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.common_ok).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Loading is shown before the asynchronous authorization. The callbacks clear it,
                // except on AccountNotExist, where the terms dialog appears first.
                setLoading(true);
                LIDSAuthManager.AuthParams params = new LIDSAuthManager.AuthParams.Builder()
                        .put("signup", 1)
                        .build();
                accountManager.authorizeUser(params,
                        LogiResultUtils.getLogiResultSafeCb(new AuthorizeCallback(), new AccountErrorCallback(), WelcomeActivity.this));
            }
        });

        DialogUtils.showDialogSafely(DialogUtils.createStyledDialog(builder, this), dialogHelper);
    }

    private void showTosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

        View layout = View.inflate(this, R.layout.alertdialog_circle_tos, null);

        TextView tv = layout.findViewById(R.id.message);

        // Needed for the ClickableSpans in the terms text to receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv.setText(buildTermsText(), TextView.BufferType.SPANNABLE);

        CheckBox marketingCommunicationCheckbox = layout.findViewById(R.id.marketingCommunicationCheckbox);
        TextView marketingCommunicationTextView = layout.findViewById(R.id.marketingCommunication);

        Button continueButton = layout.findViewById(R.id.btn_continue);
        Button cancelButton = layout.findViewById(R.id.btn_cancel);

        continueButton.setOnClickListener(v -> createAccount(marketingCommunicationCheckbox, v));

        cancelButton.setOnClickListener(v -> onContinueClicked(v));

        marketingCommunicationTextView.setOnClickListener(v -> toggleCheckBox(marketingCommunicationCheckbox, v));

        // The marketing opt-in is pre-checked only when the device's default time-zone ID is in
        // the CircleTimeZones list.
        marketingCommunicationCheckbox.setChecked(CircleTimeZones.getCircleTimeZones().contains(TimeZone.getDefault().getID()));

        builder.setView(layout);

        // Any earlier terms dialog is closed before the field is replaced, so it is not left open
        // without a reference.
        dismissDialog();

        // Stored so that createAccount and onContinueClicked can close this dialog through
        // dismissDialog.
        dialog = DialogUtils.createStyledDialog(builder, this);
        DialogUtils.showDialogSafely(dialog, dialogHelper);
    }


    private static void handleAuthResult(AuthResult result) throws Exception {
    }

    private void onAuthTerminated() throws Exception {
        setLoading(false);
    }

    private static void onAuthComplete() throws Exception {
    }

    private static void onAuthError(Throwable error) throws Exception {
    }

    private void onWatchVideosClicked(View v) {
        final Intent intent = SetupVideoListActivity.newIntent(this);
        startActivityForResult(intent, 9);
    }
}
