/*
 * Product details screen with two version rows and entries for technical details and "what's new".
 * On first creation the rows' descriptions come from the presenter. After recreation they come
 * from the saved state, which onSaveInstanceState writes while both rows exist. Tapping technical
 * details swaps in a TechnicalDetailsFragment on the back stack.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.battery.WhatsNewDialogFragment;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.settings.MenuItem;

import app.accessory.settings.CameraSettingsPresenter;

public class ProductDetailsFragment extends ViewModelFragment<CameraSettingsPresenter> implements View.OnClickListener {

    /**
     * Package-private view references, filled in onViewCreated and cleared in onDestroyView.
     */
    MenuItem appVersionItem;
    MenuItem serviceVersionItem;

    TechnicalDetailsFragment techDetailsFragment;

    public void showWhatsNew() {
        WhatsNewDialogFragment dialog = WhatsNewDialogFragment.newInstance();
        // Needs an attached activity, because it uses the activity's support fragment manager.
        dialog.show(getActivity().getSupportFragmentManager(), "whatsNewDialogFragment");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replaces the content of fl_view_container and adds a back-stack entry named by the
            // fragment's tag, so Back returns to this screen.
            case R.id.menu_tech_details:
                techDetailsFragment = TechnicalDetailsFragment.newInstance();
                String typeName = techDetailsFragment.getFragmentTag();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl_view_container, techDetailsFragment, typeName)
                        .addToBackStack(typeName)
                        .commit();
                break;

            case R.id.menu_whats_new:
                // The "what's new" row asks the presenter to refresh settings; it does not call
                // showWhatsNew. Clicks on other ids are ignored.
                getPresenter().refreshSettings();
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_product_details;
    }

    @Override
    public int getTitleId() {
        return R.string.settings_product_details;
    }

    @Override
    public void onDestroyView() {
        // Once these are null, onSaveInstanceState skips writing the descriptions.
        appVersionItem = null;
        serviceVersionItem = null;
        techDetailsFragment = null;

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones read in onViewCreated; if either row is missing, neither
        // value is saved.
        if (appVersionItem != null && serviceVersionItem != null) {
            outState.putString("app version", appVersionItem.getDescription());
            outState.putString("service version", serviceVersionItem.getDescription());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getView().findViewById(R.id.menu_tech_details).setOnClickListener(this);
        getView().findViewById(R.id.menu_whats_new).setOnClickListener(this);

        // On first creation the service row shows getSerialNumber and the app row shows
        // getAccessoryName.
        String serviceVersion = savedInstanceState == null
                ? getPresenter().getSerialNumber()
                : savedInstanceState.getString("service version");

        String appVersion = savedInstanceState == null
                ? getPresenter().getAccessoryName()
                : savedInstanceState.getString("app version");

        serviceVersionItem = getView().findViewById(R.id.menu_service_version);
        appVersionItem = getView().findViewById(R.id.menu_app_version);

        serviceVersionItem.setDescription(serviceVersion);
        appVersionItem.setDescription(appVersion);

        if (savedInstanceState != null) {
            // On recreation, the reference is looked up again by tag in the child fragment
            // manager.
            techDetailsFragment = (TechnicalDetailsFragment) getChildFragmentManager().findFragmentByTag(TechnicalDetailsFragment.getTagName());
        }
    }

    public static ProductDetailsFragment newInstance() {
        return new ProductDetailsFragment();
    }

    public static String getFragmentName() {
        return ProductDetailsFragment.class.getCanonicalName();
    }
}
