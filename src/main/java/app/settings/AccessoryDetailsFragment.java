/*
 * A dialog that shows one camera accessory's configuration (night vision, battery saving, battery
 * level, Wi-Fi strength, country and the raw accessory text), starting from the Accessory passed
 * in its arguments. Tapping refresh sends a GetConfiguration command through AccessoryManager.
 * CommandStateListener waits for the command to reach Complete, then fetches the accessory again
 * by id. AccessoryCallback redraws the values from that fetch and brings back the refresh button.
 * commandId and accessoryRequest hold the in-flight work so onDestroyView can cancel both; the
 * views bound in onCreateView are shared by every callback.
 */
package app.settings;

import app.base.BaseDialogFragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.CircleToast;
import logging.Logger2;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.CommandExecutor;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.network.accessory.models.comands.GetConfiguration;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

public class AccessoryDetailsFragment extends BaseDialogFragment2 implements View.OnClickListener {
	private AccessoryManager accessoryManager;
	/**
	 * One listener instance serves every refresh command this dialog sends.
	 */
	private CommandStateListener stateCallback = new CommandStateListener();
	private Accessory accessory;
	/**
	 * Id returned by the most recent executeCommand call, overwritten on each refresh; it stays
	 * null until the first refresh and is handed to cancelCommand in onDestroyView.
	 */
	private String commandId;
	private TextView nightVisionText;
	private TextView saveBatteryText;
	private TextView batteryLevelText;
	private TextView wifiStrengthText;
	private TextView countryText;
	private TextView rawConfigText;
	private ProgressBar refreshProgress;
	private TextView refreshText;
	/**
	 * Pending getAccessoryById fetch started after a command completes; it is cancelled and
	 * cleared in onDestroyView.
	 */
	private CancelableRequest accessoryRequest;

	private void showConfiguration(final Accessory accessory) {
		// Does nothing when there is no accessory or the fragment has no dialog. A null accessory
		// leaves the layout's default texts in place.
		if (accessory != null && getDialog() != null) {
			nightVisionText.setText(accessory.configuration.getNightVisionMode());
			// The boolean is mapped to the on or off string resource rather than shown as true or
			// false.
			saveBatteryText.setText(accessory.configuration.getSaveBattery() ? R.string.settings_camera_details_on
					: R.string.settings_camera_details_off);
			batteryLevelText.setText(
					getString(R.string.settings_camera_details_value_in_percents, accessory.configuration.getBatteryLevel()));
			countryText.setText(accessory.configuration.getCountry());
			// Concatenating with "" turns the signal value into text before it is handed to
			// setText.
			wifiStrengthText.setText("" + accessory.configuration.getWifiSignalStrength());
			rawConfigText.setText(accessory.toString());
		}
	}

	public static AccessoryDetailsFragment newInstance(Accessory accessory) {
		AccessoryDetailsFragment accessoryDetailsFragment = new AccessoryDetailsFragment();
		Bundle args = new Bundle();
		// The accessory travels as a Parcelable under the "acc" key, which onCreate reads back, so
		// it survives fragment recreation.
		args.putParcelable("acc", accessory);
		accessoryDetailsFragment.setArguments(args);
		return accessoryDetailsFragment;
	}

	private void showError(String errorDetails) {
		Logger2.tag(getClass().getSimpleName()).error("onError: %s", errorDetails);
		// The error is always logged, but the toast and button reset are skipped once the activity
		// is gone or finishing, since both need a live activity.
		if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
		    return;
        }
        CircleToast.showTextToast(getActivity(), "Failed to load data: " + errorDetails, Toast.LENGTH_LONG);
        // Restores the refresh button so the user can retry after a failure.
        showRefreshButton();
	}

	private void showRefreshButton() {
		refreshText.setVisibility(View.VISIBLE);
		refreshProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The window only exists once the dialog is built, so the transition style is applied here
		// rather than in onCreate.
		getDialog().getWindow().setWindowAnimations(R.style.KryptoSettingsDialogTransitions);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tvClose:
				dismissDialog();
				break;
			case R.id.tvRefresh:
				reloadConfiguration();
				break;
			default:
				break;
		}
	}

	/**
	 * The result does not come back from executeCommand. Only the command id is returned; progress
	 * arrives later through stateCallback.
	 */
	private void reloadConfiguration() {
		showLoading();
		commandId = accessoryManager.executeCommand(accessory.accessoryId,
				new GetConfiguration(), stateCallback);
	}

	public void showLoading() {
		refreshText.setVisibility(View.INVISIBLE);
		refreshProgress.setVisibility(View.VISIBLE);
	}

	public void onCreate(Bundle savedInstanceState) {
		// The style and theme are set before super.onCreate so they are in place before the dialog
		// is created.
		setStyle(1, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		accessoryManager = CircleClientApplication.getInstance().getAccessoryManager();
		if(getArguments() != null) {
			// Without arguments the accessory stays null and showConfiguration shows nothing.
			accessory = getArguments().getParcelable("acc");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not resolved against a
		// container.
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_cameras_detailed_info, null);
		refreshText = (TextView) root.findViewById(R.id.tvRefresh);
		refreshProgress = (ProgressBar) root.findViewById(R.id.pbRefreshProgress);

		nightVisionText = (TextView) root.findViewById(R.id.tvNightVisionValue);
		saveBatteryText = (TextView) root.findViewById(R.id.tvBatterySavingValue);
		batteryLevelText = (TextView) root.findViewById(R.id.tvBatteryLevelValue);
		wifiStrengthText = (TextView) root.findViewById(R.id.tvWifiStrengthValue);
		countryText = (TextView) root.findViewById(R.id.tvCountryCodeValue);
		rawConfigText = (TextView) root.findViewById(R.id.tvRawConfiguration);

		root.findViewById(R.id.tvClose).setOnClickListener(this);
		refreshText.setOnClickListener(this);

			// The first display uses the accessory passed in, with no network request.
			showConfiguration(accessory);

		return root;
	}

	@Override
	public void onDestroyView() {
		// Both the last command and any follow-up fetch are cancelled before the views go away,
		// because their callbacks write into these views.
		accessoryManager.cancelCommand(commandId);
        if(accessoryRequest != null) {
            accessoryRequest.cancel();
            accessoryRequest = null;
        }
		super.onDestroyView();
	}

	/**
	 * The class's canonical name serves as the fragment tag.
	 */
	public static String getFragmentTag() {
		return AccessoryDetailsFragment.class.getCanonicalName();
	}

	/**
	 * Same as getFragmentTag; the technical details screen shows the dialog under it.
	 */
	public static String getTagName() {
		return getFragmentTag();
	}

	public void dismissDialog() {
		dismiss();
	}

	/**
	 * Second step of a refresh: it receives the freshly fetched accessory and redraws the values,
	 * or shows an error toast.
	 */
	private class AccessoryCallback implements LogiResultCallback<Accessory> {

		@Override
		public void onSuccess(final Accessory response) {
			showConfiguration(response);
			showRefreshButton();
		}

		@Override
		public boolean onError(LogiError e) {
			showError(e.toString());
			return false;
		}
	}

	/**
	 * Reacts only to the Complete and Failed states. Any other state is ignored and the progress
	 * bar keeps spinning. Complete starts a fresh fetch by id and keeps its request for
	 * cancellation; Failed shows a generic retry message.
	 */
	private class CommandStateListener implements CommandExecutor.CommandStateCallback {
		@Override
		public void onStateChanged(CommandStateResponse response) {
			if (response.state == CommandStateResponse.State.Complete) {
				accessoryRequest = accessoryManager.getAccessoryById(accessory.accessoryId, new AccessoryCallback());
			}
			if (response.state == CommandStateResponse.State.Failed) {
				showError("try again");
			}
		}

		@Override
		public boolean onError(LogiError e) {
			showError(e.toString());
			return false;
		}
	}
}
