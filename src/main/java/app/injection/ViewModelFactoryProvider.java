/*
 * Adapts ViewModelFactory.createViewModel to a provider. Each get() pulls one value from each of
 * the four rc.a_2 sources in this order: sender, fragment, list source, account manager. It then
 * passes them to the static provideViewModel. That method hands the result to e_2.c together with
 * a message saying that null cannot be returned. create is a static shortcut for the constructor.
 */
package app.injection;

import com.garnelix.circle.data.network.accounting.AccountManager;

import app.settings.ContactUsFragment;

import pb.e_2;

import app.viewmodel.AccessoryListSource;
import app.viewmodel.FeedbackSender;
import app.viewmodel.FeedbackViewModel;

public final class ViewModelFactoryProvider implements pb.c_2<FeedbackViewModel> {
    /**
     * Despite its name, this supplies the FeedbackSender.
     */
    private final rc.a_2<FeedbackSender> lifecycleOwnerProvider;
    /**
     * Despite its name, this supplies the ContactUsFragment that scopes the view model.
     */
    private final rc.a_2<ContactUsFragment> viewModelProvider;
    /**
     * Supplies the AccessoryListSource, which ends up in setContextProvider.
     */
    private final rc.a_2<AccessoryListSource> accessProvider;
    private final rc.a_2<AccountManager> accountManagerProvider;

    public ViewModelFactoryProvider(rc.a_2<FeedbackSender> lifecycleOwnerProvider,
        rc.a_2<ContactUsFragment> viewModelProvider,
        rc.a_2<AccessoryListSource> accessProvider,
        rc.a_2<AccountManager> accountManagerProvider) {
        this.lifecycleOwnerProvider = lifecycleOwnerProvider;
        this.viewModelProvider = viewModelProvider;
        this.accessProvider = accessProvider;
        this.accountManagerProvider = accountManagerProvider;
    }

    public static FeedbackViewModel provideViewModel(FeedbackSender lifecycleOwner,
        ContactUsFragment model, AccessoryListSource context, AccountManager accountManager) {
        return e_2.c(
            ViewModelFactory.createViewModel(lifecycleOwner, model,context, accountManager),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FeedbackViewModel get() {
        // Every call asks all four sources again; nothing is cached here.
        return provideViewModel(lifecycleOwnerProvider.get(), viewModelProvider.get(),
            accessProvider.get(), accountManagerProvider.get());
    }

    public static ViewModelFactoryProvider create(rc.a_2<FeedbackSender> lifecycleOwnerProvider
            , rc.a_2<ContactUsFragment> viewModelProvider, rc.a_2<AccessoryListSource> accessProvider,
        rc.a_2<AccountManager> accountManagerProvider) {
        return new ViewModelFactoryProvider(lifecycleOwnerProvider, viewModelProvider,accessProvider, accountManagerProvider);
    }
}
