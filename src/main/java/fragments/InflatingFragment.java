package fragments;

import app.base.BaseFragment;

/**
 * A fragment that inflates its layout in onCreateView and logs its lifecycle like BaseFragment.
 */
public abstract class InflatingFragment extends BaseFragment {
}
