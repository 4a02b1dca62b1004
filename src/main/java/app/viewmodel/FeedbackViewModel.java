package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.FeedbackParams;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.accounting.AccountManager;

import app.util.FeedbackHelper;

/**
 * ViewModel that builds and submits user feedback.
 */
public class FeedbackViewModel extends androidx.lifecycle.z_2 {

    /**
     * All four collaborators arrive through setters, not a constructor. Only view is null-checked.
     * Each of the others must be set before a method that uses it, or that call throws
     * NullPointerException.
     */
    private AccessoryListSource contextProvider;

    private AccountManager accountManager;

    private AccessorySettingsViewModel view;

    private FeedbackSubmitter feedbackSender;

    /**
     * Create a new {@link FeedbackParams} object that contains an app context.
     *
     * @param firstName   the first name to set for this feedback.
     * @param lastName    the last name to set for this feedback.
     * @param email       the email address to set for this feedback.
     * @param description text put in front of the generated description.
     * @param category    the feedback category to set for this feedback.
     * @return a {@link FeedbackParams} object that contains app context.
     */
    public FeedbackParams createFeedbackParams(String firstName, String lastName, String email, String description, String category) {
        FeedbackParams params = new FeedbackHelper().buildFeedbackParams(contextProvider.getAccessories(), category);
        params.setEmail(email);
        params.setFirstName(firstName);
        params.setLastName(lastName);
        // description must be non-null, since the StringBuilder constructor throws on null.
        // Example: "Hello " followed by the generated text gives "Hello <generated>".
        params.setDescription(new StringBuilder(description).append(params.getDescription()).toString());

        return params;
    }

    /**
     * Pausing hides the spinner and resuming shows it. Both do nothing after clearView() or before
     * setView().
     */
    public void pauseFeedback() {
        if (view != null) {
            view.hideSettingsSpinner();
        }
    }

    public void resumeFeedback() {
        if (view != null) {
            view.showSettingsSpinner();
        }
    }

    public String getUserEmail() {
        // Returns "" rather than null when getCurrentUser() returns null.
        if (accountManager.getCurrentUser() != null) {
            return accountManager.getCurrentUser().getEmail();
        } else {
            return "";
        }
    }

    public LiveData<LiveDataResult<Void>> getResult() {
        return feedbackSender.getFeedbackResultLiveData();
    }

    public void clearView() {
        this.view = null;
    }

    /**
     * The account id is read from accountManager at submit time, not when the params were built.
     */
    public void submitFeedback(FeedbackParams params) {
        feedbackSender.submitFeedback(accountManager.getAccountID(), params);
    }

    public void setContextProvider(AccessoryListSource listSource) {
        this.contextProvider = listSource;
    }

    public void setAccountManager(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public void setView(AccessorySettingsViewModel view) {
        this.view = view;
    }

    public void setFeedbackSender(FeedbackSubmitter feedbackSender) {
        this.feedbackSender = feedbackSender;
    }
}
