/*
 * Lets the user pick the network the accessory should join, either from the scanned access points
 * given through setAccessPoints or by typing an SSID, and enter a password for it.
 * populateAccessPoints turns the list into rows plus an extra other-network row.
 * toggleAccessPointList animates that list open or shut and swaps it with the password field and
 * OK button, and updatePasswordVisibility hides the password for open networks known from the
 * scan. OK hands a WifiAP with SSID and password to NetworkSetupListener.connect. The outdoor
 * placement switch calls setOutdoor under a progress overlay that blocks keyboard actions until
 * setProgressVisible hides it.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.garnelix.circle.R;
import com.garnelix.circle.data.bleservice.WifiAP;
import com.garnelix.circle.data.network.accessory.SetupService.SetupService;
import com.garnelix.circle.presentation.activity.SetupActivity;

import app.ui.ScrollHelper;
import app.util.NetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen to connect accessory to home wifi
 */
public class NetworkSetupFragment extends BaseSetupFragment {

    private TextView headerText;
    private View rootView;
    private View progressLayout;
    private EditText ssidInput;
    private EditText passwordInput;
    private View passwordLayout;
    private ImageView wifiListToggle;
    private Button okButton;
    private ListView accessPointList;
    private WifiListAdapter adapter;
    /**
     * Holds the caller's list from setAccessPoints, not a copy, and populateAccessPoints sorts it
     * in place; its order has to match the adapter rows.
     */
    private List<WifiAP> accessPoints = new ArrayList<>();
    private NestedScrollView scrollView;
    private ScrollHelper scrollHelper = new ScrollHelper();
    private View placementLayout;
    private SwitchCompat placementSwitch;
    private View clearButton;
    private NetworkSetupListener listener;
    /**
     * False after setAccessPoints until populateAccessPoints builds the rows, so onResume rebuilds
     * only when a new list has arrived.
     */
    private boolean wifiListPopulated;
    private FieldClearer fieldClearer;

    /**
     * Caches the label of a recycled row so getView skips findViewById.
     */
    private static class ViewHolder {

        private TextView label;

        TextView getLabel() {
            return label;
        }

        void setLabel(TextView label) {
            this.label = label;
        }
    }

    /**
     * Rows come from the array given here, which ends with the other-network entry after the
     * sorted access points.
     */
    private class WifiListAdapter extends ArrayAdapter<WifiAP> {

        private final WifiAP[] aps;
        private final Context context;

        WifiListAdapter(Context context, WifiAP[] aps) {
            super(context, R.layout.view_ap_list_item, aps);
            this.context = context;
            this.aps = aps;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means there is no row to recycle, so one is inflated and tagged
            // with its holder; recycled rows only get new text.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_ap_list_item, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.setLabel((TextView)convertView.findViewById(R.id.txtSSId));
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder)convertView.getTag();
            WifiAP entry = aps[position];
            viewHolder.getLabel().setText(entry.wifiSsid);
            return convertView;
        }
    }

    /**
     * Shows progress while the listener applies the choice; setPlacementChecked removes this
     * listener before setting the switch, so its own changes do not call setOutdoor.
     */
    private final CompoundButton.OnCheckedChangeListener placementCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener == null) return;
            setProgressVisible(true);
            listener.setOutdoor(isChecked);
        }
    };

    /**
     * Get access point with a given ssid
     *
     * @param ssid ssid (network name)
     * @return wifi access point info record or null if not found
     */
    private WifiAP findAccessPointBySsid(String ssid) {
        // Exact, case-sensitive match where the first hit wins; a null ssid matches nothing.
        if (isAccessPointListEmpty()) return null;
        for (WifiAP ap : accessPoints) {
            if (ap.wifiSsid != null && ap.wifiSsid.equals(ssid)) return ap;
        }
        return null;
    }

    private void goBack() {
        if (listener != null) {
            // A null result tells the listener the user left without choosing.
            listener.onResult(null);
        }
    }

    public static NetworkSetupFragment newInstance(boolean isComet, boolean isOutdoor) {
        // Arguments survive recreation: isComet decides whether the placement switch shows and
        // isOutdoor sets its starting state.
        Bundle args = new Bundle();
        NetworkSetupFragment fragmentInstance = new NetworkSetupFragment();
        args.putBoolean("ARGUMENT_IS_COMET", isComet);
        args.putBoolean("ARGUMENT_IS_OUTDOOR", isOutdoor);
        fragmentInstance.setArguments(args);
        return fragmentInstance;
    }

    /**
     * Show the ok button, updating the password visibility accordingly
     */
    private void showOkButton() {
        // Password visibility is recomputed first because the SSID may have changed while the list
        // was open.
        updatePasswordVisibility();
        okButton.setVisibility(View.VISIBLE);
        scrollHelper.update();
    }

    /**
     * Hide password and ok button while the access point list is open
     */
    private void hideFormFields() {
        passwordLayout.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);

        // Resets the scroll view to full width and content height.
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Update list of networks with access points available
     */
    private void populateAccessPoints() {
        // Marked populated even when the list is empty, so an empty list is not rebuilt on every
        // resume.
        wifiListPopulated = true;
        if (isAccessPointListEmpty()) {
            // With nothing scanned there is no list to open, so the toggle arrow is hidden.
            wifiListToggle.setVisibility(View.GONE);
            return;
        }

        wifiListToggle.setVisibility(View.VISIBLE);
        // Sorting happens before the copy, so row positions below accessPoints.size() match
        // indexes into accessPoints.
        Collections.sort(accessPoints);
        // Placeholder row carrying only a label; it is always the last row.
        WifiAP otherNetwork = new WifiAP();
        otherNetwork.wifiSsid = getString(R.string.setup_join_other_network);
        List<WifiAP> items = new ArrayList<WifiAP>(accessPoints);
        items.add(otherNetwork);
        final WifiAP[] aps = items.toArray(new WifiAP[items.size()]);
        adapter = new WifiListAdapter(getActivity(), aps);
        accessPointList.setAdapter(adapter);

        accessPointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                toggleAccessPointList();
                // E.g. with three access points, rows 0 to 2 are networks and row 3 is the
                // other-network entry. A scanned network fills the SSID and shows the password
                // only when it reports a security type.
                if (position < accessPoints.size()) {
                    WifiAP ap = accessPoints.get(position);
                    ssidInput.setText(ap.wifiSsid);
                    passwordLayout.setVisibility(!TextUtils.isEmpty(ap.security) ? View.VISIBLE : View.GONE);
                } else {
                    // Other network: both fields are emptied, and fieldClearer runs after 300 ms,
                    // the length of the list's closing animation.
                    ssidInput.getText().clear();
                    passwordInput.getText().clear();
                    ssidInput.postDelayed(fieldClearer, 300);
                }
            }
        });
    }

    /**
     * Show / hide the access point list
     */
    private void toggleAccessPointList() {
        // Direction comes from the list's current visibility: GONE opens it, anything else closes
        // it.
        final boolean toggleToOpen = accessPointList.getVisibility() == View.GONE;
        if (toggleToOpen) {
            // Form fields are hidden before the list grows, so they do not show beneath it.
            hideFormFields();
        }

        // Scales height only, from 0 to 1 to open and from 1 to 0 to close, over 300 ms.
        Animation animation = toggleToOpen ? new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f) : new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set visible at the start so that a closing list stays visible while it shrinks.
                accessPointList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // OK and password come back only after the list has fully closed.
                if (!toggleToOpen) {
                    showOkButton();
                }
                accessPointList.setVisibility(toggleToOpen ? View.VISIBLE : View.GONE);
                updateToggleArrow(toggleToOpen);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(300);
        accessPointList.startAnimation(animation);
    }

    /**
     * Hide password if access point is open
     */
    private void updatePasswordVisibility() {
        // An empty SSID hides the password. A typed SSID not in the scan shows it, since its
        // security is unknown, and a scanned one hides it only when its security is empty, i.e. an
        // open network.
        if (TextUtils.isEmpty(ssidInput.getText())) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            WifiAP accessPointAuthType = findAccessPointBySsid(ssidInput.getText().toString());
            passwordLayout.setVisibility(accessPointAuthType == null || !TextUtils.isEmpty(accessPointAuthType.security) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean canGoBack() {
        // Always reports the back press as handled: an open list is closed, otherwise the listener
        // gets a null result.
        if (accessPointList != null && accessPointList.getVisibility() == View.VISIBLE) {
            toggleAccessPointList();
        } else {
            goBack();
        }
        return true;
    }

    /**
     * Repopulates the access point list if the fragment is resumed
     */
    public void refreshAccessPoints() {
        // When the fragment is not resumed, onResume does this work because setAccessPoints
        // cleared wifiListPopulated.
        if (!isResumed()) return;
        populateAccessPoints();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host has to be SetupActivity; any other host fails at once.
        if (!(getActivity() instanceof SetupActivity)) {
            throw new IllegalStateException("Fragment should be handled by SetupActivity.");
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public android.view.animation.Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        android.view.animation.Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        // Only slide-in enter transitions get the listener; when super returns null, the animation
        // is loaded from nextAnim so there is something to listen on.
        if ((nextAnim == R.anim.slide_in_right || nextAnim == R.anim.slide_in_left) && enter) {
            if (anim == null) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
            anim.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                @Override
                public void onAnimationStart(android.view.animation.Animation animation) {

                }

                @Override
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    // tracker is asked for the keyboard only after the slide ends, and only if the
                    // SSID field took focus.
                    if (ssidInput.requestFocus()) {
                        tracker.showKeyboard(getActivity(), ssidInput);
                    }
                }

                @Override
                public void onAnimationRepeat(android.view.animation.Animation animation) {

                }
            });
        }
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = rootView = inflater.inflate(R.layout.fragment_setup_network, container, false);
        ssidInput = (EditText)v.findViewById(R.id.comet_input);
        passwordInput = (EditText)v.findViewById(R.id.edtPassword);
        passwordLayout = v.findViewById(R.id.passwordLayout);
        // Caps the password at 64 characters.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        wifiListToggle = (ImageView)v.findViewById(R.id.wifiListToggle);
        okButton = (Button)v.findViewById(R.id.btnOk);
        accessPointList = (ListView)v.findViewById(R.id.detectedAccessPoints);
        headerText = (TextView)v.findViewById(R.id.letsJoinNetworkHeader);
        clearButton = v.findViewById(R.id.clear_btn);
        placementLayout = v.findViewById(R.id.layout_placement);
        placementSwitch = (SwitchCompat)v.findViewById(R.id.switch_placement);
        // The starting state is set before placementCheckedListener is attached at the end, so it
        // does not call setOutdoor.
        placementSwitch.setChecked(getArguments().getBoolean("ARGUMENT_IS_OUTDOOR", false));
        progressLayout = v.findViewById(R.id.layout_progress);
        scrollView = (NestedScrollView)v.findViewById(R.id.scroll_view);
        scrollHelper.attach(scrollView);
        // Scrolling back to the top collapses an open list.
        scrollHelper.setScrollListener(new ScrollHelper.ScrollListener() {
            @Override
            public void onScrollChanged(boolean atTop) {
                if (atTop && accessPointList.getVisibility() == View.VISIBLE) {
                    toggleAccessPointList();
                }
            }
        });
        fieldClearer = new FieldClearer(ssidInput);

        // SSID of the phone's current wifi, used below to prefill the field or to decide whether
        // to open the list.
        final String ssid = new NetworkHelper().getWifiSsid(getActivity());

        View cancel = v.findViewById(R.id.button_cancel);
        v.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        hidePlacementForComet(getArguments().getBoolean("ARGUMENT_IS_COMET"));

        //Handle the existence of access points for the current wifi
        populateAccessPoints();
        String trimmedSsid = ssid;
        if (ssid != null) {
            // Drops one leading and one trailing double quote, e.g. Home wrapped in quotes becomes
            // Home, so it can match scanned SSIDs.
            trimmedSsid = ssid.replaceFirst("^\"", "").replaceFirst("\"$", "");
        }
        final boolean hasAccessPoints = !isAccessPointListEmpty();
        // If the current wifi is not among the scanned networks, the list opens at once instead of
        // prefilling; otherwise the current SSID fills the field.
        if (hasAccessPoints && !hasAccessPoint(trimmedSsid)) {
            //If access points list has access points and no one is the current wifi
            //Show the access point list
            updateToggleArrow(true);
            okButton.setVisibility(View.GONE);
            accessPointList.setVisibility(View.VISIBLE);
        } else {
            ssidInput.setText(trimmedSsid);
        }

        // Called directly because the text watcher below is not attached yet when the field is
        // prefilled.
        updatePasswordVisibility();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing. The WifiAP sent carries only SSID and
                // password, and an empty SSID puts a prompt in the header instead.
                if (listener != null) {
                    tracker.hideKeyboard(getActivity(), getView());
                    if (!TextUtils.isEmpty(ssidInput.getText())) {
                        WifiAP ap = new WifiAP();
                        ap.wifiSsid = ssidInput.getText().toString();
                        ap.psw = passwordInput.getText().toString();
                        listener.connect(ap);
                    } else {
                        headerText.setText(getString(R.string.setup_please_provide_network));
                    }
                }
            }
        });

        wifiListToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a listener is set; the keyboard is hidden so it does not cover the
                // list.
                if (listener != null) {
                    tracker.hideKeyboard(getActivity(), getView());
                    toggleAccessPointList();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ssidInput.setText("");
            }
        });

        ssidInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true swallows the action while progress shows; false leaves the
                // default handling in place.
                return isProgressShowing();
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (isProgressShowing()) return true;
                // Masks off flag bits so only the action is compared; Done on the password submits
                // just like OK.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    okButton.callOnClick();
                    return true;
                }
                return false;
            }
        });
        ssidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePasswordVisibility();
            }
        });
        placementSwitch.setOnCheckedChangeListener(placementCheckedListener);

        // In the debug loop, a second after the view is built, the debug credentials from
        // SetupService are filled in and submitted.
        if (SetupService.SETUP_DEBUG_LOOP) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ssidInput.setText(SetupService.SETUP_DEBUG_SSID);
                    passwordInput.setText(SetupService.SETUP_DEBUG_PSW);
                    okButton.callOnClick();
                }
            }, 1000);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        if (ssidInput != null) {
            // Removes a pending fieldClearer so it cannot run after the view is gone; the editor
            // listener and scroll helper are released too.
            ssidInput.removeCallbacks(fieldClearer);
        }
        passwordInput.setOnEditorActionListener(null);
        scrollHelper.detach(scrollView);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Replaces the hidden soft-input mode set in onAttach with a visible one.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onDetach();
    }

    @Override
    public void onResume() {
        tracker.setupKeyboard(getActivity(), rootView);

        super.onResume();
        // onCreateView already populated once; this rebuilds only after setAccessPoints brought a
        // new list while the fragment was not resumed.
        if (!wifiListPopulated) {
            populateAccessPoints();
        }
    }

    public void setPlacementChecked(boolean isOutdoor) {
        if (placementSwitch != null) {
            // The listener is detached around setChecked so a programmatic change is not reported
            // as a user choice.
            placementSwitch.setOnCheckedChangeListener(null);
            placementSwitch.setChecked(isOutdoor);
            placementSwitch.setOnCheckedChangeListener(placementCheckedListener);
        }
    }

    public void setProgressVisible(boolean visible) {
        // Null-safe before the view exists.
        if (progressLayout != null) {
            progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAccessPoints(List<WifiAP> accessPoints) {
        // Only stores the list; rows are rebuilt by refreshAccessPoints or by the next onResume.
        wifiListPopulated = false;
        this.accessPoints = accessPoints;
    }

    private boolean hasAccessPoint(String ssid) {
        return findAccessPointBySsid(ssid) != null;
    }

    private boolean isAccessPointListEmpty() {
        return accessPoints == null || accessPoints.isEmpty();
    }

    private boolean isProgressShowing() {
        // While true, editor actions on both fields are swallowed.
        return progressLayout.getVisibility() == View.VISIBLE;
    }

    private void hidePlacementForComet(boolean isComet) {
        // Placement controls stay only for comet devices; for any other device the row is hidden.
        if (isComet) return;

        placementLayout.setVisibility(View.GONE);
    }

    private void updateToggleArrow(boolean isToggleOpen) {
        wifiListToggle.setImageResource(isToggleOpen ? R.drawable.selector_setup_arrow_up : R.drawable.selector_setup_arrow_down);
    }

    public void setListener(NetworkSetupListener listener) {
        this.listener = listener;
    }

    /**
     * connect receives the chosen network and setOutdoor the switch state, while onCancel and
     * onResult come through the parent interfaces.
     */
    public interface NetworkSetupListener extends CancelListener, ResultListener {

        void connect(WifiAP ap);

        void setOutdoor(boolean isOutdoor);
    }
}
