package app.base;

import android.content.Context;

import app.settings.ViewModelOwner;
import app.util.ActivityCallbackAdapter;
import app.viewmodel.AccessorySettingsViewModel;

public class BaseScreenFragment extends ViewModelFragment<AccessorySettingsViewModel> implements ViewModelOwner {

    public ActivityCallbackAdapter helper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built after super.onAttach, so helper is null until the fragment is first attached.
        helper = new ActivityCallbackAdapter(getActivity());
    }

    @Override
    protected Class<AccessorySettingsViewModel> getViewModelClass() {
        return AccessorySettingsViewModel.class;
    }

    public String getFragmentName() {
        // Fully qualified name; getCanonicalName returns null for anonymous or local subclasses.
        return this.getClass().getCanonicalName();
    }

    /**
     * The tag the screen is added under, one per screen class, so a screen can be found again.
     */
    public String getScreenTag() {
        return getClass().getName();
    }
}
