package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.accessory.settings.EmptyDetailPresenter;
import app.util.DialogUtils;

import com.garnelix.circle.R;

import java.util.Calendar;

public class LegalFragment extends ViewModelFragment<EmptyDetailPresenter> implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        String url = null;
        switch (v.getId()) {
            case R.id.menu_tos:
                url = getString(R.string.LINK_TOS_URL);
                break;
            case R.id.menu_privacy_policy:
                url = getString(R.string.LINK_POLICY_URL);
                break;
            case R.id.menu_third_party_notices:
                url = getString(R.string.LINK_THIRD_PARTY_NOTICES_URL);
                break;
        }

        Intent launchToWebPage = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity confirms that some activity can handle the intent before startActivity
        // is called, since startActivity throws when none exists. In that case the URL text is
        // formatted into settings_no_browser_exist and shown in a dialog.
        boolean intentResolved = launchToWebPage.resolveActivity(getActivity().getPackageManager()) != null;
        if (intentResolved) {
            startActivity(launchToWebPage);
        } else {
            androidx.appcompat.app.AlertDialog alertDialog = DialogUtils.showInfoDialog(getActivity(), String.format(getString(R.string.settings_no_browser_exist), url));
            DialogUtils.showDialogSafely(alertDialog, loadingHelper);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.menu_tos).setOnClickListener(this);
        getView().findViewById(R.id.menu_privacy_policy).setOnClickListener(this);
        getView().findViewById(R.id.menu_third_party_notices).setOnClickListener(this);
        TextView copyrightText = getView().findViewById(R.id.tv_name);
        Calendar cal = Calendar.getInstance();
        copyrightText.setText(getString(R.string.logi_all_right_reserved, cal.get(Calendar.YEAR)));
    }

    /**
     * Creates the fragment without an arguments bundle.
     */
    public static LegalFragment newInstance() {
        return new LegalFragment();
    }

    public static String getFragmentTag() {
        return LegalFragment.class.getCanonicalName();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_legal;
    }

    @Override
    public int getTitleId() {
        return R.string.settings_legal;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
