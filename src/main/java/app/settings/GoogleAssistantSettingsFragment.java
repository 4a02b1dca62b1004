/*
 * Integration settings screen that fills the base class's hooks with fixed values: its layout, its
 * title string, an app package name and a web URL. newInstance attaches an empty arguments bundle.
 * getFragmentTag returns the canonical class name, which SmartHomeIntegrationsFragment uses as
 * both the transaction tag and the back stack name.
 */
package app.settings;

import android.os.Bundle;

import com.garnelix.circle.R;

public class GoogleAssistantSettingsFragment extends AlexaBaseFragment {
    public static GoogleAssistantSettingsFragment newInstance() {
        Bundle args = new Bundle();

        GoogleAssistantSettingsFragment fragment = new GoogleAssistantSettingsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static String getFragmentTag() {
        return GoogleAssistantSettingsFragment.class.getCanonicalName();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_google_assistant_settings;
    }

    @Override
    public String getAppPackage() {
        return "com.google.android.apps.googleassistant";
    }

    @Override
    public String getWebUrl() {
        return "https://assistant.google.com";
    }

    @Override
    public int getTitleId() {
        return R.string.smart_home_integrations_google_home;
    }
}
