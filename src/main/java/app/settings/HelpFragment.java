/*
 * Help screen with three entries handled in one onClick. The first pushes the contact form in
 * place of fl_view_container and adds it to the back stack under ContactUsFragment.FRAGMENT_TAG.
 * The second opens the support page through AppLauncher.openWebUrl. The third shows a diagnostics
 * confirmation dialog, and confirming it shows DiagnosticsDialog through the activity's platform
 * FragmentManager. The diagnosticsDialog field holds the confirmation so onDestroyView can dismiss
 * it.
 */
package app.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.accessory.settings.EmptySettingsPresenter;
import app.battery.DiagnosticsDialog;
import app.di.ScreenFragment;
import app.util.AppLauncher;
import app.util.DialogUtils;

import com.garnelix.circle.R;

public class HelpFragment extends ViewModelFragment<EmptySettingsPresenter> implements View.OnClickListener, ScreenFragment {

    /**
     * Set when the confirmation is shown; cleared after confirming, or when it is dismissed in
     * onDestroyView.
     */
    androidx.appcompat.app.AlertDialog diagnosticsDialog;
    /**
     * Read from the CURRENT_ACCESSORY_ID argument. newInstance adds no such key, so the value is
     * empty unless the arguments are filled elsewhere, and that is the id ContactUsFragment then
     * submits.
     */
    private String accessoryId;

    public static HelpFragment newInstance() {
        Bundle args = new Bundle();

        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_us:
                ContactUsFragment contactUsFragment = ContactUsFragment.newInstance(accessoryId);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_view_container, contactUsFragment, ContactUsFragment.FRAGMENT_TAG)
                        .addToBackStack(ContactUsFragment.FRAGMENT_TAG).commit();
                break;
            case R.id.tv_support:
                Uri url = Uri.parse(getString(R.string.LINK_HELP_URL));
                AppLauncher.openWebUrl(getContext(), url, true);
                break;
            case R.id.tv_submit:
                diagnosticsDialog = DialogUtils.showDialogResWithTitle(getActivity(), R.string.diagnostic_dialog_title, R.string.diagnostic_dialog_msg,
                        R.string.diagnostic_dialog_ok, R.string.diagnostic_dialog_cancel, this::onDiagnosticsConfirmed);
                DialogUtils.showDialogSafely(diagnosticsDialog, loadingHelper);
                break;
        }
    }

    /**
     * Uses the activity's android.app FragmentManager, whose transaction type
     * DiagnosticsDialog.show receives here. It then drops the confirmation reference so that
     * onDestroyView does not act on it.
     */
    private void onDiagnosticsConfirmed(DialogInterface dialog, int which) {
        FragmentManager fm = getActivity().getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DiagnosticsDialog newFragment = new DiagnosticsDialog();
        newFragment.show(ft, "diagnosticsDialog");
        diagnosticsDialog = null;
    }


    /**
     * Dismisses a confirmation that is still showing before the view goes away, so it does not
     * outlive the screen.
     */
    @Override
    public void onDestroyView() {
        if (diagnosticsDialog != null && diagnosticsDialog.isShowing()) {
            diagnosticsDialog.dismiss();
            diagnosticsDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        accessoryId = bundle.getString("CURRENT_ACCESSORY_ID", "");
        // Listeners are attached only after the view exists; each of these ids matches a case in
        // onClick.
        getView().findViewById(R.id.tv_support).setOnClickListener(this);
        getView().findViewById(R.id.tv_submit).setOnClickListener(this);
        getView().findViewById(R.id.tv_contact_us).setOnClickListener(this);
    }

    public static String getFragmentTag() {
        return HelpFragment.class.getCanonicalName();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_help;
    }

    @Override
    public int getTitleId() {
        return R.string.settings_help_proper_case;
    }

}
