/*
 * Shows manual reset instructions for a camera, with the title, image and body text picked from
 * intent extras. Continue logs an analytics action chosen by comparing the shown title with the
 * timezone and wifi strings, then replaces this screen with re-setup. Cancel disables both
 * buttons, attaches a fresh AccessoryQuery model and this activity to the presenter and requests
 * the accessory configuration. The public showCancelDialog and dismissCancelDialog re-enable the
 * buttons, and the back button is ignored.
 */
package com.garnelix.circle.presentation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnelix.circle.R;

import analytics.Analytics2;
import app.event.AccessoryQuery;
import app.presenter.ManualResetPresenter;
import app.setup.ManualResetResourceMapper;
import app.util.DialogUtils;
import app.util.ViewUtils;

import reset.ResetType;

public class ManualResetInstructionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys written by createIntent and read in onCreate.
     */
    private static final String EXTRA_ACCESSORY_OFFLINE_FLAG = "ACCESSORY_IS_OFFLINE";
    private static final String EXTRA_ACCESSORY_ID = "ACCESSORY_ID";
    private static final String IS_COMET = "IS_COMET";
    private static final String EXTRA_TITLE = "TITLE";

    private Button cancelButton;
    private Button continueButton;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private TextView bulletView;

    /**
     * Created with the activity, but gets its model and view only when cancel is tapped; onDestroy
     * stops it either way.
     */
    private ManualResetPresenter presenter = new ManualResetPresenter();

    /**
     * Maps the comet flag to the image and body resource ids.
     */
    private ManualResetResourceMapper instructionsHelper = new ManualResetResourceMapper();

    // -------------------------------------------------------------------------------------------------
    // Lifecycle methods
    // -------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock the activity to portrait only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A missing offline flag means false, so the reset is not skipped.
        presenter.setSkipReset(getIntent().getBooleanExtra(EXTRA_ACCESSORY_OFFLINE_FLAG, false));
        presenter.setAccessoryId(getIntent().getStringExtra(EXTRA_ACCESSORY_ID));

        setContentView(R.layout.change_wifi_layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing or empty title keeps the layout's default text.
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        continueButton = (Button) findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);


        iconView = (ImageView) findViewById(R.id.icon);

        bulletView = (TextView) findViewById(R.id.bullet_content);

        boolean isComet = getIntent().getBooleanExtra(IS_COMET, false);

        // The comet flag picks both the image and the body text, and also hides the extra message
        // view below.
        iconView.setImageDrawable(getResources().getDrawable(instructionsHelper.getManualResetImageResId(isComet)));
        bulletView.setText(getResources().getString(instructionsHelper.getManualResetBodyResId(isComet)));

        ScrollView scrollView = (ScrollView) findViewById(R.id.instructions_scroll_view);
        messageView = (TextView) findViewById(R.id.tv_message);
        messageView.setVisibility(isComet ? View.GONE : View.VISIBLE);
        // The top and bottom shadow views track the scroll position of the instructions.
        ViewUtils.addScrollListeners(scrollView,
                findViewById(R.id.instructions_scroll_view_top_shadow),
                findViewById(R.id.instructions_scroll_view_bottom_shadow));

    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the superclass destroy.
        presenter.stop();

        super.onDestroy();
    }

    /**
     * Deliberately empty with no super call, so back does nothing and the user must leave through
     * cancel or continue.
     */
    @Override
    public void onBackPressed() {
    }

    // -------------------------------------------------------------------------------------------------
    // Setup mode
    // -------------------------------------------------------------------------------------------------

    private void setButtonsEnabled(boolean enabled){
        // Both buttons change together; they are disabled while the cancel request runs.
        cancelButton.setEnabled(enabled);
        continueButton.setEnabled(enabled);
    }

    // -------------------------------------------------------------------------------------------------
    // Click listeners
    // -------------------------------------------------------------------------------------------------

    /**
     * Handles the cancel and continue button clicks.
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.button_cancel:
                onCancelClicked();
                break;
            case R.id.continue_button:
                // The title came from the same string resources in createIntent, so a match tells
                // the reset type; the manual reset title matches neither and logs nothing.
                if(titleView.getText().equals(getString(R.string.change_timezone_screen_msg))){
                    Analytics2.trackAction("circle.action.camera.setting.timezone.phase1.continue");
                }else if(titleView.getText().equals(getString(R.string.change_wifi_screen_msg))){
                    Analytics2.trackAction("circle.action.camera.setting.wifi.phase1.continue");
                }
                openSetupScreen();
                break;
        }
    }

    private void onCancelClicked() {

        // Disables the buttons first, then follows this order: set the model, attach, start2, then
        // send the config request.
        setButtonsEnabled(false);

        // Instantiate a new model and attach to presenter
        AccessoryQuery model = new AccessoryQuery(this);
        presenter.setModel(model);

        // Attach activity as view
        presenter.attach(this, this);
        presenter.start2();

        // Execute config request
        presenter.requestAccessoryConfig();

    }

    // -------------------------------------------------------------------------------------------------
    // Nagivation
    // -------------------------------------------------------------------------------------------------

    public static Intent createIntent(Context context, ResetType resetType, String accessoryId, boolean isCometModel, boolean isTotallyOffline) {

        // The title is resolved to text here, so the activity only needs a string and never sees
        // the ResetType.
        Intent intent = new Intent(context, ManualResetInstructionsActivity.class);
        intent.putExtra(EXTRA_ACCESSORY_OFFLINE_FLAG, isTotallyOffline);
        intent.putExtra(EXTRA_ACCESSORY_ID, accessoryId);
        intent.putExtra(IS_COMET, isCometModel);
        intent.putExtra(EXTRA_TITLE, getResetTitle(context, resetType));
        return intent;
    }

    /**
     * MANUAL_RESET and every other type share the manual reset title.
     */
    private static String getResetTitle(Context context, ResetType resetType){
        String title;
        switch (resetType){
            case CHANGE_TIMEZONE:
                title = context.getString(R.string.change_timezone_screen_msg);
                break;
            case CHANGE_WIFI:
                title = context.getString(R.string.change_wifi_screen_msg);
                break;
            case MANUAL_RESET:
                title = context.getString(R.string.live_remove_camera_manual_reset_title);
                break;
            default:
                title = context.getString(R.string.live_remove_camera_manual_reset_title);
        }

        return title;
    }

    /**
     * Finishing means going back from setup does not return to these instructions.
     */
    private void openSetupScreen() {
        Intent intent = SetupActivity.createReSetupIntent(this);
        startActivity(intent);
        finish();
    }

    /**
     * Re-enables the buttons and then closes the screen.
     */
    public void dismissCancelDialog() {
        setButtonsEnabled(true);
        finish();
    }

    /**
     * Re-enables the buttons before showing the two-button dialog: the positive ("add") choice
     * opens setup, and the negative one closes this screen.
     */
    public void showCancelDialog() {
        setButtonsEnabled(true);

        DialogUtils.showDialogWithTwoButtons(ManualResetInstructionsActivity.this,
                getString(R.string.change_wifi_screen_cancel_dialog_title),
                getString(R.string.change_wifi_screen_cancel_dialog_msg),
                getString(R.string.change_wifi_screen_cancel_dialog_add),
                getString(R.string.change_wifi_screen_cancel_dialog_close),
                new DialogUtils.PositiveButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSetupScreen();
                    }
                }, new DialogUtils.NegativeButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissCancelDialog();
                    }
                }
        ).show();
    }
}
