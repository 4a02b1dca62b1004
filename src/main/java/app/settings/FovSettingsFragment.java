/*
 * A field-of-view settings screen for one accessory. It shows the camera frame cropped to the
 * chosen FOV inside a box sized for the 180 degree view, with four shade views filling the
 * margins. The user picks a FOV from a single-choice dialog, and the choice is sent to the view
 * model as a configuration action. onCreate builds the observers, onViewCreated binds the views,
 * and onActivityCreated starts the frame loader, observes action and accessory results, and fills
 * in the options. Completed accessory lists and action results reload the frame and re-read the
 * configuration. onImageLoaded draws the bitmap, and updateControls dims or re-enables the
 * controls.
 */
package app.settings;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.PtzPosition;
import com.garnelix.circle.domain.model.accessory.FieldOfView;
import com.garnelix.circle.presentation.widget.settings.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.accessory.settings.AccessoryFrameLoader;
import app.accessory.settings.CometAlertChecker;
import app.accessory.ui.ConfigurationEntry;
import app.base.BaseScreenFragment;
import app.di.ActivityListener;
import app.util.DialogUtils;
import app.viewmodel.AccessorySettingsViewModel;

public class FovSettingsFragment extends AccessoryArgsFragment
        implements View.OnClickListener, ActivityListener, TitledFragment {

    /**
     * Frame loader returned by getController; the refresh listener checks it for null before use.
     */
    AccessoryFrameLoader settingsController;

    private FieldOfView currentFov;

    private ImageView frameImage;
    private ImageView edgesImage;
    private TextView descriptionText;
    private View frameLayout;

    private View leftShade;
    private View topShade;
    private View rightShade;
    private View bottomShade;

    private ProgressBar progressBar;
    private MenuItem fovItem;

    /**
     * Options in dialog order; list indexes are the dialog's item indexes. The list must be filled
     * before a FovDialogListener is built, because that listener sizes its array from it.
     */
    private List<FieldOfView> fovOptions;

    NonNullObserver<ActionResult> actionObserver;
    private NonNullObserver<LiveDataResult<List<Accessory>>> accessoriesObserver;

    private View refreshButton;
    private View linkButton;

    /**
     * A pixel width and height applied directly to layout params.
     */
    private class ImageSize {
        int width;
        int height;

        public ImageSize(int w, int h) {
            width = w;
            height = h;
        }
    }

    /**
     * Editing the LayoutParams object alone does not re-measure the view; requestLayout schedules
     * a new layout pass.
     */
    private void setViewWidth(int width, View ... views){
        for (View view :views){
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            view.requestLayout();
        }

    }

    private void applyImageSize(View v, ImageSize imageSize) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = imageSize.width;
        lp.height = imageSize.height;
        v.requestLayout();
    }

    private void setViewHeight(int height, View ... views){
        for (View view :views){
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = height;
            view.requestLayout();
        }

    }

    private void showFovDescription(FieldOfView fov) {
        // Only these three values change the text. For any other FOV the previous description and
        // link visibility remain. The mount link is hidden for the 180 degree view.
        if (fov == FieldOfView.WIDE) {
            descriptionText.setText( getResources().getString(R.string.settings_accessory_fov_degree_130_description));
            linkButton.setVisibility(View.VISIBLE);
        }
        else if (fov == FieldOfView.ULTRA) {
            descriptionText.setText(getResources().getString(R.string.settings_accessory_fov_degree_150_description));
            linkButton.setVisibility(View.VISIBLE);
        }
        else if (fov == FieldOfView.MAX_180) {
            descriptionText.setText(getResources().getString(R.string.settings_accessory_fov_degree_180_description));
            linkButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves option descriptions once, when built. selectedIndex tracks the radio choice until
     * OK is pressed, so currentFov is changed only through onFovSelected.
     */
    private class FovDialogListener implements View.OnClickListener {
        private String[] descriptions = new String[fovOptions.size()];

        private int selectedIndex;

        FovDialogListener() {
            for(int i = 0; i < descriptions.length; i++) {
                descriptions[i] = getResources().getString(fovOptions.get(i).getDescriptionResId());
            }
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setTitle(R.string.settings_accessory_fov_label);
            builder.setNegativeButton(getString(R.string.settings_accessory_dialog_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    selectedIndex = fovOptions.indexOf(currentFov);
                }
            });
            // If currentFov is not in the list, indexOf gives -1 and no item is preselected.
            builder.setSingleChoiceItems(descriptions, fovOptions.indexOf(currentFov), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedIndex = which;
                }
            });
            builder.setPositiveButton(getString(R.string.settings_accessory_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Pressing OK on the already active FOV sends nothing.
                    if (selectedIndex == fovOptions.indexOf(currentFov)) {
                        return;
                    }
                    // Nothing is sent if the fragment has left the resumed state while the dialog
                    // was open.
                    if(!isResumed()) {
                        return;
                    }
                    onFovSelected(getSelectedAccessory(), fovOptions.get(selectedIndex));
                }
            });

            // Reset on every open, because closing the dialog with back or an outside tap skips
            // the cancel listener and would otherwise leave a stale choice.
            selectedIndex = fovOptions.indexOf(currentFov);
            DialogUtils.showDialogSafely(DialogUtils.createStyledDialog(builder, getContext()), dialogHolder);
        }
    }

    /**
     * Both max sizes come from the 180 degree PTZ rectangle, in PTZ units, and define the full
     * frame.
     */
    private int getMaxFrameHeight() {
        PtzPosition position = FieldOfView.MAX_180.getPtzPosition();
        return position.height - position.y;
    }

    private int getMaxFrameWidth() {
        PtzPosition position = FieldOfView.MAX_180.getPtzPosition();
        return position.width - position.x;
    }

    /**
     * PTZ units per pixel of the on-screen frame. For example, a max width of 1920 and a frame
     * image width of 480 px give 4.0.
     */
    private float getScaleFactor() {
        return ((float)getMaxFrameWidth()) / ((float)getFrameImageWidth());
    }

    private int getScaledFrameHeight() {
        // With a factor of 4.0, a max height of 1080 gives a 270 px frame box.
        return (int) (getMaxFrameHeight() / getScaleFactor());
    }

    private int getFrameImageWidth() {
        return getResources().getDimensionPixelSize(R.dimen.settings_fov_image_h_180);
    }

    // Size of the given field of view's area, scaled relative to the full 180 degree frame
    private ImageSize calculateImageSize(FieldOfView fov) {
        float factor = getScaleFactor();

        // Borders are the FOV's offset from the 180 degree origin, subtracted on both sides, so
        // the area is treated as centered. Example: factor 4.0, max 1920x1080, offset x 240 and y
        // 135 gives w = (1920-480)/4 = 360 and h = (int) 202.5 = 202.
        int borderX = fov.getPtzPosition().x - FieldOfView.MAX_180.getPtzPosition().x;
        int borderY = fov.getPtzPosition().y - FieldOfView.MAX_180.getPtzPosition().y;
        int w = (int) ((getMaxFrameWidth() - 2 * borderX) / factor);
        int h = (int) ((getMaxFrameHeight() - 2 * borderY) / factor);

        return new ImageSize(w, h);
    }

    private void centerShades(ImageSize imageSize) {
        // Each shade takes half of the leftover space. Continuing the example, (480-360)/2 = 60 px
        // left and right and (270-202)/2 = 34 px top and bottom.
        int line_h = ( getFrameImageWidth() - imageSize.width) / 2;
        int line_v = ( getScaledFrameHeight() - imageSize.height) / 2;

        setViewWidth(line_h, leftShade, rightShade);
        setViewHeight(line_v, topShade, bottomShade);
    }

    private void updateControls(Accessory accessory){
        // Returns early when no accessory is available. Otherwise the controls count as loading
        // while a view model action for this id is pending or processing.
        if(accessory == null){
            return;
        }
        String accessoryId = accessory.accessoryId;
        boolean isLoading = getController().getState().isActionPending(accessoryId) ||
                getController().getState().isActionProcessing(accessoryId);

        updateLoadingState(getController().needsRefresh(accessory), isLoading);
    }

    private void onAccessoriesChanged(LiveDataResult<List<Accessory>> result) {
        // Only complete results act. The frame is loaded without forcing (false) and the controls
        // are dimmed. refreshAccessory then calls updateControls, which re-enables the controls at
        // once if nothing is pending.
        if (result.isComplete()) {
            AccessoryFrameLoader controller = getController();
            controller.loadFrame(getContext(), getAccessoryId(), false, this);
            disableControls();
            refreshAccessory();
        }
    }

    /**
     * Only the accessory id is handed in; the accessory itself is always looked up from the view
     * model.
     */
    public static FovSettingsFragment newInstance(String accessoryId) {
        FovSettingsFragment fragment = new FovSettingsFragment();
        fragment.setAccessoryId(accessoryId);
        return fragment;
    }

    private void applyAccessoryConfiguration(Accessory accessory) {
        // The FOV is read from the accessory rebuilt by the controller, using the software PTZ
        // settings and the firmware version. setFov is used, so the frame box and dialog listener
        // from setupFov are kept.
        Configuration config = getController().buildAccessory(accessory).configuration;
        FieldOfView fov = config.getSoftwarePtz().getFieldOfView(config.getFirmwareVersion());
        setFov(fov);
        getController().loadFrame(getContext(), getAccessoryId(), false, this);
        disableControls();
    }

    private void onFovSelected(Accessory accessory, FieldOfView fov) {
        CometAlertChecker cometAlertChecker = new CometAlertChecker();
        // The new FOV is sent only when the comet alert check passes and no refresh is needed;
        // otherwise the current FOV is redrawn. updateControls runs in both cases.
        if (cometAlertChecker.isCometAlertEnabled(accessory) && !getController().needsRefresh(accessory)) {
            applyFovToAccessory(accessory, fov);
            updateControls(accessory);
        }
        else {
            resetFov();
            updateControls(accessory);
        }
    }

    private void refreshAccessory() {
        Accessory accessory = getSelectedAccessory();
        initFovOptions(accessory);
        updateControls(accessory);
    }

    private void initFovOptions(Accessory accessory) {
        // Every FieldOfView value is offered, in enum order. The current FOV comes from the
        // accessory's own configuration, not from the controller.
        Configuration config = accessory.configuration;
        FieldOfView fov = config.getSoftwarePtz().getFieldOfView(config.getFirmwareVersion());
        ArrayList<FieldOfView> fovOptions = new ArrayList<>(Arrays.asList(FieldOfView.values()));
        setFovOptions(fovOptions);
        setupFov(fov);
    }

    private void onActionComplete() {
        Accessory accessory = getSelectedAccessory();
        applyAccessoryConfiguration(accessory);
        updateControls(accessory);
    }

    public int getLayoutId() {
          return R.layout.fragment_fov_settings;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final, so subclasses pick their layout through getLayoutId instead.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public int getTitleId() {
        return R.string.settings_accessory_fov_label;
    }

    public void setFovOptions(ArrayList<FieldOfView> options) {
        // Copies the elements into a new list, so later changes to the caller's list do not reach
        // the dialog.
        fovOptions = new ArrayList<>();
        for (FieldOfView fov : options) {
            fovOptions.add(fov);
        }
    }

    public void showFrameBitmap(Bitmap bitmap) {
        frameImage.setImageBitmap(bitmap);
        // The frame image is only resized once a bitmap arrives, using the current FOV's size.
        applyImageSize(frameImage, calculateImageSize(getCurrentFov()));
        frameImage.invalidate();
    }

    /**
     * Lighter than setupFov: it resizes only the edges image and the shades. The frame box, the
     * frame image and the dialog listener are left as they were.
     */
    public void setFov(FieldOfView fov) {
        currentFov = fov;
        fovItem.setDescription(fov.getDescriptionResId());
        showFovDescription(fov);

        ImageSize imageSize = calculateImageSize(getCurrentFov());
        applyImageSize(edgesImage, imageSize);

        centerShades(imageSize);
    }

    public void enableControls() {
        progressBar.setVisibility(View.GONE);
        fovItem.setEnabled(true);
        refreshButton.setOnClickListener(refreshClickListener);
        refreshButton.setAlpha(1.0f);
        descriptionText.setTextColor(getResources().getColor(R.color.krypto_text));
        ((TextView)linkButton).setTextColor(getResources().getColor(R.color.krypto_green_button_normal));
    }

    /**
     * Held in a field so that enableControls and disableControls can detach and reattach the same
     * instance. It passes true to force a new frame load.
     */
    private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AccessoryFrameLoader controller = settingsController;
            if (controller != null) {
                controller.loadFrame(getContext(), getAccessoryId(), true, FovSettingsFragment.this);
                disableControls();
            }
        }
    };

    public void disableControls() {
        progressBar.setVisibility(View.VISIBLE);
        fovItem.setEnabled(false);
        refreshButton.setOnClickListener(null);
        refreshButton.setAlpha(0.5f);
        descriptionText.setTextColor(getResources().getColor(R.color.krypto_text_light_gray));
        ((TextView)linkButton).setTextColor(getResources().getColor(R.color.krypto_green_button_pressed));
    }

    public void setupFov(FieldOfView fov) {
        // Full layout of the screen: it sizes the 180 degree frame box, sizes both images to the
        // FOV, and installs a new dialog listener built from the current fovOptions.
        currentFov = fov;

        fovItem.setDescription(fov.getDescriptionResId());
        showFovDescription(fov);

        applyImageSize(frameLayout, new ImageSize(getFrameImageWidth(), getScaledFrameHeight()));

        ImageSize imageSize = calculateImageSize(fov);
        applyImageSize(this.frameImage, imageSize);
        applyImageSize(this.edgesImage, imageSize);

        centerShades(imageSize);

        fovItem.setOnClickListener(new FovDialogListener());

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller is started before the observers attach, so any result delivered on attach
        // can already use it. Observers are tied to this fragment's lifecycle.
        getController().start(getContext());
        ((AccessorySettingsViewModel) getViewModel()).getActionResult().observe(this, actionObserver);
        ((AccessorySettingsViewModel) getViewModel()).getAccessoriesResult().observe(this, accessoriesObserver);
        refreshAccessory();
    }

    public void onResume() {
        super.onResume();
        // On every resume, stopAccessoryUpdates is called for this accessory and it is set as the
        // view model's status accessory.
        getViewModel().stopAccessoryUpdates(getAccessoryId());
        getViewModel().setStatusAccessory(getSelectedAccessory());
    }

    public void onDestroyView() {
        // The frame loader is stopped before the view is torn down, since it calls back into these
        // views.
        getController().stop();
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getView() and view refer to the same root here; all views are bound before
        // super.onViewCreated runs.
        frameImage = getView().findViewById(R.id.iv_frame);
        edgesImage = getView().findViewById(R.id.iv_edges);
        fovItem = view.findViewById(R.id.fov_item);
        descriptionText = getView().findViewById(R.id.tv_description);
        frameLayout = getView().findViewById(R.id.fl_frame);

        leftShade = getView().findViewById(R.id.v_left_shade);
        topShade = getView().findViewById(R.id.v_top_shade);
        rightShade = getView().findViewById(R.id.v_right_shade);
        bottomShade = getView().findViewById(R.id.v_bottom_shade);

        progressBar = getView().findViewById(R.id.pb_image_update);

        linkButton = getView().findViewById(R.id.link_button);
        linkButton.setOnClickListener(this);
        refreshButton = getView().findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(refreshClickListener);

        super.onViewCreated(view, savedInstanceState);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.link_button) {
            // The link to the mount screen only works while the FOV item is enabled. The mount
            // screen replaces the container and is added to the back stack under its own tag.
            if (fovItem.isEnabled()) {
                Accessory accessory = getSelectedAccessory();
                Configuration configuration = accessory.configuration;
                BaseScreenFragment fragment = AccessoryMountFragment.create(configuration.isWiredMount(), getAccessoryId());
                String tag = fragment.getScreenTag();
                getFragmentManager().beginTransaction().replace(R.id.fl_view_container, fragment, tag).addToBackStack(tag).commit();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are built once per fragment instance and then attached in onActivityCreated.
        actionObserver = (actionResult) -> this.onActionResult(actionResult);
        accessoriesObserver = (result) -> this.onAccessoriesChanged(result);
    }

    public void onImageLoaded(String accessoryId, Bitmap bitmap) {
        // Frames for any other accessory id, or a null id, are ignored.
        if(accessoryId == null || !accessoryId.equals(getAccessoryId())) {
            return;
        }
        showFrameBitmap(bitmap);
        updateControls(getSelectedAccessory());
    }

    public void applyFovToAccessory(Accessory accessory, FieldOfView fov) {
        // The FOV is wrapped as a configuration entry for the view model. Its outcome arrives
        // later through actionObserver.
        ConfigurationEntry fovEntryValue = ConfigurationEntry.fieldOfView(fov);
        getViewModel().setAction(accessory, fovEntryValue);
    }

    // While a refresh or a pending action is in progress the controls stay dimmed without the progress bar
    public void updateLoadingState(boolean needsRefresh, boolean setActionIsProcessed) {
        // Here showSpinner drives the dimming. The only spinner turned on is the FOV item's, and
        // only when an action is processing. Example: needsRefresh true and processing false
        // detach refresh, leave fovItem's enabled state untouched and set the frame to half alpha.
        boolean showSpinner = needsRefresh || setActionIsProcessed;
        if(showSpinner) {
            progressBar.setVisibility(View.GONE);
            refreshButton.setOnClickListener(null);
            refreshButton.setAlpha(0.5f);
            descriptionText.setTextColor(getResources().getColor(R.color.krypto_text_light_gray));
            ((TextView)linkButton).setTextColor(getResources().getColor(R.color.krypto_green_button_pressed));
        } else {
            enableControls();
        }
        fovItem.setItemState(needsRefresh, setActionIsProcessed);
        fovItem.setSpinnerEnabled(setActionIsProcessed);
        frameImage.setAlpha(showSpinner ? 0.5f : 1.0f);
    }

    public static String getFragmentTag() {
        return FovSettingsFragment.class.getCanonicalName();
    }

    protected AccessoryFrameLoader getController() {
        return this.settingsController;
    }

    public void resetFov() {
        // The dialog never changes currentFov, so after a rejected choice this redraws the FOV
        // that is still active.
        setFov(currentFov);
    }

    public FieldOfView getCurrentFov() {
        return currentFov;
    }

    private Accessory getSelectedAccessory() {
        return getViewModel().getAccessory(getAccessoryId());
    }

    private void onActionResult(ActionResult result) {
        // Any action result, whatever it contains, re-reads the configuration and reloads the
        // frame.
        onActionComplete();
    }
}
