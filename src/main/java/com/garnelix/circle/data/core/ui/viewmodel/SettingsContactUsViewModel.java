/*
 * Backs the contact-us settings screen. It builds a feedback request from the given names, email
 * and description plus accessory data, then submits it through the feedback repository under the
 * current account ID, and exposes the repository's result LiveData for the screen to observe. Its
 * collaborators arrive through setters rather than a constructor, so they must be set before the
 * methods that use them run. Spinner calls are forwarded to a linked SettingsViewModel, which may
 * be absent.
 */
package com.garnelix.circle.data.core.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.garnelix.circle.data.core.vo.FeedbackParams;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.util.SessionUtils;

public class SettingsContactUsViewModel extends ViewModel {

    /**
     * Set through its setter; getFeedbackResult and sendFeedback dereference it without a null
     * check, so it must be set before either is called.
     */
    private FeedbackRepository feedbackRepository;
    /**
     * May be null; both spinner methods check for that and do nothing when it is.
     */
    private SettingsViewModel settingsViewModel;
    private AccountManager accountManager;
    private AccessoryRepository accessoryRepository;


    public void setFeedbackRepository(FeedbackRepository feedbackRepository) {
        this.feedbackRepository = feedbackRepository;
    }

    public void setAccessoryRepository(AccessoryRepository accessoryRepository) {
        this.accessoryRepository = accessoryRepository;
    }

    public void setAccountManager(AccountManager manager) {
        accountManager = manager;
    }

    public LiveData<LiveDataResult<Void>> getFeedbackResult() {
        return feedbackRepository.getFeedbackResult();
    }

    public void setSettingsViewModel(SettingsViewModel settingsViewModel) {
        this.settingsViewModel = settingsViewModel;
    }

    public void sendFeedback(FeedbackParams params) {
        // The account ID is read from the account manager at send time, not captured earlier.
        feedbackRepository.sendFeedback(accountManager.getAccountID(), params);
    }

    public void showSpinner() {
        if(settingsViewModel != null)
            settingsViewModel.showSettingsSpinner();
    }

    public void hideSpinner() {
        if(settingsViewModel != null)
            settingsViewModel.hideSettingsSpinner();
    }

    public FeedbackParams createFeedbackParams(String accountFirstName, String accountLastname, String email, String description, String accessoryId) {
        // SessionUtils builds the base params from the cached accessory list and the chosen
        // accessory ID, and the caller's values are then set on top of that result.
        FeedbackParams retval = new SessionUtils().createFeedbackParams(accessoryRepository.getAccessories(), accessoryId);
        retval.setEmail(email);
        retval.setFirstName(accountFirstName);
        retval.setLastName(accountLastname);
        // The user's text goes first and any description already set by SessionUtils follows with
        // no separator, e.g. "Camera offline" followed by "[info]" gives "Camera offline[info]".
        retval.setDescription(new StringBuilder(description).append(retval.getDescription()).toString());

        return retval;
    }

    public String getCurrentUserEmail() {
        // When there is no current user the result is an empty string rather than null.
        return (accountManager.getCurrentUser() != null) ? accountManager.getCurrentUser().getEmail() : "";
    }

    /**
     * After this call the spinner methods do nothing until a new SettingsViewModel is set.
     */
    public void clearSettingsViewModel() {
        this.settingsViewModel = null;
    }

}
