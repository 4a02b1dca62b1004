/*
 * Runs interactive sign-in and then routes the user to their cameras. When the login fragment
 * reports its view inflated, a Handler message starts authorization. Success queues an
 * accessory-list request, then an account-settings fetch, and finally opens camera selection or
 * the stream screen depending on how many accessories came back. Every network step goes through
 * handleMessage, which keeps at most one CancelableRequest per LoginRequest key in `requests` and
 * cancels the older one before replacing it. Failures arrive in onError; AccountNotExist opens a
 * terms dialog whose continue button queues account creation, which rejoins the same
 * accessory-list path.
 */
package com.garnelix.circle.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import javax.inject.Inject;

import app.battery.LoginFragment;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.models.Account;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;
import com.garnelix.circle.data.network.settings.SettingsManager;
import com.garnelix.circle.data.network.settings.model.ExtendedEntitySettings;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;
import com.garnelix.circle.domain.model.plan.AccountAccessories;
import com.garnelix.lids.android.auth.LIDSAuthManager;

import analytics.Analytics2;
import app.accessory.ui.NotificationErrorHandler;
import app.devices.AccessoryRepository;
import app.di.ActivityListener;
import app.input.KeyboardHelper;
import app.util.AppUtils;
import app.util.CircleTimeZones;
import app.util.DialogUtils;
import app.util.FragmentUtils;
import app.util.PreferencesUtil;
import app.util.SafeWelcomeHelper;

import account.sync.DeviceService;

import ui.error.ErrorNavigator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * A login screen.
 */
public class LoginActivity extends BaseActivity
        implements LoginFragment.LoginListener, LogiErrorCallback, Handler.Callback, ActivityListener {


    @Inject
    AccessoryRepository accessoryManager;

    @Inject
    DeviceService eventBus;

    /**
     * Each constant's ordinal travels as Message.what, and handleMessage maps it back through
     * values(), so senders and the receiver must both use ordinal(); a `what` outside this range
     * would throw in that lookup.
     */
    private enum LoginMessage {
        Authorize,
        AccessoryList,
        CreateAccount,
    }

    /**
     * Keys for `requests`, so each kind of call has at most one request in flight at a time.
     */
    private enum LoginRequest {
        Authorize,
        AccessoryList,
        CreateAccount,
    }

    /**
     * Intent and bundle keys shared by createIntent, onCreate and putLoginExtras, so the exit
     * behaviour survives the hop into the next screen.
     */
    private static final String EXTRA_LOGIN_TIME = "EXTRA_LOGIN_TIME";
    private static final String EXTRA_START_WELCOME_ON_BACK = "EXTRA_START_WELCOME_ON_BACK";
    private static final String EXTRA_CALL_AS_SAVED = "EXTRA_CALL_AS_SAVED";
    private static final String EXTRA_ANIMATE_ON_EXIT = "com.garnelix.circle.view.login.extra.animate.on.exit";

    /**
     * Request and result codes checked in onActivityResult.
     */
    private static final int REQUEST_CODE_NETWORK_SETTINGS = 301;
    private static final int RESULT_NETWORK_SETTINGS_CONFIGURED = 1;
    private static final int REQUEST_CODE_RESET_CAMERA = 303;
    private static final int RESULT_CODE_RESET_CAMERA = 3;

    /**
     * Holds the terms dialog so a later showTosDialog or onContinueClicked can close it before or
     * after use.
     */
    private AlertDialog dialog;
    /**
     * Used only in onPause to hide the soft keyboard.
     */
    private KeyboardHelper analytics = new KeyboardHelper();

    private ApplicationPreferences preferences;
    private AccountManager accountManager;
    /**
     * Created in onCreate after the initialization check, so it is still null if onCreate
     * redirected to the splash screen; cancel checks for that.
     */
    private HashMap<LoginRequest, CancelableRequest> requests;
    /**
     * Collects the accessory list first and the plan settings second; navigation reads both only
     * after the settings callback fills the second part.
     */
    private AccountAccessories accountAccessories = new AccountAccessories();
    /**
     * Created during field initialization on the main thread, so it posts to the main looper and
     * routes every message to this activity's handleMessage.
     */
    private Handler handler = new Handler(this);

    private boolean startWelcomeOnBack;
    private boolean animateOnExit;
    private boolean callAsSaved;

    /**
     * Clears the task so the next screen becomes its root, and nests the exit flags plus the login
     * moment (epoch milliseconds, which do not depend on the UTC zone chosen) in one Bundle under
     * "EXTRA_SAVE_FOR_MINUTE" rather than as top-level extras.
     */
    private void putLoginExtras(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle extras = new Bundle();

        extras.putBoolean(EXTRA_START_WELCOME_ON_BACK, startWelcomeOnBack);
        extras.putBoolean(EXTRA_ANIMATE_ON_EXIT, animateOnExit);
        extras.putLong(EXTRA_LOGIN_TIME, Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis());
        intent.putExtra("EXTRA_SAVE_FOR_MINUTE", extras);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Boxes the checkbox state as a Boolean in message.obj; the CreateAccount branch of
     * handleMessage casts it back, so obj must stay a Boolean.
     */
    private void sendCreateAccountMessage(CheckBox marketingCheckBox, View view) {
        Message message = Message.obtain();
        message.obj = marketingCheckBox.isChecked();
        message.what = LoginMessage.CreateAccount.ordinal();
        handler.sendMessage(message);
    }

    /**
     * Wired to the dialog's cancel button: it runs startLogin and then closes the dialog.
     */
    private void onContinueClicked(View view) {
        startLogin();
        dismissDialog();
    }

    /**
     * Lets a tap on the label row flip the checkbox the same way a tap on the box does.
     */
    private static void toggleCheckBox(CheckBox marketingCheckBox, View view) {
        if (marketingCheckBox.isChecked()) {
            marketingCheckBox.setChecked(false);
        } else {
            marketingCheckBox.setChecked(true);
        }
    }

    /**
     * Calls the LIDS logout with a null argument and chains calls whose lambdas route to the
     * private hooks at the end of the class; only closeScreen acts, finishing this activity, and
     * the subscribe, completion and error hooks do nothing.
     */
    private void startLogin(){
        LIDSAuthManager.Companion.logout(null)
        .n(hc.a_2.b())
        .k(sb.a_2.a())
        .j(b -> onLoginSubscribe(b))
        .g(() -> closeScreen()).
        l(() -> noOpAction(), e -> onLoginError(e));
    }


    /**
     * Sets all three flags true, so leaveScreen reopens the welcome screen with the slide-down
     * animation.
     */
    public static Intent createIntent(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_ANIMATE_ON_EXIT, true);
        intent.putExtra(EXTRA_START_WELCOME_ON_BACK, true);
        intent.putExtra(EXTRA_CALL_AS_SAVED, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Copies the two exit flags from the caller's bundle, defaulting to false, while callAsSaved
     * is always true; `extras` must be non-null. A bundle without EXTRA_START_WELCOME_ON_BACK
     * makes leaveScreen simply finish.
     */
    public static Intent createIntent(Context context, Bundle extras){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_START_WELCOME_ON_BACK,  extras.getBoolean(EXTRA_START_WELCOME_ON_BACK, false));
        intent.putExtra(EXTRA_ANIMATE_ON_EXIT,  extras.getBoolean(EXTRA_ANIMATE_ON_EXIT, false));
        intent.putExtra(EXTRA_CALL_AS_SAVED, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Inserts the lowercased terms and privacy words into the formatted message, then finds each
     * word with indexOf to span exactly those characters. Both words must appear in the formatted
     * text, and only the first occurrence of each becomes clickable.
     */
    private SpannableStringBuilder buildTermsText() {
        String terms = getString(R.string.lids_terms).toLowerCase();
        String privacy = getString(R.string.lids_privacy).toLowerCase();
        String rawText = getString(R.string.lids_terms_conditions_message, terms, privacy);
        SpannableStringBuilder arrayMessage = new SpannableStringBuilder(rawText);
        int termsPos = rawText.indexOf(terms);
        int privacyPos = rawText.indexOf(privacy);
        arrayMessage.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each tap builds a fresh launcher and hands it this activity and the parsed terms
                // URL string resource.
                l.b_2 launcher = new l.b_2.a_2().a();
                launcher.a(LoginActivity.this, Uri.parse(getResources().getString(R.string.LINK_TOS_URL)));
            }
        }, termsPos, termsPos + terms.length(), 0);

        arrayMessage.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same as the terms span, but with the privacy policy URL resource.
                l.b_2 launcher = new l.b_2.a_2().a();
                launcher.a(LoginActivity.this, Uri.parse(getResources().getString(R.string.LINK_POLICY_URL)));
            }
        }, privacyPos, privacyPos + privacy.length(), 0);
        return arrayMessage;
    }

    private void showTosDialog() {

        // Build the TOS dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        View promptsView = View.inflate(this, R.layout.alertdialog_circle_tos, null);
        TextView tosMessage = promptsView.findViewById(R.id.message);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        tosMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tosMessage.setText(buildTermsText(), TextView.BufferType.SPANNABLE);

        View marketingCommunicationView = promptsView.findViewById(R.id.marketingCommunicationCheckbox);
        CheckBox marketingComCheckBox = (CheckBox) marketingCommunicationView;

        View marketingCommView = promptsView.findViewById(R.id.marketingCommunication);
        View btnContinue = promptsView.findViewById(R.id.btn_continue);
        View btnCancel = promptsView.findViewById(R.id.btn_cancel);
        // Continue queues CreateAccount with the current checkbox state; cancel restarts the
        // logout path through onContinueClicked.
        btnContinue.setOnClickListener(v -> sendCreateAccountMessage(marketingComCheckBox , v));
        btnCancel.setOnClickListener(v -> onContinueClicked(v));
        marketingCommView.setOnClickListener(v -> toggleCheckBox(marketingComCheckBox , v));

        // Check if the current timezone is part of the list and check by default the marketing
        // communication checkbox
        marketingComCheckBox.setChecked(CircleTimeZones.getMarketingTimeZones().contains(TimeZone.getDefault().getID()));
        builder.setView(promptsView);

        // Remove any previous dialog shown
        dismissDialog();

        // Stored in `dialog` so the next dismissDialog can close it.
        dialog = DialogUtils.createStyledDialog(builder, this);
        DialogUtils.showDialogSafely(dialog, dialogHelper);
    }

    private void openStream(String accessoryId) {

        // Marks the safe-welcome state for this accessory before leaving the login screen;
        // accessoryId may be null when the account has no accessories.
        SafeWelcomeHelper.markSafeWelcomeShown(accountAccessories, accessoryId);

        Intent intent = new Intent(this, StreamActivity.class);
        if (accessoryId != null) {
            intent.putExtra("com.garnelix.circle.accessory_id", accessoryId);
        }
        putLoginExtras(intent);
        startActivity(intent);
    }

    /**
     * Chooses the destination by accessory count: with 3 accessories the camera selection screen
     * opens with the start-live flag and a slide-left transition; with exactly 1 the stream opens
     * for its id; with 0 the stream opens with no id. Both branches carry the login extras, and
     * finish() then removes this screen.
     */
    private void navigateAfterAccessories(List<Accessory> accessories, List<AccessoryPlanSettings> planSettings) {
        if (accessories.size() > 1) {
            Intent intent = CameraSelectionActivity.createIntent(planSettings, this);
            intent.putExtra("com.garnelix.circle.view.live.cameraselectionactivity.start.live", true);
            putLoginExtras(intent);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            openStream(accessories.size() == 1 ? accessories.get(0).accessoryId : null);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        finish();
    }

    /**
     * The clear-task flags replace the whole stack with the welcome screen, so this activity goes
     * away even though finish() is not called here.
     */
    private void openWelcome(boolean animate) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (animate) {
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }

    /**
     * Mirrors the loading state onto the login fragment; the checks stop late network callbacks
     * from touching a fragment after the activity is finishing or destroyed.
     */
    @Override
    protected void setFullscreen(boolean fullscreen) {
        super.setFullscreen(fullscreen);
        if (getLoginFragment() != null && !isFinishing() && !isDestroyed()) {
            getLoginFragment().setLoading(fullscreen);
        }
    }

    /**
     * Close the screen
     */
    public void leaveScreen() {
        // The welcome screen reopens only when both flags are true, which both createIntent
        // variants can produce; otherwise the activity just finishes, sliding down if
        // animateOnExit is set.
        if (startWelcomeOnBack && callAsSaved) {
            openWelcome(animateOnExit);
        } else {
            finish();

            if (animateOnExit)
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }

    /**
     * Cancel login actions.
     */
    public void cancel(){
        // Cancels every pending request and then drops queued messages, including a delayed
        // Authorize from onActivityResult, so nothing restarts after the user backs out.
        if (requests != null) {
            for(CancelableRequest request : requests.values()) {
                request.cancel();
            }
        }
        handler.removeCallbacksAndMessages(null);
        setFullscreen(false);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Reverses the ordinal() used by every sender.
        LoginMessage msg = LoginMessage.values()[message.what];
        switch(msg){
            case Authorize:
                // Any earlier authorize call is cancelled first so two sign-in flows never run at
                // once.
                CancelableRequest authRequest = requests.get(LoginRequest.Authorize);
                if (authRequest != null) {
                    authRequest.cancel();
                }
                // Tablets pass a "noSignup" value of 1 in the auth parameters; phones pass null
                // parameters.
                LIDSAuthManager.AuthParams params = AppUtils.isTablet(getApplicationContext()) ? new LIDSAuthManager.AuthParams.Builder().put("noSignup", 1).build() : null;
                requests.put(LoginRequest.Authorize,
                        accountManager.authorizeUser(params, LogiResultUtils.getLogiResultSafeCb(new VoidLoginCallback(), this, this)));
                setFullscreen(true);
                break;
            case AccessoryList:
                CancelableRequest accessoriesRequest = requests.get(LoginRequest.AccessoryList);
                if (accessoriesRequest != null) {
                    accessoriesRequest.cancel();
                }

                // Lists accessories for the account id that accountManager holds at this moment.
                requests.put(LoginRequest.AccessoryList,
                        accessoryManager.listAccessories(accountManager.getAccountID(), LogiResultUtils.getLogiResultSafeCb(new AccessoriesSuccessCallback(), this, this)));
                break;
            case CreateAccount:
                CancelableRequest createAccountRequest = requests.get(LoginRequest.CreateAccount);
                if (createAccountRequest != null) {
                    createAccountRequest.cancel();
                }
                // Unboxes the Boolean packed by sendCreateAccountMessage.
                boolean sendMarketing = (boolean) message.obj;
                requests.put(LoginRequest.CreateAccount,
                        accountManager.createCircleAccount(sendMarketing, LogiResultUtils.getLogiResultSafeCb(new AccountLoginCallback(), this, this)));
                setFullscreen(true);
                break;
        }
        // Returning false lets Handler fall through to its own handleMessage after this one.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onError(LogiError error) {
        // Clears the loading state before anything else, and lets ErrorNavigator handle the error
        // first; if it does, none of the cases below run. The method returns true on every path.
        setFullscreen(false);

        if (ErrorNavigator.showError(this, error)) {
            return true;
        }

        String title = getResources().getString(R.string.login_error_title);
        switch(error){
            // The only path that leads to account creation: the terms dialog's continue button
            // queues CreateAccount.
            case AccountNotExist:
                // Show TOS dialog
                showTosDialog();
                break;

            case AccountLocked:
                // The lock duration both selects the plural form and fills the number into it; for
                // example, 5 selects the "other" form and inserts 5.
                int duration = error.getLockpolicyDuration();
                String plurals = getResources().getQuantityString(
                        R.plurals.lock_changes_failed_attempts, duration, duration);
                showErrorDialog(getResources().getString(R.string.account_locked_title), plurals);
                break;

            case BadEmailOrPassword:
                showErrorDialog(title, getString(R.string.login_invalid_credentials));
                break;

            // An Undefined error closes the screen without any dialog.
            case Undefined:
                finish();
                break;
            default:
                showErrorDialog(title, error.getLogMessage());
                break;
        }

        return true;
    }

    /**
     * Called after authorization succeeds: posts a NotificationErrorHandler event, queues the
     * accessory list and logs an interactive-login action tagged with the environment mode.
     */
    private class VoidLoginCallback implements SuccessCallback<Void> {

        @Override
        public void onSuccess( Void v) {
            eventBus.post(new NotificationErrorHandler());
            handler.sendEmptyMessage(LoginMessage.AccessoryList.ordinal());
            Analytics2.trackActionWithProperty("circle.action.account.login.interactive", "circle.variable.service.environment",
                    preferences.getEnvironmentMode());
        }
    }

    /**
     * Called after account creation succeeds and follows the same steps as VoidLoginCallback, so
     * both paths converge on AccessoryList.
     */
    private class AccountLoginCallback implements SuccessCallback<Account> {

        @Override
        public void onSuccess(Account account) {
            eventBus.post(new NotificationErrorHandler());
            handler.sendEmptyMessage(LoginMessage.AccessoryList.ordinal());
            Analytics2.trackActionWithProperty("circle.action.account.login.interactive", "circle.variable.service.environment",
                    preferences.getEnvironmentMode());
        }
    }

    /**
     * Stores the accessories and then fetches account settings through a new SettingsManager;
     * navigation waits for that second callback.
     */
    private class AccessoriesSuccessCallback implements SuccessCallback<List<Accessory>>{

        @Override
        public void onSuccess( List<Accessory> accessories) {
            accountAccessories.updateAccessories(accessories);
            SettingsManager settingsManager = new SettingsManager();
            settingsManager.getAccountSettings(createAccountSettingsCallback());
        }
    }

    /**
     * A null settings list becomes an empty list so updatePlanSettings always gets a list. Loading
     * is turned off before navigation starts the next activity.
     */
    private LogiResultCallback<List<ExtendedEntitySettings>> createAccountSettingsCallback() {
        return LogiResultUtils.getLogiResultSafeCb(new SuccessCallback<List<ExtendedEntitySettings>>() {
            @Override
            public void onSuccess( List<ExtendedEntitySettings> arg) {
                if (arg == null) {
                    arg = new ArrayList<>();
                }

                setFullscreen(false);
                accountAccessories.updatePlanSettings(arg);
                navigateAfterAccessories(accountAccessories.getAccessoriesList(), accountAccessories.getPlanSettingsList());

            }
        }, this, this);
    }

    /**
     * The network-settings result opens the app market only when it is configured, yet the screen
     * leaves either way without animation. A reset-camera result of 3 retries authorization after
     * 500 ms; any other result or request code leaves without animation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_NETWORK_SETTINGS:
                if (resultCode == RESULT_NETWORK_SETTINGS_CONFIGURED) {
                    ErrorNavigator.openAppMarket(this);
                }
                animateOnExit = false;
                leaveScreen();
                break;
            case REQUEST_CODE_RESET_CAMERA:
                if (resultCode == RESULT_CODE_RESET_CAMERA) {
                    handler.sendEmptyMessageDelayed(LoginMessage.Authorize.ordinal(), 500);
                } else {
                    animateOnExit = false;
                    leaveScreen();
                }
                break;
            default:
                animateOnExit = false;
                leaveScreen();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first keeps pending callbacks from navigating after the user has chosen to
        // leave.
        cancel();
        leaveScreen();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps in a fresh LoginFragment under the same tag while keeping the old one's saved
        // state, so layout resources for the new configuration apply.
        FragmentUtils.replaceFragmentPreservingState(this, LoginFragment.newInstance(),
                getLoginFragment(), LoginFragment.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before `requests` and `accountManager` are set, which is why cancel tolerates a
        // null `requests`.
        if (CircleClientApplication.getInstance() == null
                || !CircleClientApplication.getInstance().isFullyInitialized()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_fragment);

        preferences = CircleClientApplication.getInstance().getPreferences();

        // The fragment is added only on first creation, because after recreation it is restored
        // under the same tag.
        if (savedInstanceState == null) {
            FragmentUtils.replaceFragment(this, LoginFragment.newInstance(),
                    LoginFragment.class.getSimpleName());
        }

        accountManager = CircleClientApplication.getInstance().getAccountManager();
        requests = new HashMap<>();

        // Missing extras default to false, so an intent built without createIntent just finishes
        // on exit.
        animateOnExit = getIntent().getBooleanExtra(EXTRA_ANIMATE_ON_EXIT, false);
        startWelcomeOnBack = getIntent().getBooleanExtra(EXTRA_START_WELCOME_ON_BACK, false);

        callAsSaved = getIntent().getBooleanExtra(EXTRA_CALL_AS_SAVED, false);
        // Cleared on create and again on destroy, so the "passwordShow" preference never outlives
        // one login screen.
        PreferencesUtil.removePreference(this, "passwordShow");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel();
        PreferencesUtil.removePreference(this, "passwordShow");
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the superclass pause.
        analytics.hideKeyboardFromActivity( this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The entry point of the flow: authorization starts only once the fragment's view exists.
     */
    @Override
    public void onViewInflated() {
        handler.sendEmptyMessage(LoginMessage.Authorize.ordinal());
    }

    private void showErrorDialog(String title, String text) {
        DialogUtils.showDialogSafely(DialogUtils.showMessageDialog(this, title, text), dialogHelper);
    }

    /**
     * Looks the fragment up by the tag used when adding it; it can return null, so callers check.
     */
    LoginFragment getLoginFragment(){
        return (LoginFragment) FragmentUtils.findFragmentByTag(this, LoginFragment.class.getSimpleName());
    }



    /**
     * Does nothing; passed as a lambda in startLogin.
     */
    private static void onLoginSubscribe(tb.b_2 b)  throws Exception{

    }

    /**
     * The only hook in startLogin's chain that acts: it finishes this activity.
     */
    private void closeScreen()  throws Exception{
        finish();
    }

    /**
     * Does nothing; passed as a lambda in startLogin.
     */
    private static void noOpAction()  throws Exception{

    }


    /**
     * Swallows the error from startLogin's chain without reporting it.
     */
    private static void onLoginError( Throwable throwable)  throws Exception{

    }
}
