/*
 * Shows the root settings screen: one RecyclerView with a row for each camera accessory and a
 * single footer of account-wide settings after them. Accessory, registered-device and notification
 * data load through the view model and arrive in LiveData observers. The list is rebuilt only once
 * all three loads report done, and resetLoadState restarts that cycle on resume and when the
 * drawer closes. Row switches for stream, privacy and alerts send configuration changes through
 * the view model, and rows are redrawn when change results arrive. Camera rows can be dragged to
 * reorder them, and the new order is saved when the drag ends.
 */
package app.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.ActionResult;
import com.garnelix.circle.data.core.vo.ConfigurationChangeStatus;
import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.NotificationsConfigResult;
import com.garnelix.circle.data.core.vo.RegisteredDevicesResult;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.presentation.activity.SubscriptionActivity;
import com.garnelix.circle.presentation.widget.settings.SwitchMenuItem;
import com.garnelix.circle.presentation.widget.settings.ToggleImageButton;

import app.accessory.settings.AccessoryListPresenter;
import app.accessory.settings.SettingsLauncher;
import app.accessory.ui.ConfigurationEntry;
import app.analytics.CrashReporter;
import app.base.BaseScreenFragment;
import app.camera.removal.ConfigurationChangeManager;
import app.di.ActivityListener;
import app.registration.PushTokenUpdater;
import app.util.AccessoryUtils;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ErrorMessageResolver;

import camera.CameraSwitchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.settings.header.SettingsHeaderBinder;
import app.settings.header.SettingsHeaderCallbacks;

import logging.Logger2;

import app.drawer.DrawerAnimator;

/**
 * Gets its presenter from the presenter4 field and its view model from the base class. Each
 * observer field is created in onCreate and subscribed in onActivityCreated, so onCreate has to
 * run first or null observers would be registered.
 */
public class MainSettingsFragment extends ViewModelFragment<AccessoryListPresenter> implements DrawerCallbacks,
        ActivityListener,SettingsHeaderCallbacks {

    /**
     * Passed to DrawerAnimator.showHiddenUi when the hidden menu receives its fourth tap.
     */
    PushTokenUpdater hostView;
    /**
     * Tag for the Logger2 message written by commitCameraOrder.
     */
    private static final String TAG = "p1";

    /**
     * The observers are held in fields so the same instances are passed to observe. Each one only
     * forwards its result to a handler method further down.
     */
    private NonNullObserver<ActionResult> configChangeObserver;
    private NonNullObserver<LiveDataResult<List<Accessory>>> accessoriesObserver;
    private NonNullObserver<NotificationsConfigResult> notificationsConfigObserver;
    private NonNullObserver<LiveDataResult<List<NotificationsConfiguration>>> notificationsListObserver;
    private NonNullObserver<LiveDataResult<NotificationsConfiguration>> notificationObserver;
    private NonNullObserver<LiveDataResult<List<Accessory>>> accessoryOrderObserver;
    private NonNullObserver<RegisteredDevicesResult> registeredDevicesObserver;

    /**
     * Set in onViewCreated. refreshFooter and scrollToAccessory read it, so neither may run before
     * the view exists.
     */
    RecyclerView cameraList;

    /**
     * Holds its own copy of the accessory list, which drag gestures reorder in place before the
     * order is saved.
     */
    private CameraListAdapter cameraAdapter;


    /**
     * The logout confirmation dialog. It is kept so onDestroyView can dismiss it, and either of
     * its buttons clears it.
     */
    private AlertDialog dialog;
    /**
     * Sub-screens opened from the footer. Each is set when opened, or found again by tag after
     * recreation, and cleared in onDestroyView.
     */
    private ProductDetailsFragment productDetailsFragment;
    private LegalFragment legalFragment;

    private boolean scrollPending; // set when the drawer closes; scrolls to the selected accessory once all data is loaded

    androidx.lifecycle.ViewModelProvider.Factory viewModelFactory2;
    /**
     * Handed to the presenter when the analytics switch in the footer changes.
     */
    CrashReporter settingsStore;
    /**
     * Returned by getPresenter, and every presenter call in this class goes through that method.
     */
    AccessoryListPresenter presenter4;
    /**
     * Read in onBindViewHolder to tell whether a stream, privacy or alerts change is still being
     * applied for a camera.
     */
    ConfigurationChangeManager cameraStateStore;

    /**
     * Each flag turns true when its load finishes. onAllDataLoaded rebuilds the list only once all
     * three are true, and resetLoadState clears them before starting new loads.
     */
    private boolean accessoriesLoaded = false;
    private boolean registeredDevicesLoaded = false;
    private boolean notificationsLoaded = false;

    /**
     * Shows the confirmation dialogs for overriding the camera and smart alert settings, and is
     * dismissed in onDestroyView.
     */
    private SettingsDialogHelper confirmController = new SettingsDialogHelper();
    private ManageAccountFragment accountsFragment;
    private SmartHomeIntegrationsFragment smartHomeFragment;
    private HelpFragment helpFragment;

    /**
     * Takes no arguments; all state comes from the presenter, the view model and lifecycle
     * callbacks.
     */
    public static MainSettingsFragment createInstance() {
        return new MainSettingsFragment();
    }

    @Override
    protected AccessoryListPresenter getPresenter() {
        return presenter4;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_settings;
    }

    @Override
    public int getTitleId() {
        return R.string.settings_root_title;
    }

    /**
     * Both drawer callbacks do nothing while the presenter is not yet set.
     */
    @Override
    public void onPanelOpened() {
        if (getPresenter() == null) {
            return;
        }
        getPresenter().clearPending();
    }
    @Override
    public void onPanelClosed() {
        if (getPresenter() == null) {
            return;
        }
        // Closing the drawer starts a full reload. The loading indicator shows, the three load
        // flags are cleared and the loads restart, and scrollPending asks onAllDataLoaded to
        // scroll again once the new data is in.
        getPresenter().markPending();
        getViewModel().showLoading();
        resetLoadState();
        scrollPending = true;
        // Scrolls right away using the list already shown. If the selected accessory is not in it
        // yet, the pending scroll after loading covers it.
        scrollToAccessory(getPresenter().getSelectedName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With this fragment as lifecycle owner, LiveData delivers results only while the fragment
        // is started and removes the observers when it is destroyed.
        super.onActivityCreated(savedInstanceState);
        getViewModel().getActionResult().observe(this, configChangeObserver);
        getViewModel().getAccessoriesResult().observe(this, accessoriesObserver);
        getViewModel().getNotificationsConfigResult().observe(this, notificationsConfigObserver);
        getViewModel().getNotificationsConfigurationsResult().observe(this, notificationsListObserver);
        getViewModel().getNotificationConfigurationResult().observe(this, notificationObserver);
        getViewModel().getAccessoryOrderResult().observe(this, accessoryOrderObserver);
        getViewModel().getRegisteredDevicesResult().observe(this, registeredDevicesObserver);
        // Redraws only the footer row, so it picks up presenter state such as the account name and
        // disabled items.
        refreshFooter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each lambda forwards to one handler. Some handlers are one-line wrappers that pass the
        // result on unchanged.
        configChangeObserver = (result) -> {
            onConfigChangeResult(result);
        };
        accessoriesObserver = (result) -> {
            onAccessoriesResult(result);
        };
        notificationsConfigObserver = (result) -> {
            onNotificationsConfigChanged(result);
        };
        notificationObserver = (result) -> {
            onNotificationUpdateResult(result);
        };
        accessoryOrderObserver = (result) -> {
            onAccessoryOrderEvent(result);
        };
        registeredDevicesObserver = (result) -> {
            onRegisteredDevicesEvent(result);
        };
        notificationsListObserver = (result) -> {
            onNotificationsEvent(result);
        };
    }

    @Override
    public void onDestroyView() {
        // These references belong to this view. onViewCreated finds the fragments again by tag
        // when the view is rebuilt after a restore.
        productDetailsFragment = null;
        legalFragment = null;
        accountsFragment = null;
        smartHomeFragment = null;
        helpFragment = null;
        // Dismissed before super.onDestroyView, so the logout dialog is closed together with the
        // view it was shown over.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Also closes any stream or smart-alert confirmation still on screen.
        confirmController.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts fresh loads, so the list is rebuilt with current data after
        // returning from a child screen or from another activity.
        resetLoadState();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cameraList = view.findViewById(R.id.recycler_cameras_list);
        // The adapter always has one more item than there are accessories. The footer sits at
        // index accessories.size(), so with no accessories it is the only row, at index 0.
        cameraList.setLayoutManager(new LinearLayoutManager(getActivity()));
        cameraAdapter = new CameraListAdapter();
        cameraList.setAdapter(cameraAdapter);
        cameraAdapter.setAccessories(getViewModel().getAccessories()); // initialize with what already loaded
        // Drag support needs both cameraList and cameraAdapter, so it is attached after both are
        // set.
        setupDragReorder();

        // After recreation the fragment manager restores child screens by tag. Each one found is
        // registered with the presenter again, using the same presenter method and tag as
        // onSettingsItemClick, so the two places must stay in step.
        if (savedInstanceState != null) {
            productDetailsFragment = (ProductDetailsFragment) getFragmentManager().findFragmentByTag(
                    ProductDetailsFragment.getFragmentName());
            if (productDetailsFragment != null) {
                getPresenter().openSubRouteForAlerts(productDetailsFragment);
            }
            legalFragment = (LegalFragment) getFragmentManager().findFragmentByTag(
                    LegalFragment.getFragmentTag());
            if (legalFragment != null) {
                getPresenter().openSubRouteForDevice(legalFragment);
            }

            accountsFragment = (ManageAccountFragment) getFragmentManager()
                    .findFragmentByTag(ManageAccountFragment.getClassName());
            if (accountsFragment != null) {
                getPresenter().openSubRouteForSchedule(accountsFragment);
            }
            //smart home
            smartHomeFragment = (SmartHomeIntegrationsFragment) getFragmentManager()
                    .findFragmentByTag(SmartHomeIntegrationsFragment.getFragmentTag());
            if (smartHomeFragment != null)
                getPresenter().openSubRouteForMount(smartHomeFragment);

            //help
            helpFragment = (HelpFragment) getFragmentManager()
                    .findFragmentByTag(HelpFragment.getFragmentTag());
            if (helpFragment != null)
                getPresenter().openSubRouteForZone(helpFragment);
        }

        // Scrolls to the selected accessory if the list already holds it; otherwise nothing moves
        // until a later load.
        scrollToAccessory(getPresenter().getSelectedName());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Redraws the footer again once the view's saved state has been restored.
        refreshFooter();
    }

    /**
     * Notifies only position getItemCount() - 1. With three accessories that is index 3, the
     * footer.
     */
    public void refreshFooter() {
        // last element is footer
        cameraList.getAdapter().notifyItemChanged(cameraList.getAdapter().getItemCount() - 1);
    }

    /**
     * Attaches an ItemTouchHelper to cameraList that lets camera rows be dragged up and down but
     * never swiped. The footer can neither be dragged nor dropped onto, and while the presenter
     * flag is set no row can be dragged.
     */
    private void setupDragReorder() {
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // View type 0 is the footer. Returning no flags turns drag off for it and, while
                // isFlagSet() is true, for every row.
                if(viewHolder.getItemViewType() == 0 || getPresenter().isFlagSet()) {
                    return 0;
                }
                return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Refusing a footer target keeps the footer in last place.
                if(target.getItemViewType() == 0) {
                    return false;
                }
                // Swaps within the adapter's own list, not the view model's, so the two can be
                // compared when the drag ends.
                Collections.swap(cameraAdapter.getAccessories(), source.getAdapterPosition(), target.getAdapterPosition());
                cameraAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Only camera rows (view type 1) accept a drop.
                return target.getItemViewType() == 1;
            }

            // getMovementFlags sets no swipe direction, so swiping is not enabled and this stays
            // empty.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int direction, int animate, int x, long y) {
                // Keeps edge auto-scroll from crawling. A result smaller than 15 in size is raised
                // to 15 in its own direction, so 4 becomes 15 and -7 becomes -15, while 40 stays
                // 40.
                int scroll = super.interpolateOutOfBoundsScroll(recyclerView, direction, animate, x, y);
                int minScroll = scroll < 0 ? -15 : 15;
                return Math.abs(scroll) < 15 ? minScroll : scroll;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int itemViewType) {
                super.onSelectedChanged(viewHolder, itemViewType);
                // The idle state means the dragged row was released, so the order is committed
                // once per drag rather than on every move.
                if(itemViewType == ItemTouchHelper.ACTION_STATE_IDLE) {
                    commitCameraOrder();
                }
            }


            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                // moving item over elevated items
                if(actionState == ItemTouchHelper.ACTION_STATE_DRAG &&
                        isCurrentlyActive &&
                        viewHolder.itemView.getElevation() < 9.0f) {
                    // Elevation 9 is applied only while the row is actively dragged, and only if
                    // the row is currently lower.
                    viewHolder.itemView.setElevation(9.0f);
                }
            }
        }).attachToRecyclerView(cameraList);
    }

    /**
     * Row view for one camera. cameraId is set in onBindViewHolder and stays null until the first
     * bind, which is why onClick ignores taps before then.
     */
    class CameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView gripperView;

        ImageView cameraTypeView;

        TextView cameraNameView;

        TextView batteryView;

        ToggleImageButton streamToggle;

        ToggleImageButton privacyToggle;

        ToggleImageButton alertsToggle;

        Button moreButton;

        TextView statusLabel;

        String cameraId;

        /**
         * Dims the grip to alpha 50 of 255 while the presenter flag is set, the same flag that
         * turns drag off in getMovementFlags.
         */
        void setGripperAlpha(boolean isFlagSet) {
            gripperView.setImageAlpha(isFlagSet ? 50 : 255);
        }

        void setCameraIconEnabled(boolean enabled) {
            cameraTypeView.setEnabled(!enabled);
            cameraTypeView.setImageAlpha(enabled ? 50 : 255);
        }

        void setStreamState(boolean plugged, boolean pending) {streamToggle.updateState(plugged, pending);}
        void setPrivacyState(boolean plugged, boolean pending) {privacyToggle.updateState(plugged, pending);}
        void setAlertsState(boolean plugged, boolean pending) {alertsToggle.updateState(plugged, pending);}

        void setControlsVisible(boolean visible) {
            streamToggle.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            privacyToggle.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            alertsToggle.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            statusLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * The same holder listens for clicks on all six views, and onClick tells them apart by
         * view id.
         */
        CameraViewHolder(View root) {
            super(root);
            gripperView = root.findViewById(R.id.image_move_gripper);
            cameraTypeView = root.findViewById(R.id.image_camera_type);
            cameraNameView = root.findViewById(R.id.text_camera_name);
            batteryView = root.findViewById(R.id.text_battery_level);
            streamToggle = root.findViewById(R.id.toggle_on_off);
            privacyToggle = root.findViewById(R.id.toggle_privacy);
            alertsToggle = root.findViewById(R.id.toggle_alerts);
            moreButton = root.findViewById(R.id.button_more);
            statusLabel = root.findViewById(R.id.camera_status_label);
            cameraTypeView.setOnClickListener(this);
            streamToggle.setOnClickListener(this);
            privacyToggle.setOnClickListener(this);
            alertsToggle.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            cameraNameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (cameraId == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.image_camera_type:
                    openCometFragment(cameraId);
                    break;
                case R.id.button_more:
                    openCameraDetails(cameraId);
                    break;
                // If the presenter reports the accessory as supporting the update, the switch
                // flips at once and the change is sent. The spinner is then shown only if the
                // repository still reports the change as pending. Otherwise no change is sent, and
                // a dialog offers a firmware check.
                case R.id.toggle_privacy:
                    if (getPresenter().isUpdateSupported(findAccessory(cameraId))) {
                        privacyToggle.toggle();
                        MainSettingsFragment.this.setPrivacyMode(cameraId, privacyToggle.isChecked());
                        boolean applyStarted = getPresenter().getRepository().isPrivacyChangePending(cameraId);
                        privacyToggle.setApplyingSpinner(applyStarted);
                        setPrivacyState(false, applyStarted);
                    } else {
                        showPrivacyModeDialog(cameraId);
                    }
                    break;
                case R.id.toggle_alerts:
                    // A new ErrorMessageResolver is refreshed on every tap. When the device check
                    // in AppUtils is true or the resolver reports no error, only a toast is shown
                    // and the switch is left as it is.
                    ErrorMessageResolver errorResolver = new ErrorMessageResolver(getContext());
                    errorResolver.refreshError();
                    if(AppUtils.isAmazonDevice() || !errorResolver.hasError()) {
                        Toast.makeText(getContext(), R.string.settings_amazon_notification_title, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // When the view model asks for confirmation, the toggle runs only from the
                    // dialog's positive callback.
                    if(getViewModel().needsSmartAlertsConfirmation(cameraId)) {
                        confirmController.showOverrideSmartAlertsDialog(getActivity(), dialogHolder,
                                this::onAlertsConfirmed);
                    } else {
                        toggleAlerts(cameraId);
                    }
                    break;
                case R.id.toggle_on_off:
                    // Same pattern for the stream switch: toggleStream runs now, or from the
                    // confirmation dialog when the view model asks for one.
                    if(getViewModel().needsCameraConfirmation(cameraId)) {
                        confirmController.showOverrideCameraDialog(getActivity(), dialogHolder,
                                this::onStreamConfirmed);
                    } else {
                        toggleStream(cameraId);
                    }
                    break;
                case R.id.text_camera_name:
                    openCameraFromName(cameraId);
                    break;
            }
        }

        /**
         * Dialog callbacks can run after the activity has started finishing, so they return early
         * in that case instead of touching the fragment.
         */
        private void onAlertsConfirmed(DialogInterface dialogInterface, int i) {
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            toggleAlerts(cameraId);
        }

        private void onStreamConfirmed(DialogInterface dialogInterface, int i) {
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            toggleStream(cameraId);
        }

        /**
         * Flips the switch first and then reads its new checked state, so the value sent is the
         * opposite of what was shown. setAlertsEnabled may open the setup screen instead of
         * saving.
         */
        private void toggleAlerts(String camId) {
            alertsToggle.toggle();
            MainSettingsFragment.this.setAlertsEnabled(camId, alertsToggle.isChecked());
            boolean applyStarted = getPresenter().getRepository().isAlertsChangePending(camId);
            alertsToggle.setApplyingSpinner(applyStarted);
            setAlertsState(false, applyStarted);
        }

        /**
         * Same order as toggleAlerts: flip the switch, send its new checked state through the
         * fragment's setStreamState, then show the spinner if the change is still pending.
         */
        private void toggleStream(String camId) {
            streamToggle.toggle();
            MainSettingsFragment.this.setStreamState(camId, streamToggle.isChecked());
            boolean applyStarted = getPresenter().getRepository().isStreamChangePending(camId);
            streamToggle.setApplyingSpinner(applyStarted);
            setStreamState(false, applyStarted);
        }
    }

    /**
     * Only tap counts 3 and 4 do anything. The third tap shows a hint and the fourth opens the
     * hidden UI; every other count is ignored.
     */
    @Override
    public void onHiddenMenuTap(int tapCount) {
        if (tapCount == 3) {
            Toast.makeText(getContext(), R.string.hidden_ui_reset_hint_shows_one_more_tap, Toast.LENGTH_SHORT).show();
            return;
        }
        if (tapCount == 4) {
            DrawerAnimator.showHiddenUi(getActivity().findViewById(R.id.drawerLayout), dialogHolder, hostView);
            return;
        }
    }

    /**
     * Positions 0 to accessories.size() - 1 are camera rows (view type 1), and position
     * accessories.size() is the footer (view type 0).
     */
    private class CameraListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Accessory> accessories = new ArrayList<>();

        /**
         * Linear search by accessoryId. Returns -1 when nothing matches, and every caller checks
         * for that before using the index.
         */
        private int indexOfAccessory(String accessoryId) {
            for(int i = 0; i < accessories.size(); i++) {
                if(accessories.get(i).accessoryId.equals(accessoryId)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The icon is chosen by IconResolver from the accessory's krypto, wired-mount and
         * decorative-mount values.
         */
        private Drawable getCameraIcon(Accessory acc) {
            int res = new IconResolver(acc.isKrypto(), acc.isWiredMount(),
                    acc.configuration.getDecorativeMount()).getIconResId();
            return getResources().getDrawable(res);
        }

        /**
         * Passes the presenter's isFlagSet() to all three disabling setters. It is the same flag
         * that dims the grips and stops dragging.
         */
        private void bindCommonSettings(SettingsMenuViewHolder holder) {
            holder.setAccountName(getPresenter().getSelectedRoom());
            holder.setObroVanDisabled(getPresenter().isFlagSet());
            holder.setAddCameraDisabled(getPresenter().isFlagSet());
            holder.setLogoutDisabled(getPresenter().isFlagSet());
        }

        /**
         * Replaces the stored accessory with the one from a change result and redraws only its
         * row. A null accessory, or one not in the list, is ignored.
         */
        public void updateAccessory(Accessory acc) {
            if(acc == null) {
                return;
            }
            int index = indexOfAccessory(acc.accessoryId);
            if(index == -1) {
                return;
            }
            accessories.set(index, acc);
            notifyItemChanged(index);
        }

        /**
         * Redraws a row without replacing its data, for changes such as notification settings that
         * onBindViewHolder reads from the view model.
         */
        public void refreshAccessory(String accessoryId) {
            int index = indexOfAccessory(accessoryId);
            if(index == -1) {
                return;
            }
            notifyItemChanged(index);
        }

        /**
         * Copies the elements into this adapter's own list, so later drag swaps do not reorder the
         * caller's list. Used for the first fill, after all loads finish, and to undo a failed
         * reorder.
         */
        public void setAccessories(List<Accessory> list) {
            accessories.clear();
            accessories.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position equal to the list size is the footer.
            if(position == accessories.size()) {
                bindCommonSettings((SettingsMenuViewHolder)holder);
                return;
            }
            Accessory origin = accessories.get(position);
            // Binds from the accessory as returned by applyAccessoryOverrides, not from the stored
            // one.
            Accessory acc = getPresenter().applyAccessoryOverrides(origin);
            String accId = acc.accessoryId;

            CameraViewHolder cameraHolder = (CameraViewHolder) holder;
            cameraHolder.cameraId = accId;

            boolean isConnected = acc.isConnected();
            boolean isFlagSet = getPresenter().isFlagSet();
            boolean isStreamOff = acc.isStreamOff();
            // A null status message means the camera needs no status label. A non-null message
            // hides the three switches and shows the label instead, through setControlsVisible.
            String statusMessage = new MainMenuStatusProvider().describeStatus(getActivity(), isConnected, isFlagSet);
            boolean showStatusMsg = statusMessage != null;

            cameraHolder.cameraNameView.setText(acc.name);
            int level = acc.configuration.getBatteryLevel();
            // A negative battery level leaves the text empty. A level such as 80 is formatted into
            // the battery string resource.
            cameraHolder.batteryView.setText(level >= 0 ? String.format(getResources().getString(R.string.settings_camera_battery_level), level) : "");
            cameraHolder.cameraTypeView.setImageDrawable(getCameraIcon(acc));
            // Only comet accessories get an icon click listener. For others it is set to null,
            // because a recycled holder may still carry one from an earlier bind.
            cameraHolder.cameraTypeView.setOnClickListener(acc.isComet() ? cameraHolder : null);

            cameraHolder.setCameraIconEnabled(showStatusMsg || isStreamOff);

            // Each switch is bound the same way: the spinner comes from cameraStateStore's pending
            // flag, the checked state from the accessory or its notification settings, and then
            // updateState is called.
            boolean streamInProgress = cameraStateStore.isStreamChangePending(accId);
            cameraHolder.streamToggle.setApplyingSpinner(streamInProgress);
            cameraHolder.streamToggle.setChecked(!acc.isStreamOff());
            cameraHolder.setStreamState(false, streamInProgress);

            boolean privacyInProgress = cameraStateStore.isPrivacyChangePending(accId);
            cameraHolder.privacyToggle.setApplyingSpinner(privacyInProgress);
            cameraHolder.privacyToggle.setChecked(acc.configuration.getPrivacyMode());
            cameraHolder.setPrivacyState(isStreamOff, privacyInProgress);

            boolean alertsInProgress = cameraStateStore.isAlertsChangePending(accId);
            cameraHolder.alertsToggle.setApplyingSpinner(alertsInProgress);
            // Checked only when a notification configuration exists and both its overall and
            // activity flags are on.
            cameraHolder.alertsToggle.setChecked(isAlertsEnabled(accId));
            boolean isPrivacyOn = acc.configuration.getPrivacyMode();
            // The first argument is true when the stream is off or privacy mode is on; for
            // example, stream on with privacy on gives true.
            cameraHolder.setAlertsState(isStreamOff || isPrivacyOn, alertsInProgress);
            cameraHolder.setGripperAlpha(isFlagSet);
            cameraHolder.setControlsVisible(showStatusMsg);
            cameraHolder.statusLabel.setText(statusMessage);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            if(position == 0) {
                View headerRoot = LayoutInflater.from(getActivity()).inflate(R.layout.layout_common_settings, parent, false);
                SettingsMenuViewHolder headerHolder = new SettingsMenuViewHolder(headerRoot);
                // Footer clicks go to onSettingsItemClick. The SettingsHeaderBinder is built with
                // this fragment as its SettingsHeaderCallbacks.
                headerHolder.setClickListener(createClickListener());
                headerHolder.clearClickListener(new SettingsHeaderBinder(MainSettingsFragment.this).build());
                return headerHolder;
            } else {
                View root = LayoutInflater.from(getActivity()).inflate(R.layout.view_settings_cameras_list_item, parent, false);
                CameraViewHolder cameraHolder = new CameraViewHolder(root);
                // The long press is attached only to the alerts switch.
                bindLongClick(root.findViewById(R.id.toggle_alerts), cameraHolder);
                return cameraHolder;
            }
        }

        private void bindLongClick(View view, CameraViewHolder holder) {
            if(view == null) {
                return;
            }
            view.setOnLongClickListener(root -> onCameraLongPress(holder, root));
        }

        /**
         * Always returns true, which consumes the long press so the normal click does not also
         * fire.
         */
        private boolean onCameraLongPress(CameraViewHolder holder, View v) {
            if(AppUtils.isAmazonDevice()) {
                DialogUtils.showDialogSafely(DialogUtils.showMessageDialog(getContext(),
                        getString(R.string.settings_amazon_notification_title),
                        getString(R.string.settings_amazon_notification_message)), dialogHolder);
                return true;
            }
            // Unlike the tap handler, a reported error here opens the alert setup screen with
            // tapOnSwitcher false. When no error is reported, the resolver's message is shown in a
            // dialog.
            ErrorMessageResolver errorResolver = new ErrorMessageResolver(getContext());
            errorResolver.refreshError();
            if(errorResolver.hasError()) {
                openAlertSetup(holder.cameraId, false);
            } else {
                new SettingsLauncher().showDialogWithoutTitle(getActivity(), errorResolver.getErrorMessage(), dialogHolder);
            }
            return true;
        }

        /**
         * Returns the live list, not a copy. The drag callback swaps within it, and
         * commitCameraOrder and onOrderRetry save it.
         */
        public List<Accessory> getAccessories() {
            return accessories;
        }

        @Override
        public int getItemCount() {
            return accessories.size() + 1; // for common setting footer
        }

        @Override
        public int getItemViewType(int position) {
            return position >= accessories.size() ? 0 : 1;
        }
    }

    /**
     * Looks up the accessory by id in the view model and applies the entry. The outcome arrives
     * later through configChangeObserver.
     */
    private void setPrivacyMode(String accMac, boolean privacy) {
        ConfigurationEntry ce = ConfigurationEntry.privacyMode(privacy);
        Accessory acc = findAccessory(accMac);

        getViewModel().applyConfigurationChange(acc, ce);
    }

    /**
     * Same path as setPrivacyMode, with a stream-state entry.
     */
    private void setStreamState(String accMac, boolean streamState) {
        ConfigurationEntry ce = ConfigurationEntry.streamState(streamState);
        Accessory acc = findAccessory(accMac);

        getViewModel().applyConfigurationChange(acc, ce);
    }

    /**
     * Turning alerts on while the overall configuration is disabled opens the setup screen instead
     * of saving; so does turning them on with no configuration. Every other case with a
     * configuration saves only the activity flag.
     */
    private void setAlertsEnabled(String accId, boolean enabled) {
        NotificationsConfiguration alerts = getViewModel().getNotificationsConfiguration(accId);
        if(enabled && (alerts == null || !alerts.isEnabled())) {
            openAlertSetup(accId, true);
        } else if(alerts != null) {
            // Only the activity sub-switch changes; the overall enabled flag is left as it is
            // before the configuration is saved through the view model.
            alerts.getActivity().setEnabled(enabled);
            getViewModel().saveNotificationsConfiguration(alerts);
        }
    }

    /**
     * Alerts count as on only when a configuration exists and both its overall and activity
     * switches are on. Enabled overall with activity off gives false.
     */
    private boolean isAlertsEnabled(String accId) {
        NotificationsConfiguration alerts = getViewModel().getNotificationsConfiguration(accId);
        return alerts != null && alerts.isEnabled() && alerts.getActivity().isEnabled();
    }

    /**
     * Replaces the shared container and adds the transaction to the back stack under the same tag,
     * so Back returns here. tapOnSwitcher is true from the row switch and false from a long press.
     */
    private void openAlertSetup(String cameraId, boolean tapOnSwitcher) {
        NotificationsSettingsFragment notificationsSettingsFragment =
                NotificationsSettingsFragment.newInstance(cameraId, tapOnSwitcher);
        String tag = NotificationsSettingsFragment.getFragmentTag();
        getFragmentManager().beginTransaction().replace(R.id.fl_view_container,
                notificationsSettingsFragment, tag)
                .addToBackStack(tag).commit();
    }

    /**
     * The positive button leads to a firmware check through the presenter. The negative button has
     * no listener and only closes the dialog.
     */
    private void showPrivacyModeDialog(String accId) {
        DialogUtils.showDialogSafely(DialogUtils.showDialogWithNegative(getActivity(),
                getString(R.string.enable_privacy_mode_dialog_msg),
                getString(R.string.enable_privacy_mode_dialog_now_btn),
                getString(R.string.enable_privacy_mode_dialog_later_btn),
                (dialog, which) -> onPrivacyModeConfirmed(accId, dialog, which),
                null), dialogHolder);
    }

    /**
     * Every accessory lookup goes through the view model, not through the adapter's list.
     */
    private Accessory findAccessory(String accId) {
        return getViewModel().getAccessory(accId);
    }

    private void onNotificationsConfigChanged(NotificationsConfigResult result) {
        onNotificationUpdated(result);
    }

    private void onNotificationUpdateResult(LiveDataResult<NotificationsConfiguration> result) {
        onNotificationUpdated(result);
    }

    /**
     * Both notification observers end here. Only a complete result redraws the row of the
     * accessory it names, so isAlertsEnabled is read again for that row.
     */
    private void onNotificationUpdated(LiveDataResult<NotificationsConfiguration> result) {
        if(result.isComplete()) {
            String accId = result.get().getAccessoryId();
            cameraAdapter.refreshAccessory(accId);
        }
    }

    private void onNotificationsEvent(LiveDataResult<List<NotificationsConfiguration>> result) {
        onNotificationsResult(result);
    }

    private void onAccessoryOrderEvent(LiveDataResult<List<Accessory>> result) {
        onAccessoryOrderResult(result);
    }

    private void onRegisteredDevicesEvent(RegisteredDevicesResult result) {
        onRegisteredDevicesResult(result);
    }

    /**
     * A mismatch offers only OK, because onAccessoryOrderResult reloads the stored order itself.
     * Other failures offer retry or cancel.
     */
    private void showOrderErrorDialog(boolean isMismatching) {
        AlertDialog dlg;
        if(isMismatching) {
            dlg = DialogUtils.showDialogResPositive(
                    getActivity(),
                    R.string.change_order_error_title,
                    R.string.change_order_error_msg,
                    R.string.error_ok,
                    null);
        } else {
            dlg = DialogUtils.showDialogResWithListeners(
                    getActivity(),
                    R.string.change_order_error_title,
                    R.string.change_order_error_msg,
                    R.string.change_order_error_retry,
                    R.string.change_order_error_cancel,
                    this::onOrderRetry,
                    this::onOrderCancel);
        }
        DialogUtils.showDialogSafely(dlg, dialogHolder);
    }

    /**
     * Called when a drag ends. A size difference is only logged, and saving still goes ahead.
     * Nothing is saved when AccessoryUtils reports the two lists as the same, such as after a row
     * is released where it started.
     */
    private void commitCameraOrder() {
        List<Accessory> currentOrder = cameraAdapter.getAccessories();
        List<Accessory> storedOrder = getViewModel().getAccessories();
        if(currentOrder.size() != storedOrder.size()) {
            Logger2.withTag(TAG).error("Inconsistency with stored list during changing cameras order");
        }
        if(!new AccessoryUtils().sameAccessories(currentOrder, storedOrder)) {
            getViewModel().saveAccessoriesOrder(currentOrder);
        }
    }

    /**
     * A null id, or one not in the adapter, leaves the scroll unchanged. A match at index 2 puts
     * that row 50 pixels below the top of the list.
     */
    private void scrollToAccessory(String accId) {
        if(accId == null) {
            return;
        }
        int index = cameraAdapter.indexOfAccessory(accId);
        if(index >= 0) {
            ((LinearLayoutManager)cameraList.getLayoutManager()).scrollToPositionWithOffset(index, 50);
        }
    }

    /**
     * Only comet accessories open the mount screen. The boolean passed is true for a wired or
     * unknown mount.
     */
    private void openCometFragment(String accId) {
        Accessory acc = findAccessory(accId);
        if(!acc.isComet()) {
            return;
        }
        BaseScreenFragment fragment = AccessoryMountFragment.create(acc.isWiredMount() || acc.isUnknownMount(), accId);
        String tag = fragment.getScreenTag();
        getFragmentManager().beginTransaction().replace(R.id.fl_view_container, fragment, tag).addToBackStack(tag).commit();
    }

    private void openCameraDetails(String cameraId) {
        AccessorySettingsFragment fragment = AccessorySettingsFragment.newInstance(cameraId);
        String tag = AccessorySettingsFragment.getFragmentTag();
        getFragmentManager().beginTransaction().replace(R.id.fl_view_container, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Camera switching is handed to the host activity, which must implement CameraSwitchListener
     * and still be alive. Otherwise an error is logged and nothing opens.
     */
    private void openCameraFromName(String cameraId) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() ||
                !(activity instanceof CameraSwitchListener))  {
            Logger2.withTag(getClass().getSimpleName())
                    .error("Activity is in wrong state to open other camera by tap on camera name");
            return;
        }
        ((CameraSwitchListener) activity).openCamera(cameraId);
    }

    /**
     * Only starts a firmware check; privacy mode itself is not changed here.
     */
    private void onPrivacyModeConfirmed(String accId, DialogInterface dialog, int w) {
        getPresenter().checkFirmware(findAccessory(accId));
    }

    // retries saving the order currently shown in the list
    private void onOrderRetry(DialogInterface dialog, int which) {
        getViewModel().saveAccessoriesOrder(cameraAdapter.getAccessories());
    }

    // restores the stored order in the list
    private void onOrderCancel(DialogInterface dialog, int which) {
        cameraAdapter.setAccessories(getViewModel().getAccessories());
    }

    /**
     * Shared by every footer item; onSettingsItemClick tells them apart by view id.
     */
    private View.OnClickListener createClickListener() {
        return v -> onSettingsItemClick(v);
    }


    /**
     * Same pattern as openAlertSetup: replace the shared container and push onto the back stack
     * under the given tag.
     */
    private void openChildFragment(ViewModelFragment fragment, String tag) {
        getFragmentManager().beginTransaction().replace(R.id.fl_view_container,
                fragment, tag)
                .addToBackStack(tag).commit();
    }

    private void onSettingsItemClick(View v) {
        // Clicks are ignored unless the fragment is resumed, which keeps fragment transactions
        // from being committed after its state has been saved.
        if(!isResumed()) {
            return;
        }
        switch(v.getId()) {
            case R.id.tv_product_details:
                // Each sub-screen is stored in its field and registered with the presenter before
                // the transaction. It uses the same tag that onViewCreated uses to find it after
                // recreation.
                productDetailsFragment = ProductDetailsFragment.newInstance();
                getPresenter().openSubRouteForAlerts(productDetailsFragment);
                openChildFragment(productDetailsFragment, ProductDetailsFragment.getFragmentName());
                break;
            case R.id.tv_legal:
                legalFragment = LegalFragment.newInstance();
                getPresenter().openSubRouteForDevice(legalFragment);
                openChildFragment(legalFragment, LegalFragment.getFragmentTag());
                break;

            case R.id.mi_smart_home_integrations:
                smartHomeFragment = SmartHomeIntegrationsFragment.newInstance();
                getPresenter().openSubRouteForMount(smartHomeFragment);
                openChildFragment(smartHomeFragment, SmartHomeIntegrationsFragment.getFragmentTag());
                break;

            case R.id.tv_help:
                helpFragment = HelpFragment.newInstance();
                getPresenter().openSubRouteForZone(helpFragment);
                // The help screen receives the presenter's selected name under
                // CURRENT_ACCESSORY_ID.
                Bundle bundle = new Bundle();
                bundle.putString("CURRENT_ACCESSORY_ID",getPresenter().getSelectedName());
                helpFragment.setArguments(bundle);
                openChildFragment(helpFragment, HelpFragment.getFragmentTag());
                break;

            case R.id.mi_manage_accounts:
                accountsFragment = ManageAccountFragment.newInstance();
                getPresenter().openSubRouteForSchedule(accountsFragment);
                openChildFragment(accountsFragment, ManageAccountFragment.getClassName());
                break;
                
            case R.id.mi_circle_safe:
                // Launched for a result with request code 0.
                SubscriptionActivity.launchForResult(getActivity(), 0, SubscriptionActivity.SubscriptionScreen.Subscription);
                break;

            case R.id.mi_add_camera:
                // Adding a camera starts only from the dialog's positive button.
                DialogUtils.showDialogSafely(DialogUtils.showDialogResWithTitle(getActivity(),
                        R.string.live_add_camera,
                        null,
                        R.string.live_add_camera_ok_button,
                        R.string.live_add_camera_cancel_button,
                        ( dialog, which) -> onAddCameraConfirmed(dialog, which))
                        , dialogHolder);

                break;

            case R.id.mi_logout:
                final String title = getResources().getString(R.string.logout_header_title);
                String name = getPresenter().getSelectedRoom();
                final String ok = getResources().getString(R.string.logout_ok);
                final String cancel = getResources().getString(R.string.logout_cancel);

                String msg = String.format(getContext().getString(R.string.logout_header_msg), name);
                SpannableString msgSpanned = new SpannableString(msg);

                // The account name is made bold at its first occurrence in the formatted message.
                // An empty or null name skips the span.
                if (!TextUtils.isEmpty(name)) {
                    msgSpanned.setSpan(new StyleSpan(Typeface.BOLD),
                            msgSpanned.toString().indexOf(name),
                            msgSpanned.toString().indexOf(name) + name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The dialog is kept in the field so onDestroyView can dismiss it, and both
                // buttons clear the field.
                dialog = DialogUtils.showSpannedDialog(getActivity(), title, msgSpanned, ok, cancel,
                        (dialog, which) -> onLogoutConfirmed(dialog, which),
                        (dialog, which) -> onLogoutCancelled(dialog, which));

                DialogUtils.showDialogSafely(dialog, dialogHolder);
                break;

            case R.id.settings_analytics:
                // The menu item is a switch. It is flipped here, and its new state is passed to
                // the presenter together with settingsStore.
                SwitchMenuItem analyticsMenu = (SwitchMenuItem) v;
                analyticsMenu.toggle();
                boolean isEnabled = analyticsMenu.isChecked();
                getPresenter().setNotificationsEnabled(isEnabled, getContext(), settingsStore);
                break;
        }
    }

    private void onAddCameraConfirmed(DialogInterface dialog, int which) {
        getPresenter().startAddCamera();
    }

    private void onLogoutCancelled(DialogInterface dialog, int which) {
        this.dialog = null;
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        // Logout runs only while the fragment is resumed; otherwise the field is left set.
        if(!isResumed()) {
            return;
        }
        getPresenter().logout();
        this.dialog = null;
    }

    /**
     * NO_CHANGES only redraws the footer. Other results matter only for StreamState and
     * MotionDetection changes. DONE shows the accessory returned with the result, and either error
     * status redraws the row from the view model's stored accessory, so the row shows the stored
     * state again.
     */
    private void onConfigChangeResult(ActionResult result) {
        if(result.status == ConfigurationChangeStatus.NO_CHANGES) {
            refreshFooter();
            return;
        }

        if(!result.change.realmGet$type().equals("StreamState")
            && !result.change.realmGet$type().equals("MotionDetection")) {
            return;
        }

        if(result.status == ConfigurationChangeStatus.DONE) {
            cameraAdapter.updateAccessory(result.accessory);
        } else if(result.status == ConfigurationChangeStatus.ERROR || result.status == ConfigurationChangeStatus.CRITICAL_ERROR) {
            cameraAdapter.updateAccessory(findAccessory(result.accessoryId));
        }
    }

    private void onRegisteredDevicesResult(RegisteredDevicesResult result) {
        // Only GET_ALL results count toward loading; results of other request types are ignored.
        if(RegisteredDevicesResult.Type.GET_ALL != result.getType()) {
            return;
        }

        if(result.isLoading()) {
            getViewModel().showLoading();
        } else if(result.isComplete()) {
            registeredDevicesLoaded = true;
            onAllDataLoaded();
        }
    }

    private void onNotificationsResult(LiveDataResult<List<NotificationsConfiguration>> results) {
        if(results == null) {
            return;
        }

        if(results.isLoading()) {
            getViewModel().showLoading();
        } else if(results.isSuccess() || results.isFail()) {
            notificationsLoaded = true;
            onAllDataLoaded();
        }
    }

    private void onAccessoryOrderResult(LiveDataResult<List<Accessory>>result) {
        // Any result that is not loading hides the indicator. On a mismatch failure the stored
        // order is reloaded at once, while other failures leave the dragged order shown until
        // retry or cancel.
        if(result.isLoading()) {
            getViewModel().showLoading();
        } else {
            getViewModel().hideLoading();
        }
        if(result.isFail()) {
            boolean mismatch = result.getError() == LogiError.AccessoriesMismatch;
            showOrderErrorDialog(mismatch);
            if(mismatch) {
                // reload the stored order
                cameraAdapter.setAccessories(getViewModel().getAccessories());
            }
        }
    }

    private void onAccessoriesResult(LiveDataResult<List<Accessory>> results) {
        // Only a complete result marks accessories as loaded; other non-loading states change
        // nothing.
        if(results.isLoading()) {
            getViewModel().showLoading();
        } else if(results.isComplete()) {
            accessoriesLoaded = true;
            onAllDataLoaded();
        }
    }

    /**
     * Runs after each load finishes and returns until all three flags are set. It then hides
     * loading, refills the adapter, hands the same list to the presenter, and performs at most one
     * pending scroll.
     */
    private void onAllDataLoaded() {
        if(!accessoriesLoaded || !registeredDevicesLoaded || !notificationsLoaded) {
            return;
        }
        getViewModel().hideLoading();
        cameraAdapter.setAccessories(getViewModel().getAccessories());
        getPresenter().addAccessories(getViewModel().getAccessories());
        if(scrollPending) {
            scrollPending = false;
            scrollToAccessory(getPresenter().getSelectedName());
        }
    }

    /**
     * Clears all three flags, then starts the accessory and registered-device loads.
     * onAllDataLoaded stays blocked until each observer reports completion again.
     */
    private void resetLoadState() {
        accessoriesLoaded = false;
        registeredDevicesLoaded = false;
        notificationsLoaded = false;
        getViewModel().loadAccessories();
        getViewModel().loadRegisteredDevices();
        // without a notification token there are no notification settings to load
        if(TextUtils.isEmpty(getViewModel().getNotificationToken())) {
            notificationsLoaded = true;
        } else {
            getViewModel().loadNotificationsConfigurations();
        }
    }
}
