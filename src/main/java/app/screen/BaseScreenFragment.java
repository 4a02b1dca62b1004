package app.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;

/**
 * A screen whose subclass inflates its own layout in onInflated and sets contentView there;
 * contentView is the view the fragment shows.
 */
public abstract class BaseScreenFragment extends BaseFragment {

    protected View contentView;

    protected abstract void onInflated(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onInflated(inflater);
        return contentView;
    }
}
