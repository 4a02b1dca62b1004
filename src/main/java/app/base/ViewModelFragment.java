/*
 * Fragment base that ties each screen to a view model of the type the subclass names. A factory is
 * written into the package-visible field from outside before the view exists. When the view is
 * created, the fragment asks an activity-scoped provider for the view model, so fragments of one
 * activity that name the same class get the same instance. Lifecycle callbacks are logged by class
 * name, and the remaining overrides only pass through to super.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import javax.inject.Inject;

import logging.Logger2;

public abstract class ViewModelFragment<T extends ViewModel> extends BaseFragment {

    @Inject
    ViewModelProvider.Factory viewModelFactory;
    /**
     * Null until onViewCreated has run, so getViewModel returns null if called earlier, for
     * example from onCreate.
     */
    private T viewModel;

    private void initViewModel(ViewModelProvider.Factory viewModelFactory) {
        // Scoped to the host activity, not this fragment, which is what lets sibling fragments
        // share one view model.
        ViewModelProvider vma = ViewModelProviders.of(getActivity(), viewModelFactory);
        viewModel = vma.get(getViewModelClass());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger2.tag(getClass().getSimpleName()).i("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.tag(getClass().getSimpleName()).i("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger2.tag(getClass().getSimpleName()).i("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger2.tag(getClass().getSimpleName()).i("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger2.tag(getClass().getSimpleName()).i("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.tag(getClass().getSimpleName()).i("onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger2.tag(getClass().getSimpleName()).i("onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger2.tag(getClass().getSimpleName()).i("onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before super so a subclass override that calls super first can already use
        // getViewModel; the factory must be injected by now since it is read here.
        initViewModel(viewModelFactory);
        super.onViewCreated(view, savedInstanceState);
    }

    protected T getViewModel() {
        return viewModel;
    }

    protected abstract Class<T> getViewModelClass();
}
