package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;

/**
 * A fragment that inflates its layout in onCreateView and logs its lifecycle like BaseFragment.
 * The subclass inflates its layout in initViews and sets rootView there; rootView is the view the
 * fragment shows.
 */
public abstract class InflatingFragment extends BaseFragment {

    protected View rootView;

    protected abstract void initViews(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViews(inflater);
        return rootView;
    }
}
