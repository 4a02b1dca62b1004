/*
 * Abstract base for settings fragments that gives subclasses an AccessorySettingsViewModel.
 * onViewCreated runs the superclass setup and then passes the factory to initViewModel, so
 * viewModel stays null until then. viewModelFactory must already be assigned at that point, for
 * example by BaseFragmentInjector. getViewModel and getSettingsViewModel return the same field.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.b0_2;

import app.battery.PresenterFragment;
import app.presenter.BasePresenter;
import app.viewmodel.AccessorySettingsViewModel;

@Deprecated
public abstract class ViewModelFragment<T extends BasePresenter> extends PresenterFragment<T> implements TitledFragment, Capabilities {

    androidx.lifecycle.ViewModelProvider.Factory viewModelFactory;
    protected AccessorySettingsViewModel viewModel;

    /**
     * Passes the host activity and the given factory to b0_2.b and stores what a returns for
     * AccessorySettingsViewModel.class; a subclass may call it again with a different factory.
     */
    protected void initViewModel(androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
        viewModel = b0_2.b(getActivity(), viewModelFactory)
                .a(AccessorySettingsViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel(viewModelFactory);
    }

    protected AccessorySettingsViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Same as getViewModel.
     */
    protected AccessorySettingsViewModel getSettingsViewModel() {
        return viewModel;
    }
}
