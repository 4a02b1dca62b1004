/*
 * Binds a presenter's lifecycle to the fragment's. setPresenter must run before onViewCreated,
 * because that method and onActivityCreated, onResume, onPause, onSaveInstanceState and
 * onDestroyView all call the presenter with no null check. In lifecycle order the presenter
 * restores state, is attached, is started with start2, is resumed, paused and asked to save state,
 * and is stopped when the view is destroyed. A single ActivityCallbackAdapter for the host
 * activity exists from onAttach to onDetach and is shared through four public fields.
 */
package app.battery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;
import app.presenter.BasePresenter;
import app.util.ActivityCallbackAdapter;
import com.garnelix.circle.presentation.activity.BaseActivity;

public abstract class PresenterFragment<T extends BasePresenter> extends BaseFragment {

    /**
     * Null until setPresenter is called.
     */
    private T presenter;

    public ActivityCallbackAdapter loadingHelper;

    /**
     * The same adapter as loadingHelper, under the names the settings screens read it by.
     */
    public ActivityCallbackAdapter dialogHost, dialogHolder, dialogTracker;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated in the fragment lifecycle, so the presenter is already attached
        // when it is started.
        getPresenter().start2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new adapter is made on each attach; onDetach nulls it, so reading it outside that
        // window gives null.
        loadingHelper = new ActivityCallbackAdapter(getActivity());
        dialogHost = dialogHolder = dialogTracker = loadingHelper;
    }

    public abstract int getLayoutResId();

     /**
      * Final, so every subclass's view comes from getLayoutResId and is inflated without being
      * attached to the container.
      */
     @Override
     public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return inflater.inflate(getLayoutResId(), container, false);
     }

     @Override
     public void onDestroyView() {
         // Stopped before the base call, while the view still exists.
         getPresenter().stop();
         super.onDestroyView();
     }

    @Override
    public void onDetach() {
        loadingHelper = null;
        dialogHost = dialogHolder = dialogTracker = null;
        super.onDetach();
    }

    @Override
     public void onPause() {
         // Paused before the base call and resumed after it, so the presenter runs only while the
         // fragment is resumed.
         getPresenter().pause();
         super.onPause();
     }

     @Override
     public void onResume() {
         super.onResume();
         getPresenter().resume();
     }

     @Override
     public void onSaveInstanceState(Bundle outState) {
         getPresenter().saveState(outState);
         super.onSaveInstanceState(outState);
     }

     @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         // savedInstanceState is null on first creation and is passed on as is; state is restored
         // before attach, so the presenter already has it when it first sees this fragment.
         getPresenter().restoreState(savedInstanceState);
         getPresenter().attach(getContext(), this);
     }


     protected T getPresenter() {
         return presenter;
     }

    public boolean isHostActivityReady() {
        // True only when the host is a BaseActivity whose resumed flag is set; false when the
        // fragment is detached.
        boolean result = hasBaseActivity() && ((BaseActivity) getActivity()).resumed;
        return result;
    }

    public boolean hasBaseActivity() {
        return getActivity() != null && getActivity() instanceof BaseActivity;
    }

    public void setPresenter(T presenter) {
         this.presenter = presenter;
     }
 }
