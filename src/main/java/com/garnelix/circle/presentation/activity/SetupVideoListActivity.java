/*
 * Shows setup help videos in one fragment container, opening either the video named in the launch
 * intent or a list for the user to pick from. Picking a video puts a factory-built fragment in the
 * container, and it goes on the back stack only when something is already shown, so Back returns
 * to the list or finishes with RESULT_OK. A video fragment reports a load failure through
 * showErrorOrFinish, which pops the fragment and then either finishes with result code 999 and the
 * video id, or shows an error dialog. Static helpers let callers build the launch intent and
 * rebuild that error dialog from a result intent.
 */
package com.garnelix.circle.presentation.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.vo.SetupVideo;
import com.garnelix.circle.data.core.vo.SetupVideoMapper;
import com.garnelix.circle.data.network.accessory.SetupService.CircleType;

import app.di.ActivityListener;

import app.setup.SetupVideoListFragment;

import app.util.ActivityCallbackAdapter;
import app.util.DialogUtils;

import app.video.SetupVideoFragmentFactory;

import ui.error.ErrorNavigator;

import logging.Logger2;

public class SetupVideoListActivity extends BaseActivity implements SetupVideoListFragment.VideoListListener, ActivityListener {

    /**
     * Every touch is offered first to the fragment in the container if it implements this
     * interface; returning true consumes the event and skips normal dispatch.
     */
    public interface TouchHandler{
        boolean handleTouch(MotionEvent event);
    }

    /**
     * Static so that the static getVideoIntent and onCreate share it: one maps a SetupVideo into
     * the "video item" extra, and the other maps that extra back.
     */
    static SetupVideoMapper videoMapper = new SetupVideoMapper();
    /**
     * Builds the fragment for a selected video in onVideoSelected.
     */
    SetupVideoFragmentFactory fragmentFactory;

    /**
     * Holds the error dialog while it is shown; onDialogDismissed clears it so a later error can
     * open a new one.
     */
    private AlertDialog errorDialog;

    public static Intent getVideoIntent(Context context, CircleType circleType)
    {
        // The mapping runs before the null check, so the mapper receives circleType even when it
        // is null; if either value is null, the caller gets a plain intent that opens the list.
        SetupVideo video = videoMapper.map(circleType);
        if(circleType == null || video == null ) {
            Logger2.forTag("SetupVideoListActivity").debug("getVideoIntent: %s", circleType);
            return newIntent(context);
        } else {
            Intent newIntent = new Intent(context, SetupVideoListActivity.class);
            newIntent.putExtra("video item", videoMapper.map(video));
            // Intents made here ask showErrorOrFinish to finish with a result instead of showing
            // the error dialog.
            newIntent.putExtra("close on error", true);
            return newIntent;
        }
    }

    /**
     * The id put here is read back by getVideoId and createErrorDialogForIntent.
     */
    private static Intent createResultIntent(String videoId) {
        Intent result = new Intent();
        result.putExtra("arg result intent video id", videoId);
        return result;
    }

    @Override
    public void onBackPressed2()
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onVideoSelected(SetupVideo item)
    {
        // The factory gets two callbacks: showErrorOrFinish for a failure carrying the video id,
        // and popBackStack to go back one step. Both do nothing unless the activity is resumed.
        Fragment newFragment = fragmentFactory.createFragment(this, item, this::showErrorOrFinish, this::popBackStack);
        showFragment(newFragment, newFragment.getClass().getCanonicalName());
    }

    @Override
    public void onBackPressed()
    {
        // popBackStackImmediate returns false when the back stack is empty, which includes the
        // first fragment, since showFragment never stacks it; Back then finishes with RESULT_OK.
        if(!getFragmentManager().popBackStackImmediate()) {
            onBackPressed2();
        }
    }

    void showErrorOrFinish(String id)
    {
        // Ignored while the activity is not resumed.
        if(!resumed) return;

        // Removes the failed video fragment before deciding what to show. This step runs even when
        // a dialog is already up or the activity is finishing.
        getFragmentManager().popBackStackImmediate();

        // A second error is dropped while a dialog is still showing, and nothing is shown on an
        // activity that is finishing or destroyed.
        if(errorDialog != null && errorDialog.isShowing() || isFinishing() || isDestroyed())
            return;

        if( getIntent().getBooleanExtra("close on error", false)) {

            // Result code 999 with the video id lets the caller show the same dialog through
            // createErrorDialogForIntent.
            setResult(999, createResultIntent(id));
            finish();

        } else {
            errorDialog = createErrorDialog(this, id);
            errorDialog.setOnDismissListener(di -> onDialogDismissed(di));
            DialogUtils.showDialogSafely(errorDialog, new ActivityCallbackAdapter(this));
        }
    }

    void popBackStack()
    {
        if(!resumed) return;
        getFragmentManager().popBackStackImmediate();
    }

    Fragment getCurrentFragment()
    {
        return getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void showFragment(Fragment fragment, String tag)
    {
        // If the container is empty, this fragment is the root and is not added to the back stack,
        // so Back from it finishes the activity.
        boolean top = getCurrentFragment() != null;

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(R.id.fragment_container, fragment, tag);
        if(top) {
            transaction.addToBackStack(tag);
        }

        // Allowing state loss lets a video selection commit even after the state has been saved;
        // that transaction may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Fragment current = getFragmentManager().findFragmentById(R.id.fragment_container);
        if(current instanceof TouchHandler && ((TouchHandler) current).handleTouch(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_video_list);

        // The system is taking care of the state of the fragments
        if(savedInstanceState != null) return;

        // Try and instantly show the video
        SetupVideo video = videoMapper.map(getIntent().getStringExtra("video item"));
        if(video == null) {
            // Fall back to the list of videos so the user can select one manually
            SetupVideoListFragment listFragment = SetupVideoListFragment.newInstance();
            showFragment(listFragment, listFragment.getClass().getCanonicalName());
        } else {
            onVideoSelected(video);
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so the slide animation replaces the default exit transition
        // for every finish path.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static Intent newIntent(Context context)
    {
        return new Intent(context, SetupVideoListActivity.class);
    }

    public static AlertDialog createErrorDialogForIntent(Context context, Intent intent) {
        return createErrorDialog(context, getVideoId(intent));
    }

    public static AlertDialog createErrorDialog(Context context, String videoId)
    {
        // The positive button opens the video's URL through ErrorNavigator, and the negative
        // button has a no-op listener.
        return DialogUtils.showDialogResWithListeners(context, R.string.setup_videos_error_loading_title, R.string.setup_videos_error_loading_details,
                R.string.setup_videos_error_loading_browse, R.string.common_cancel,
                (dialog, which) -> openVideoUrl(videoId, context, dialog, which),
                (dialog, which) -> ignoreDialogClick(dialog, which));
    }

    public static String getVideoId(Intent intent)
    {
        return intent.getStringExtra("arg result intent video id");
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) { }

    private static void openVideoUrl(String videoId, Context context, DialogInterface dialog, int which) {
        ErrorNavigator.openUrl(context, SetupVideo.getUrl(videoId));
    }

    private void onDialogDismissed(DialogInterface dialog) {
        errorDialog = null;
    }
}
