/*
 * Sets the view model factory on a ViewModelFragment: injectMembers asks the provider for a
 * factory on every call and writes it into the package-visible field through the static helper,
 * which other code can also call directly with a ready factory.
 */
package app.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewModelFragment_MembersInjector<T extends ViewModel> implements MembersInjector<ViewModelFragment<T>> {

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public ViewModelFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(ViewModelFragment<T> instance) {
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    public static <T extends ViewModel> void injectViewModelFactory(ViewModelFragment<T> instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
