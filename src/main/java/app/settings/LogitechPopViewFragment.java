/*
 * Reuses an existing settings layout and, once the view exists, replaces its title, description
 * and button label with this screen's own strings. Both buttons report clicks here, and onClick
 * routes them by view ID to the presenter's openBrownieApp or openSupportArticle.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.accessory.settings.SupportLinkNavigator;

import com.garnelix.circle.R;

public class LogitechPopViewFragment extends ViewModelFragment<SupportLinkNavigator> implements
    View.OnClickListener {

  public static LogitechPopViewFragment newInstance() {
    return new LogitechPopViewFragment();
  }

  public static String getTagName(){
    return LogitechPopViewFragment.class.getCanonicalName();
  }

  @Override
  public int getTitleId() {
    return R.string.settings_logitech_pop_view_header;
  }
  @Override
  public int getLayoutResId(){
    // Returns fragment_alexa_settings, the layout AlexaSettingsFragment also uses, so every view
    // ID looked up in onViewCreated must exist in it.
    return R.layout.fragment_alexa_settings;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView title = view.findViewById(com.facebook.stetho.R.id.title);
    title.setText(R.string.settings_logitech_pop_view_title);

    TextView description = view.findViewById(R.id.description);
    description.setText(R.string.settings_logitech_pop_view_description);

    Button buttonText = view.findViewById(R.id.open_btn_string);
    buttonText.setText(R.string.settings_logitech_pop_view_button);

    view.findViewById(R.id.btn_open_app).setOnClickListener(this);
    view.findViewById(R.id.btn_learn_more).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Any other view ID is ignored.
    switch (view.getId()) {
      case R.id.btn_open_app:
        getPresenter().openBrownieApp();
        break;
      case R.id.btn_learn_more:
        getPresenter().openSupportArticle();
        break;
    }
  }
}
