/*
 * Smart home integrations menu with four entries dispatched in onClick. Three entries create a
 * sub-page fragment, pass it to the SettingsSubRouter presenter through openSubPageForSupport,
 * openSubPageForAccessory or openSubPageForSetting respectively, and then replace
 * fl_view_container with it. That transaction is added to the back stack under the page's tag. The
 * fourth entry only shows an information dialog, held in warningDialog until its positive button
 * is pressed.
 */
package app.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.accessory.settings.SettingsSubRouter;
import app.util.DialogUtils;

import com.garnelix.circle.R;

public class SmartHomeIntegrationsFragment extends ViewModelFragment<SettingsSubRouter> implements View.OnClickListener {

    /**
     * Non-null while the warning dialog from the fourth entry is shown; the positive button's
     * listener resets it.
     */
    private androidx.appcompat.app.AlertDialog warningDialog;

    public static SmartHomeIntegrationsFragment newInstance() {
        Bundle args = new Bundle();

        SmartHomeIntegrationsFragment fragment = new SmartHomeIntegrationsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Each navigation case notifies the presenter before committing. The same tag string names
        // both the fragment and its back stack entry, and commit schedules the transaction rather
        // than running it at once.
        switch (v.getId()) {
            case R.id.mi_logitech_pop_smart_button:
                LogitechPopViewFragment popViewFragment = LogitechPopViewFragment.newInstance();
                getPresenter().openSubPageForSupport(popViewFragment);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_view_container, popViewFragment, LogitechPopViewFragment.getTagName())
                        .addToBackStack(popViewFragment.getTagName()).commit();
                break;
            case R.id.mi_alexa:
                AlexaSettingsFragment fragment = AlexaSettingsFragment.newInstance();
                getPresenter().openSubPageForAccessory(fragment);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_view_container, fragment, AlexaSettingsFragment.getTagName())
                        .addToBackStack(fragment.getTagName()).commit();
                break;
            case R.id.mi_google_home:
                GoogleAssistantSettingsFragment googlefragment = GoogleAssistantSettingsFragment.newInstance();
                getPresenter().openSubPageForSetting(googlefragment);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_view_container, googlefragment, GoogleAssistantSettingsFragment.getFragmentTag())
                        .addToBackStack(googlefragment.getFragmentTag()).commit();
                break;
            case R.id.mi_apple_homekit:
                warningDialog = DialogUtils.showMessageDialogWithPositive(getContext(), getResources().getString(R.string.smart_home_integrations_warning_title),
                        getResources().getString(R.string.smart_home_integrations_warning_message), R.string.email_ok_button,
                        new DialogUtils.PositiveButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener only clears the field; no navigation follows the
                                // warning.
                                SmartHomeIntegrationsFragment.this.warningDialog = null;
                            }
                        });
                // loadingHelper is not declared in this class; it comes from the superclass.
                DialogUtils.showDialogSafely(warningDialog, loadingHelper);
                break;
            default:
                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each id registered below matches a case in onClick; any other id would reach the empty
        // default.
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.mi_apple_homekit).setOnClickListener(this);
        getView().findViewById(R.id.mi_logitech_pop_smart_button).setOnClickListener(this);
        getView().findViewById(R.id.mi_alexa).setOnClickListener(this);
        getView().findViewById(R.id.mi_google_home).setOnClickListener(this);
    }

    public static String getFragmentTag() {
        return SmartHomeIntegrationsFragment.class.getCanonicalName();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_smart_home_integrations;
    }

    @Override
    public int getTitleId() {
        return R.string.smart_home_integrations_title;
    }
}
