/*
 * Day-brief panel that opens a custom range picker. newInstance stores the provider, enabled flag,
 * target date and callback before any view exists. onCreateView binds the views and applies the
 * enabled state. The custom button, or Center/Enter on the label, calls showDurationPicker. That
 * method shows a picker dialog fragment under the tag "customMibeVelDialog" when the plan allows
 * custom ranges, and an AlertDialog otherwise. onAttach and onDetach dismiss a leftover picker by
 * that tag. Clicking the layout reports onCancel to the callback.
 */
package app.mibevel;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.battery.VideoPlayerListenerFragment;
import logging.Logger2;
import app.util.ActivityCallbackAdapter;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.camera.removal.UpdateLockToggle;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.AccessoryConfigurationProvider;
import com.garnelix.circle.presentation.activity.SubscriptionActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CustomMibeVelFragment2 extends VideoPlayerListenerFragment implements View.OnClickListener,
		View.OnKeyListener {

	/**
	 * The AlertDialog from showMibeVelDialog. Its button handlers reset it to null, and onPause
	 * dismisses it if still set.
	 */
	private AlertDialog dialog;

	/**
	 * Boxed so that null means "not yet computed"; isCustomMibeVelSupported fills it once from
	 * AppUtils.isTablet and reuses it after that.
	 */
	private Boolean customMibeVelSupported;
	private ActivityCallbackAdapter dialogHelper;
	private MibeVelCallback callback;
	private boolean enabled;

	private AccessoryConfigurationProvider provider;

	private DateTime targetDate;
	private UpdateLockToggle lockState;
	private View summaryText;
	private View emptySummaryText;
	private View mibeVelLayout;
	private View customButton;
	private View customLabel;

	public CustomMibeVelFragment2() {
		targetDate = null;
		dialog = null;
		// Read only by styleDialogButton, to enable or disable the negative button.
		lockState = new UpdateLockToggle();
	}

	/**
	 * Both branches use the same title and a message formatted with 31. Tablets get a single OK
	 * button. Other devices get cancel plus learn-more buttons, styled once the dialog is shown.
	 */
	private void showMibeVelDialog() {
		if (isCustomMibeVelSupported()) {
			String title = getString(R.string.custom_day_brief_dialog_title);
			String message = getString(R.string.custom_day_brief_dialog_msg, 31);
			dialog = DialogUtils.showMessageDialogWithPositive(
				getActivity(),
				title,
				message,
				R.string.custom_day_brief_dialog_ok, this::onOkClicked
			);
			DialogUtils.showDialogSafely(dialog, dialogHelper);
		} else {
			String title = getString(R.string.custom_day_brief_dialog_title);
			String message = getString(R.string.custom_day_brief_dialog_msg, 31);
			String cancel = getString(R.string.custom_day_brief_dialog_cancel);
			String ok = getString(R.string.custom_day_brief_dialog_learn_more);
			dialog = DialogUtils.newDialogBuilder(
					getActivity(),
					false,
					title,
					message,
					cancel,
					ok,
					this::onCancelClicked,
					this::onMoreInfoClicked
			).create();
			// The buttons are styled in the show listener because AlertDialog's buttons can only
			// be fetched once the dialog is on screen.
			dialog.setOnShowListener(this::styleDialogButton);
			DialogUtils.showDialogSafely(dialog, dialogHelper);
		}

	}

	private void bindClickListeners() {
		customButton.setOnClickListener(this);
		mibeVelLayout.setOnClickListener(this);

		// The label gets only a key listener, so it reacts to Center/Enter and not to touch
		// clicks.
		customLabel.setOnKeyListener(this);
	}

	/**
	 * Runs before onCreateView, so setEnabledState only records the flag at this point.
	 */
	private static void configure(
			CustomMibeVelFragment2 fragment,
			AccessoryConfigurationProvider provider,
			boolean z,
			DateTime dateTime,
			MibeVelCallback mibevelCallback
	) {
		fragment.setTargetDate(dateTime);
		fragment.setCallback(mibevelCallback);
		fragment.setEnabledState(z);
		fragment.setProvider(provider);
	}

	private boolean isCustomMibeVelSupported() {
		if (customMibeVelSupported == null) {
			customMibeVelSupported = AppUtils.isTablet(getContext());
		}
		return customMibeVelSupported;
	}

	private void onCancelClicked(DialogInterface dialogInterface, int i) {
		dialog = null;
	}

	private void onMoreInfoClicked(DialogInterface dialogInterface, int i) {
		// Opens the subscription MoreInfo screen with request code 0.
		SubscriptionActivity.launchForResult(getActivity(), 0, SubscriptionActivity.SubscriptionScreen.MoreInfo);
		dialog = null;
	}

	private void onOkClicked(DialogInterface dialogInterface, int i) {
		dialog = null;
	}

	private void styleDialogButton(DialogInterface dialogInterface) {
		DialogUtils.styleDialogButtons(dialog, getActivity());
		// -2 is DialogInterface.BUTTON_NEGATIVE. While lock changes are enabled it is disabled and
		// gets the inactive text color; otherwise it is enabled with the khole color.
		Button negativeButton = dialog.getButton(-2);
		negativeButton.setEnabled(!lockState.isLockChangesEnabled());
		DialogUtils.styleButton(negativeButton, getActivity(), lockState.isLockChangesEnabled() ? R.color.settings_inactive_text : R.color.khole);
	}

	public static VideoPlayerListenerFragment newInstance(
			AccessoryConfigurationProvider provider,
			boolean z,
			DateTime dateTime,
			MibeVelCallback mibevelCallback
	) {
		CustomMibeVelFragment2 fragment = new CustomMibeVelFragment2();
		configure(fragment, provider, z, dateTime, mibevelCallback);
		return fragment;
	}

	private void notifyCancel() {
		if (callback != null) {
			callback.onCancel();
		}
	}

	private void setCallback(MibeVelCallback mibevelCallback) {
		callback = mibevelCallback;
	}

	/**
	 * Also safe before onCreateView: the views are touched only once mibeVelLayout has been
	 * bound.
	 */
	private void setEnabledState(boolean z) {
		enabled = z;
		if (mibeVelLayout != null) {
			updateVisibility();
		}
	}

	public void setProvider(AccessoryConfigurationProvider accessoryConfigurationProvider) {
		provider = accessoryConfigurationProvider;
	}

	public void setTargetDate(DateTime dateTime) {
		targetDate = dateTime;
	}

	private void showDurationPicker() {
		// callback is cleared in onDetach, so a late key or click after detach stops here.
		if (provider == null || callback == null) {
			Logger2.tag(getClass().getSimpleName()).log("Activity is death already");
			return;
		}
		if (!provider.isPlanCustomMibeVelEnabled()) {
			showMibeVelDialog();
			return;
		}
		int[] iArr = new int[2];
		customButton.getLocationOnScreen(iArr);
		FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		// CustomMibeVelFragment is expected to fill durationMs, selectedTabTag and the chosen
		// range through the listener set below.
		CustomMibeVelFragment customMibeVelFragment = isCustomMibeVelSupported() ? new MibeVelTabsFragment() : new CustomMibeVelFragment();
		Bundle bundle = new Bundle();
		if (targetDate != null) {
			// TARGET_DATE and CAMERA_TIME_ZONE are added only when present, so the picker must
			// handle them being absent.
			bundle.putLong("TARGET_DATE", targetDate.getMillis());
		}
		bundle.putInt("ROLLING_FILE_VIEW_SETTING", provider.getPlanRollingFileView());
		// Index 1 of getLocationOnScreen is the button's y position in screen pixels.
		bundle.putInt("CUSTOM_BTN_Y_LOCATION", iArr[1]);
		DateTimeZone accessoryTZ = provider.getAccessoryTZ();
		if (accessoryTZ != null) {
			bundle.putString("CAMERA_TIME_ZONE", accessoryTZ.getID());
		}
		customMibeVelFragment.setArguments(bundle);
		customMibeVelFragment.setListener(callback);
		// This tag must match the lookups in onAttach and onDetach that dismiss a leftover picker.
		customMibeVelFragment.show(beginTransaction, "customMibeVelDialog");
	}

	/**
	 * When disabled, the summary is INVISIBLE and keeps its space, while the button is GONE. For
	 * example, enabled=false leaves only the empty-summary text showing and the layout
	 * unclickable.
	 */
	private void updateVisibility() {
		mibeVelLayout.setClickable(enabled);
		summaryText.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		emptySummaryText.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		customButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Dismisses a picker that the fragment manager restored with the activity. The picker's
		// listener is set in code and is not saved in the bundle.
		DialogFragment dialogFragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("customMibeVelDialog");
		if (dialogFragment != null) {
			dialogFragment.dismissAllowingStateLoss();
		}
		dialogHelper = new ActivityCallbackAdapter(getActivity());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.custom_mibevel_btn:
				showDurationPicker();
				return;
			case R.id.day_brief_layout:
				notifyCancel();
				return;
			default:
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View view = layoutInflater.inflate(R.layout.fragment_day_brief, viewGroup, false);
		summaryText = view.findViewById(R.id.rl_summary_text);
		emptySummaryText = view.findViewById(R.id.rl_empty_summary_text);
		mibeVelLayout = view.findViewById(R.id.day_brief_layout);
		customButton = view.findViewById(R.id.custom_mibevel_btn);
		customLabel = view.findViewById(R.id.custom_mibevel_label);
		bindClickListeners();
		// This must follow the findViewById calls, because updateVisibility dereferences all four
		// views without null checks.
		updateVisibility();
		return view;
	}

	@Override
	public void onDetach() {
		DialogFragment dialogFragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("customMibeVelDialog");
		// Dismissal is skipped while the activity is finishing or destroyed.
		if (dialogFragment != null && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
			dialogFragment.dismissAllowingStateLoss();
		}
		super.onDetach();
		callback = null;
		dialogHelper = null;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (v.getId()) {
			case R.id.custom_mibevel_label:
				// Only key-down is handled, and only while a callback is attached.
				if (event.getAction() != KeyEvent.ACTION_DOWN || callback == null) {
					return false;
				}
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						showDurationPicker();
						break;
				}
				break;
		}
		// Always returns false, so the key event continues through normal dispatch even after the
		// picker opens.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public String getLogTag() {
		// Appends the enabled flag to the base tag so log lines show which state the instance is
		// in.
		return super.getLogTag() + enabled;
	}

	/**
	 * The listener handed to the picker, extended with onCancel for clicks on the day-brief
	 * layout.
	 */
	public interface MibeVelCallback extends CustomMibeVelFragment.OnRangeChosenListener {

		void onCancel();

	}


}
