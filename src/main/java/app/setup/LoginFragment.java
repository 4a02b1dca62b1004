/*
 * Drives the setup login screen: it checks that email and password are filled, shows errors from
 * the account service and retries accessory reassignment after an activity result. setLoading is
 * the single switch that disables the login button and shows the working indicator together. A
 * login tap first snapshots the current account id, token and user so that restoreOldAccount and
 * deleteNewAccount can act on them afterwards. onActivityResult with result 3 schedules
 * handleRetryAssignment, which may call reassignAccessory and report through createLoginCallback.
 * A global layout listener resizes the scroll view on non-tablets to the visible window area.
 */
package app.setup;

import app.view.ScrollStateHolder;
import app.view.ViewPaddingHelper;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.models.Account;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.presentation.fragment.forgot_password.ForgotPasswordActivity;

import app.di.ActivityListener;

import app.util.AppUtils;
import analytics.Analytics2;
import app.util.DialogUtils;
import ui.error.ErrorNavigator;

import account.sync.DeviceService;

/**
 * Implements LogiErrorCallback so it can be passed as the error handler when wrapping callbacks in
 * createLoginCallback.
 */
public class LoginFragment extends app.setup.BaseSetupFragment implements LogiErrorCallback, ActivityListener {

    private View backButton;
    private View cancelButton;

    private AccountManager accountManager;
    private CancelableRequest request;
    private Button loginButton;
    private Button forgotPasswordButton;
    private View workingIndicator;
    private EditText emailField;
    private AppCompatEditText passwordField;
    private String authToken;
    private String accountId;
    private String accessoryId;
    private String prefillEmail, prefillPassword;

    private View rootView;
    private View container;
    private Account currentUser;
    /**
     * Mirrors the loading UI; changed through setLoading apart from the direct reset in
     * onCreateView.
     */
    private boolean loading;
    /**
     * Read from the arguments in onCreate; when true the cancel button is hidden and not wired.
     */
    private boolean assignAccessory;
    private boolean accessoryReady;

    ViewGroup recyclableGroup;
    DeviceService deviceService;
    /**
     * Saves recyclableGroup's state when the view is destroyed and restores it when the view is
     * created again.
     */
    ScrollStateHolder<ViewGroup> viewPool = new ViewPaddingHelper<>();

    /**
     * Carries the delayed keyboard hide from onPause and the delayed retry from onActivityResult;
     * cleared in onResume and onDestroyView.
     */
    private Handler handler = new Handler();

    /**
     * Clears loading first, gives ErrorNavigator the first chance to handle the error, and
     * otherwise picks a title and detail for a dialog; every path returns true.
     */
    @Override
    public boolean onError(LogiError error) {
        setLoading(false);
        if (ErrorNavigator.showErrorFromFragment(this, error)) {
            return true;
        }
        String errorTitle = getString(R.string.login_error_title);
        String errorDetail;
        switch (error) {
            case AccountLocked: {
                // The lock duration both selects the plural form and is formatted into it, so a
                // duration of 5 picks the form for 5 and shows 5.
                int duration = error.getLockpolicyDuration();
                errorTitle = getResources().getString(R.string.account_locked_title);
                Resources res = getResources();
                errorDetail = res.getQuantityString(R.plurals.lock_changes_failed_attempts, duration, duration);
                break;
            }
            case BadEmailOrPassword:
                errorDetail = getString(R.string.login_invalid_credentials);
                break;
            // Any other error shows its log message under the default login error title.
            default:
                errorDetail = error.getLogMessage();
        }
        showError(errorTitle, errorDetail);

        return true;
    }

    @Override
    public boolean canGoBack() {
        handleCancel();
        return true;
    }

    /**
     * When the accessory is not ready it only shows loading; when ready and assigning it also
     * starts the reassignment; otherwise it does nothing.
     */
    private void handleRetryAssignment() {
        if (!accessoryReady) {
            setLoading(true);
        } else if (assignAccessory) {
            setLoading(true);
            reassignAccessory();
        }
    }

    private boolean isLoading() {
        return loading;
    }

    /**
     * Keeps the button state and indicator in step with the flag, so a disabled button always
     * means a visible indicator.
     */
    private void setLoading(boolean value) {
        loading = value;
        if (loading) {
            loginButton.setEnabled(false);
            workingIndicator.setVisibility(View.VISIBLE);
        } else {
            loginButton.setEnabled(true);
            workingIndicator.setVisibility(View.GONE);
        }
    }

    private void showError(String title, String message) {
        DialogUtils.showDialogSafely(DialogUtils.showMessageDialog(getActivity(), title, message), helper);
    }

    private void handleAssignFailure() {
        // Rolls back to the snapshot taken at login only when the accessory was ready.
        if (accessoryReady) {
            restoreOldAccount();
        }
        // No navigator is available here, so this always fails.
        throw null;
    }

    private void handleCancel() {
        cancelPendingRequest();

        tracker.hideKeyboard(getActivity(), emailField);
        // No navigator is available here, so this always fails.
        throw null;
    }

    /**
     * Acts only while loading; request is only set by reassignAccessory, so it may still be null
     * here.
     */
    private void cancelPendingRequest() {
        if (isLoading()) {
            if (request != null) {
                request.cancel();
            }
            setLoading(false);
        }
    }

    /**
     * For the slide_in_up enter transition it loads the animation itself when super returns none,
     * so the listener can still be attached; when the animation starts it focuses the email field.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (nextAnim == R.anim.slide_in_up && enter) {
            if (anim == null) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The keyboard opens only if the field actually took focus.
                    if (emailField.requestFocus()) {
                        tracker.showKeyboard(getActivity(), emailField);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return anim;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; getArguments() must not be null here, and a missing key
        // means false.
        assignAccessory = getArguments().getBoolean("ASSIGN_ACCESSORY_KEY", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup_login, container, false);
        this.container = rootView.findViewById(R.id.container);
        // The same listener instance is removed in onDestroyView, which is why it is held in a
        // field.
        this.container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Reset on each view creation so a recreated view starts idle.
        loading = false;
        accessoryReady = false;
        accountManager = CircleClientApplication.getInstance().getAccountManager();
        emailField = rootView.findViewById(R.id.edtEmail);
        passwordField = rootView.findViewById(R.id.edtPassword);
        loginButton = rootView.findViewById(R.id.btnOk);
        workingIndicator = rootView.findViewById(R.id.workingIndicator);
        backButton = rootView.findViewById(R.id.iv_back);
        cancelButton = rootView.findViewById(R.id.button_cancel);
        forgotPasswordButton = rootView.findViewById(R.id.btnForgotPassword);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel();
            }
        });

        setupButtons();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while loading are ignored, so a second request cannot start.
                if (isLoading()) {
                    return;
                }
                // Snapshot taken before validation, so restoreOldAccount and deleteNewAccount use
                // the state from the moment of the tap.
                accountId = accountManager.getAccountID();
                authToken = accountManager.getAuthenticationToken();
                currentUser = accountManager.getCurrentUser();
                tracker.hideKeyboard(getActivity(), emailField);
                // Both-empty is tested first so it gets its own message; for example an email of
                // "a@b" with an empty password falls through to the third branch.
                if (TextUtils.isEmpty(emailField.getText()) && TextUtils.isEmpty(passwordField.getText())) {
                    showError(getString(R.string.login_error_title_field_empty), getString(R.string.login_error_message_email_password_empty));
                } else if (TextUtils.isEmpty(emailField.getText())) {
                    showError(getString(R.string.login_error_title_field_empty), getString(R.string.login_error_message_email_empty));
                } else if (TextUtils.isEmpty(passwordField.getText())) {
                    showError(getString(R.string.login_error_title_field_empty), getString(R.string.login_error_message_password_empty));
                } else {
                    setLoading(true);
                }
            }
        });

        // Prefills apply only when non-empty, leaving the layout's own content otherwise.
        if (!TextUtils.isEmpty(prefillEmail)) {
            emailField.setText(prefillEmail);
        }
        if (!TextUtils.isEmpty(prefillPassword)) {
            passwordField.setText(prefillPassword);
        }

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Masking with IME_MASK_ACTION drops the extra flag bits, so Done triggers the
                // same path as the button, including validation and the loading guard.
                if ((i & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    loginButton.callOnClick();
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restores the saved group state before super.onViewCreated runs.
        if (recyclableGroup != null) {
            viewPool.restoreState(recyclableGroup);
        }
        super.onViewCreated(view, savedInstanceState);
        emailField.requestFocus();
    }

    @Override
    public void onDestroyView() {
        // Clears queued callbacks and the layout listener before cancelling any request, so
        // nothing touches the view after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        container.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        if (recyclableGroup != null) {
            viewPool.saveState(recyclableGroup);
        }
        cancelPendingRequest();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics2.trackState("Login View");
        tracker.setupKeyboard(getActivity(), rootView);
        // Drops the keyboard hide queued in onPause when the screen returns within 400 ms.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard 400 ms after pausing unless onResume or onDestroyView clears it
        // first.
        handler.postDelayed(() -> this.hideKeyboardDelayed(), 400);
    }

    /**
     * The forgot password button is always shown; the cancel button is only shown and wired when
     * not assigning an accessory.
     */
    private void setupButtons() {
        forgotPasswordButton.setVisibility(View.VISIBLE);
        if (assignAccessory) cancelButton.setVisibility(View.GONE);
        else cancelButton.setVisibility(View.VISIBLE);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a request is in flight.
                if (isLoading())
                    return;


                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        if (!assignAccessory)
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleCancelButtonClick();
                }
            });
    }

    private void handleCancelButtonClick() {
        // Intentionally does nothing.
    }

    private void hideKeyboardDelayed() {
        tracker.hideKeyboard(getActivity(),rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == 1) {
                    ErrorNavigator.openAppMarket(getActivity());
                }
            case 303:
                // Result 3 schedules a retry 500 ms later through the handler, so it is dropped if
                // the view is destroyed first; any other result calls handleAssignFailure.
                if (resultCode == 3) {
                    handler.postDelayed(() -> handleRetryAssignment(), 500);
                } else {
                    handleAssignFailure();
                }
                break;
            // Unknown request codes are treated as an assignment failure.
            default:
                handleAssignFailure();
        }
    }

    /**
     * Uses the token snapshot from the last login tap and keeps the request so
     * cancelPendingRequest can cancel it.
     */
    private void reassignAccessory() {
        request = accountManager.reAssignAccessory(accessoryId, authToken, createLoginCallback(), 2);
    }

    /**
     * On error it clears loading, restores the old account and lets the fragment's onError show
     * the dialog; the callback is wrapped by getLogiResultSafeCb with this fragment as the error
     * handler.
     */
    private LogiResultCallback<Void> createLoginCallback() {
        LogiResultCallback<Void> cb = new LogiResultCallback<Void>() {

            @Override
            public boolean onError(LogiError error) {
                setLoading(false);
                restoreOldAccount();
                return LoginFragment.this.onError(error);
            }

            @Override
            public void onSuccess(Void data) {
                // On success it clears loading and silently deletes the account from the snapshot.
                setLoading(false);
                deleteNewAccount();
                // No navigator is available here, so this always fails.
                throw null;
            }
        };
        return LogiResultUtils.getLogiResultSafeCb(cb, this);
    }

    private void restoreOldAccount() {
        accountManager.restoreOldAccountInfo(accountId, authToken, currentUser, true);
    }

    private void deleteNewAccount() {
        accountManager.deleteAccountSilently(accountId, authToken);
    }


    /**
     * Marker type with no methods of its own beyond onCancel from CancelListener.
     */
    public interface LoginNavigator extends CancelListener {
    }

    /**
     * Runs on every layout pass and reuses visibleFrame to avoid allocating a Rect each time; it
     * only acts on non-tablets, while added, in portrait (width smaller than height) and with a
     * scroll view present.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        Rect visibleFrame = new Rect();

        @Override
        public void onGlobalLayout() {
            if (container == null) {
                return;
            }
            if (!AppUtils.isTablet(getActivity()) && isAdded()) {
                View view = container.getRootView();
                if (view != null) {
                    view.getWindowVisibleDisplayFrame(visibleFrame);
                    if (container.getWidth() < container.getHeight() && scrollView != null) {
                        int cancelButtonSize = (int) getResources().getDimension(R.dimen.on_boarding_cancel_button_size);
                        int loginButtonHeight = (int) getResources().getDimension(R.dimen.reset_password_button_height);
                        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                        // For example a visible bottom of 1800 px, a cancel size of 120 px and a
                        // button height of 150 px gives a scroll height of 1530 px.
                        layoutParams.height = visibleFrame.bottom - cancelButtonSize - loginButtonHeight;
                        scrollView.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    };

    /**
     * When null, the layout listener skips the resize.
     */
    NestedScrollView scrollView;
}
