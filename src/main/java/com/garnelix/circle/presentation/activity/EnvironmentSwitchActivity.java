/*
 * Shows a non-cancelable dialog on each resume that lets the user pick production, staging or
 * debug, preselecting the stored environment mode. The picked row index lives in selectedIndex,
 * which the single-choice listener updates and the positive button reads. The positive button logs
 * the account out, writes the chosen mode back to preferences and then passes this activity to
 * presenter.handle. If the stored mode is empty, no dialog is shown.
 */
package com.garnelix.circle.presentation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.RestAdapterFactory.EnvironmentMode;

import analytics.Analytics2;
import app.di.ActivityListener;
import app.core.RealmErrorHandler;
import app.util.DialogUtils;

/**
 * Activity to switch between server environments; switching logs out the user.
 */
public class EnvironmentSwitchActivity extends BaseActivity implements ActivityListener
{
    /**
     * Index into the modes array, where 0 is production, 1 is staging and 2 is debug; the
     * preselection, the choice listener and the positive button all share it.
     */
    private int selectedIndex = 0;

    RealmErrorHandler presenter;

    public void showEnvironmentDialog()
    {
        Analytics2.trackState("Environment Selection");
        //Get the stored environment mode from preferences
        final ApplicationPreferences preferences = CircleClientApplication.getInstance().getPreferences();
        String hostname = preferences.getEnvironmentMode();
        // An empty stored mode ends here, without a dialog.
        if (hostname.isEmpty())
        {
            return;
        }

        // The order of this array fixes the index mapping that both switch statements rely on.
        String[] modes = {EnvironmentMode.PRODUCTION.getValue(), EnvironmentMode.STAGING.getValue(), EnvironmentMode.DEBUG.getValue()};
        EnvironmentMode environmentSelected = EnvironmentMode.getModeName(hostname);
        // Maps the stored string back to a mode; for example, a stored staging value sets
        // selectedIndex to 1, so the second row starts checked.
        switch (environmentSelected)
        {
            case PRODUCTION:
                selectedIndex = 0;
                break;
            case STAGING:
                selectedIndex = 1;
                break;
            case DEBUG:
                selectedIndex = 2;
                break;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(getString(R.string.environment_select));
        // Not cancelable, so back presses and outside touches do not dismiss the dialog; it closes
        // through the positive button.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.environment_continue, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Logs out first, then stores the mode for the picked row; any index other than 1
                // or 2 falls back to production.
                CircleClientApplication.getInstance().getAccountManager().logout();
                switch (selectedIndex)
                {
                    case 1:
                        preferences.setEnvironmentMode(EnvironmentMode.STAGING.getValue());
                        break;
                    case 2:
                        preferences.setEnvironmentMode(EnvironmentMode.DEBUG.getValue());
                        break;
                    default:
                        preferences.setEnvironmentMode(EnvironmentMode.PRODUCTION.getValue());
                }
                presenter.handle(EnvironmentSwitchActivity.this);

            }

        });
        builder.setSingleChoiceItems(modes, selectedIndex, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only records the row; nothing is saved until the positive button is pressed.
                selectedIndex = which;
            }

        });
        builder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Keeps the last highlighted row view so its background can be reset when another row
            // is selected.
            View previous = null;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                //Clear the previous selection
                if (previous != null)
                {
                    previous.setBackgroundColor(getResources().getColor(R.color.krypto_background));
                }
                //Make this item look selected
                view.setBackgroundColor(getResources().getColor(R.color.krypto_background_translucid_white));
                previous = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }

        });

        final AlertDialog environmentDialog = DialogUtils.createStyledDialog(builder, this);
        DialogUtils.showDialogSafely(environmentDialog, dialogHelper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_switch);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to this activity shows the dialog again with the mode
        // stored at that time.
        showEnvironmentDialog();
    }
}
