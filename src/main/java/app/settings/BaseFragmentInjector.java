/*
 * Static helper that writes a ViewModelProvider.Factory into ViewModelFragment's package-private
 * viewModelFactory field, which onViewCreated then passes to initViewModel.
 */
package app.settings;

import app.presenter.BasePresenter;

import mb.a_2;

public final class BaseFragmentInjector<T extends BasePresenter> implements a_2<ViewModelFragment<T>> {

    public static <T extends BasePresenter> void injectViewModelFactory(ViewModelFragment<T> instance, androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
