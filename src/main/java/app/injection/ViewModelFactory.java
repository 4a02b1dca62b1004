/*
 * Gets the feedback view model scoped to the given fragment and injects the sender, the list
 * source and the account manager into it through setters.
 */
package app.injection;

import androidx.lifecycle.b0_2;

import com.garnelix.circle.data.network.accounting.AccountManager;

import app.settings.ContactUsFragment;

import app.viewmodel.AccessoryListSource;
import app.viewmodel.FeedbackSender;
import app.viewmodel.FeedbackViewModel;

public abstract class ViewModelFactory {

    static FeedbackViewModel createViewModel(FeedbackSender feedbackSender, ContactUsFragment model,
        AccessoryListSource context, AccountManager accountManager) {
        // The setters below run on every call, so each call re-injects the dependencies into
        // whatever instance this line yields.
        FeedbackViewModel feedbackViewModel = b0_2.a(model).a(FeedbackViewModel.class);
        feedbackViewModel.setFeedbackSender(feedbackSender);
        feedbackViewModel.setContextProvider(context);
        feedbackViewModel.setAccountManager(accountManager);
        return feedbackViewModel;
    }
}
