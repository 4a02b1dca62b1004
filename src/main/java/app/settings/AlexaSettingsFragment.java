/*
 * Concrete screen that fills its base class's hooks with a fixed app package, a fixed web address,
 * its title string and its layout.
 */
package app.settings;

import android.os.Bundle;

import com.garnelix.circle.R;

public class AlexaSettingsFragment extends AlexaBaseFragment {

  public static AlexaSettingsFragment newInstance() {
    // An empty argument Bundle is attached, so getArguments() is non-null on the new fragment.
    Bundle args = new Bundle();
    AlexaSettingsFragment fragment = new AlexaSettingsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public static String getTagName(){
    return AlexaSettingsFragment.class.getCanonicalName();
  }

  @Override
  public String getAppPackage() {
    return "com.amazon.dee.app";
  }

  @Override
  public String getWebUrl() {
    return "https://alexa.amazon.com";
  }

  @Override
  public int getTitleId() {
    return R.string.settings_alexa_view_header;
  }
  @Override
  public int getLayoutResId(){
    return R.layout.fragment_alexa_settings;
  }
}
