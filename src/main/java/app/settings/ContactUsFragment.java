/*
 * Contact form that collects email, first name, last name and feedback text and submits them, with
 * the accessory id, through FeedbackViewModel. onViewCreated links that view model to an
 * AccessorySettingsViewModel for the host activity, wires the four fields and prefills the email.
 * Each edit re-checks that every field passes the not-empty filter to enable Submit. A click
 * validates the email and then submitCase sends the data, and results observed from
 * contactViewModel.getResult toggle the loading state and show a success or retry dialog.
 * contactViewModel and viewModelFactory are set from outside and must be present before the view
 * is created.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.b0_2;

import com.google.android.material.textfield.TextInputLayout;
import com.garnelix.circle.R;
import com.garnelix.circle.data.core.vo.LiveDataResult;

import app.base.BaseFragment;
import app.di.ScreenFragment;
import app.util.ActivityCallbackAdapter;
import app.util.DialogUtils;
import app.util.EmailFilters;
import app.util.EmailValidator;
import app.util.StringPredicate;
import app.viewmodel.AccessorySettingsViewModel;
import app.viewmodel.FeedbackViewModel;

import java.util.ArrayList;
import java.util.List;

public class ContactUsFragment extends BaseFragment implements ScreenFragment, View.OnClickListener, Capabilities, TitledFragment {

    /**
     * Arguments key for the accessory id stored by newInstance; submitCase reads it back with an
     * empty-string default.
     */
    private static final String ARG_CURRENT_ACCESSORY_ID = "ARG_CURRENT_ACCESSORY_ID";

    /**
     * HelpFragment uses this both as the transaction tag and as the back stack entry name.
     */
    public final static String FRAGMENT_TAG = "j9.z2";

    /**
     * Filled in onViewCreated in the order email, first name, last name, feedback. It is emptied
     * in onDestroyView so that a recreated view does not add a second set of layouts to the list.
     */
    private List<TextInputLayout> inputLayouts = new ArrayList<>();

    private TextInputLayout emailLayout;
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout feedbackLayout;
    private Button submitButton;

    /**
     * Applied to every field's trimmed text when deciding whether Submit is enabled.
     */
    private StringPredicate textValidator = EmailFilters.notEmptyFilter;
    /**
     * Checked together with EmailValidator.isValidEmail, and only when Submit is clicked.
     */
    private StringPredicate emailValidator = EmailFilters.domainFilter;
    /**
     * Created in onAttach and set to null in onDetach; passed to each DialogUtils show call in
     * this class.
     */
    public ActivityCallbackAdapter dialogHelper;

    /**
     * Assigned from outside the class. initViewModel, the email prefill and onActivityCreated all
     * dereference it, so it must be set before the view is created.
     */
    FeedbackViewModel contactViewModel;

    androidx.lifecycle.ViewModelProvider.Factory viewModelFactory;

    public static ContactUsFragment newInstance(String accessoryId) {
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_ACCESSORY_ID, accessoryId);

        ContactUsFragment fragment = new ContactUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dialogHelper = new ActivityCallbackAdapter(getActivity());
    }

    @Override
    public void onDetach() {
        dialogHelper = null;
        super.onDetach();
    }

    /**
     * Returns false and, as a side effect, pauses feedback on the view model.
     */
    @Override
    public boolean isEnabledDefault() {
        contactViewModel.pauseFeedback();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the view's lifecycle owner rather than the fragment's, so the observation
        // follows the current view.
        contactViewModel.getResult().observe(getViewLifecycleOwner(), this::onResultChanged);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the fields are wired, so contactViewModel is given the
        // AccessorySettingsViewModel first; this also requires viewModelFactory to be set.
        initViewModel();
        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        emailLayout = (TextInputLayout) view.findViewById(R.id.tilEmail);
        inputLayouts.add(emailLayout);
        firstNameLayout = (TextInputLayout) view.findViewById(R.id.tilFirstName);
        inputLayouts.add(firstNameLayout);
        lastNameLayout = (TextInputLayout) view.findViewById(R.id.tilLastName);
        inputLayouts.add(lastNameLayout);
        feedbackLayout = (TextInputLayout) view.findViewById(R.id.tilFeedback);
        inputLayouts.add(feedbackLayout);
        // Each field that has an EditText gets its own FieldTextWatcher; a layout without one is
        // skipped.
        addTextWatchers(inputLayouts);

        //Prefill email field with user's account
        TextView emailField = emailLayout.getEditText();
        emailField.setText(contactViewModel.getUserEmail());
    }

    public int getLayoutResId() {
        return R.layout.fragment_settings_contact_us;
    }

    @Override
    public int getTitleId() {
        return R.string.salesforce_case_creation_title;
    }

    @Override
    public void onDestroyView() {
        // Clearing the list matters because onViewCreated appends to it again when the view is
        // recreated; clearView pairs with the setView call made in initViewModel.
        super.onDestroyView();
        if (inputLayouts != null) {
            inputLayouts.clear();
        }
        contactViewModel.clearView();
    }

    /**
     * Only the email is validated here; the other fields are checked only through
     * updateSubmitState as text changes. On failure the email field shows an error, which
     * FieldTextWatcher clears on the next edit, and a dialog explains the problem.
     */
    @Override
    public void onClick(View v) {
        if (isEmailValid()) {
            submitCase();
        } else {
            emailLayout.setError(getString(R.string.salesforce_case_creation_invalid_email_title));
            DialogUtils.showDialogSafely(
                    DialogUtils.showDialogResPositive(getContext(), R.string.salesforce_case_creation_invalid_email_title,
                            R.string.salesforce_case_creation_invalid_email_msg, R.string.salesforce_case_creation_invalid_email_btn,
                            ContactUsFragment::onInvalidEmailDismissed), dialogHelper);

        }
    }

    private final static void onInvalidEmailDismissed(final DialogInterface dialog, final int i) {
        dialog.dismiss(); //close popup
    }

    /**
     * Null and none results are ignored. Any other result first drives the loading state, so
     * Submit is disabled while loading. Only SUCCESS and FAIL then open a dialog; other statuses
     * just update the loading state.
     */
    private void onResultChanged(LiveDataResult result) {
        if (result == null || result.isNone()) {
            return;
        }
        setLoadingState(result.isLoading());
        switch (result.getStatus()) {
            case SUCCESS:
                DialogUtils.showDialogIfAllowed(DialogUtils.showMessageDialogWithPositive(getContext(), null,
                        getString(R.string.salesforce_case_creation_success_msg),
                        R.string.salesforce_case_creation_invalid_email_btn, this::onSuccessConfirmed), dialogHelper);
                break;
            case FAIL:
                DialogUtils.showDialogIfAllowed(DialogUtils.showDialogResWithListeners(getContext(), R.string.salesforce_case_creation_fail_title,
                        R.string.salesforce_case_creation_fail_msg, R.string.salesforce_case_creation_fail_button_retry,
                        R.string.salesforce_case_creation_fail_button_cancel, this::onRetryConfirmed, ContactUsFragment::onRetryCancelled), dialogHelper);
                break;
        }
    }

    /**
     * Called from the success dialog: dismisses it and immediately pops this screen, returning to
     * the previous back stack entry.
     */
    private void onSuccessConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Resubmits using whatever the fields contain now; the new outcome arrives through
     * onResultChanged again.
     */
    private void onRetryConfirmed(DialogInterface dialog, int which) {
        submitCase();
        dialog.dismiss();
    }

    private static void onRetryCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Passes the host activity and viewModelFactory to b0_2.b, requests
     * AccessorySettingsViewModel.class from the result, and hands that object to
     * contactViewModel.setView.
     */
    private void initViewModel() {
        AccessorySettingsViewModel viewModel = b0_2.b(getActivity(), viewModelFactory)
                .a(AccessorySettingsViewModel.class);
        contactViewModel.setView(viewModel);
    }

    /**
     * Sends the raw, untrimmed text of the four fields, unlike the trimmed text the validators
     * check. The argument order is first name, last name, email, feedback, then the accessory id,
     * which is an empty string when the argument is absent.
     */
    private void submitCase() {
        contactViewModel.submitFeedback(contactViewModel.createFeedbackParams(
                firstNameLayout.getEditText().getText().toString(),
                lastNameLayout.getEditText().getText().toString(),
                emailLayout.getEditText().getText().toString(),
                feedbackLayout.getEditText().getText().toString(),
                getArguments().getString(ARG_CURRENT_ACCESSORY_ID, "")));
    }

    private void addTextWatchers(List<TextInputLayout> layouts) {
        for (TextInputLayout layout : layouts) {
            EditText editText = layout.getEditText();
            if (editText != null) {
                editText.addTextChangedListener(new FieldTextWatcher(layout));
            }
        }
    }

    /**
     * Trims the email text, then requires both domainFilter and EmailValidator.isValidEmail to
     * accept it; a field with no EditText yields an empty string.
     */
    private boolean isEmailValid() {
        String email = getTrimmedText(emailLayout);
        return emailValidator.test(email) && EmailValidator.isValidEmail(email);
    }

    private boolean isFeedbackValid(String text) {
        return textValidator.test(text);
    }

    /**
     * Stops at the first layout whose trimmed text fails textValidator; an empty list counts as
     * valid.
     */
    private boolean areAllFieldsValid() {
        for (TextInputLayout layout : inputLayouts) {
            String text = getTrimmedText(layout);
            if (!isFeedbackValid(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Combines the just-edited text, untrimmed, with a trimmed check of all four fields. For
     * example, typing into first name while the feedback field's trimmed text still fails
     * textValidator leaves Submit disabled.
     */
    private void updateSubmitState(String text) {
        boolean isValid = isFeedbackValid(text) && areAllFieldsValid();
        setSubmitEnabled(isValid);

    }

    /**
     * One watcher per field; it keeps its own layout so it can clear that field's error.
     */
    private class FieldTextWatcher implements TextWatcher {

        TextInputLayout layout;

        FieldTextWatcher(TextInputLayout layout) {
            this.layout = layout;
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clears an error only when one is shown, such as the invalid-email error set in
            // onClick, as soon as the user edits that field.
            if (layout.getError() != null) {
                layout.setErrorEnabled(false);
                layout.setError(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluates Submit after each edit, using the field's full new text.
            updateSubmitState(s.toString());
        }
    }

    /**
     * Progress and Submit move in opposite directions: loading shows progress and disables Submit,
     * which blocks a second submission while a request is running.
     */
    private void setLoadingState(boolean isProgressVisible) {
        setProgressVisible(isProgressVisible);
        setSubmitEnabled(!isProgressVisible);
    }

    private void setSubmitEnabled(boolean isEnabled) {
        submitButton.setEnabled(isEnabled);
    }

    /**
     * Progress visibility is expressed by resuming or pausing feedback on contactViewModel; this
     * class has no progress view of its own.
     */
    private void setProgressVisible(boolean isProgressVisible) {
        if (isProgressVisible) {
            contactViewModel.resumeFeedback();
        } else {
            contactViewModel.pauseFeedback();
        }
    }

    /**
     * Returns an empty string when the layout has no EditText, so the validators never receive
     * null from here.
     */
    private String getTrimmedText(TextInputLayout layout) {
        return layout.getEditText() == null ? "" : layout.getEditText().getText().toString().trim();
    }
}
