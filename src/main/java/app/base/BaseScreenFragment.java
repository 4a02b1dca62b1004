package app.base;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import app.settings.Capabilities;
import app.settings.ViewModelOwner;
import app.util.ActivityCallbackAdapter;
import app.viewmodel.AccessorySettingsViewModel;

public class BaseScreenFragment extends ViewModelFragment<AccessorySettingsViewModel> implements ViewModelOwner, Capabilities {

    public ActivityCallbackAdapter helper;

    /**
     * The same adapter as helper, under the names some screens read it by.
     */
    public ActivityCallbackAdapter dialogHolder, dialogTag;

    /**
     * Tells whether an accessibility service is on; set with helper.
     */
    protected AccessibilityManager accessibilityHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built after super.onAttach, so helper is null until the fragment is first attached.
        helper = new ActivityCallbackAdapter(getActivity());
        dialogHolder = dialogTag = helper;
        accessibilityHelper = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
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
