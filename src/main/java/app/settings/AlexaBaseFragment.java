/*
 * Base screen with two buttons: once the view is created, both report clicks to this fragment, and
 * onClick routes them by view ID to the presenter's openAppSettings or openUrl. Subclasses supply
 * the app package name and web address through the two abstract getters.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import com.garnelix.circle.R;

import app.accessory.settings.SettingsNavigator;
import app.event.SettingsQuery;
import app.presenter.BasePresenter;

public abstract class AlexaBaseFragment<P extends BasePresenter<AlexaBaseFragment, SettingsQuery>>
    extends ViewModelFragment<SettingsNavigator> implements View.OnClickListener {

  public abstract String getAppPackage();

  public abstract String getWebUrl();

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.btn_open_app).setOnClickListener(this);
    view.findViewById(R.id.btn_learn_more).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Clicks from any other view ID fall through the switch and do nothing.
    switch (view.getId()) {
      case R.id.btn_open_app:
        getPresenter().openAppSettings();
        break;
      case R.id.btn_learn_more:
        getPresenter().openUrl();
        break;
    }
  }
}
