/*
 * Lets the user choose which zones and subjects raise notifications for one accessory, with the
 * injected presenter handling data, selection and validation. After the activity is created,
 * loadFilters builds one checkbox per zone plus an outside-zones box, and one per subject plus an
 * other-subjects box. It checks each box whose label is among the presenter's selected items. Each
 * check change turns the zone or detection heading red when its group has nothing checked, then
 * reports the whole selection to the presenter. A complete config result syncs the checks again by
 * label, and isEnabledDefault either shows the presenter's error or returns its validation result.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.CompoundButtonCompat;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.NotificationsConfigResult;
import com.garnelix.circle.domain.model.notifications.Subjects;
import com.garnelix.circle.domain.model.notifications.Zones;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import app.accessory.settings.NotificationFiltersPresenter;
import app.di.ActivityListener;
import util.ProgressPair;
import app.settings3.ZoneIndicators;
import app.util.DialogUtils;
import app.util.HtmlUtils;
import app.util.LinkUtils;
import app.viewmodel.AccessorySettingsViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment for configuring notification filters by zones and subjects.
 */
public class NotificationFiltersFragment extends AccessoryArgsFragment<AccessorySettingsViewModel>
        implements CompoundButton.OnCheckedChangeListener, ActivityListener, TitledFragment {

    private NonNullObserver<NotificationsConfigResult> resultObserver;

    /**
     * Holds the error dialog while it shows, so isEnabledDefault does not open a second one; the
     * OK button's listener clears it.
     */
    AlertDialog dialog;

    /**
     * Filled by loadFilters in display order; the zone and subject lists are replaced with empty
     * lists in onDestroyView, so the boxes of a destroyed view are not kept.
     */
    private ArrayList<CheckBox> zoneCheckBoxes = new ArrayList<>();

    private ArrayList<CheckBox> subjectCheckBoxes = new ArrayList<>();

    /**
     * Turns a zone's color string into an indicator drawable resource.
     */
    private ZoneIndicators colorMapper = new ZoneIndicators();

    private TextView zonesDescriptionView;
    private TextView detectionDescriptionView;

    /**
     * Package-visible so the injector in this package can assign it; read through getViewModel2.
     */
    @Inject
    NotificationFiltersPresenter viewModel2;

    /**
     * Construct new instance for accessory id.
     *
     * @param accessoryId accessory id
     * @return new instance
     */
    public static NotificationFiltersFragment newInstance(String accessoryId) {
        NotificationFiltersFragment fragment = new NotificationFiltersFragment();
        fragment.setAccessoryId(accessoryId);
        return fragment;
    }

    /**
     * Fragment unique tag for fragment transaction.
     *
     * @return tag
     */
    public static String getFragmentTag() {
        return NotificationFiltersFragment.class.getCanonicalName();
    }

    @Override
    public boolean isVisibleDefault() {
        return true;
    }

    @Override
    public boolean isEnabledDefault() {
        // an error dialog is already showing
        if (dialog != null && dialog.isShowing()) return true;

        // 0 means no error. Any other value is a string resource shown in a one-button dialog, and
        // the method then returns true without validating.
        int errorMessageRes = getViewModel2().getErrorMessageRes();
        if (errorMessageRes != 0) {
            dialog = DialogUtils.showDialogResMessage(getContext(), errorMessageRes, R.string.diagnostic_dialog_ok,
                    (dialogInterface, which) -> onDialogDismissed(dialogInterface, which));
            DialogUtils.showDialogSafely(dialog, helper);
            return true;
        } else {
            String  allZonesMenuText = getOutsideZonesLabel(),
                    allOtherSubjectsMenuText = getOtherSubjectsLabel();
            // The presenter gets both box lists plus the outside-zones and other-subjects labels,
            // the same texts those two extra boxes carry.
            return getViewModel2().validateFilters(getAccessoryId(), zoneCheckBoxes, subjectCheckBoxes, allZonesMenuText, allOtherSubjectsMenuText);
        }
    }

    private String getOtherSubjectsLabel() {
        return getContext().getString(R.string.settings_filters_other_subjects);
    }

    private String getOutsideZonesLabel() {
        return getContext().getString(R.string.settings_filters_outside_zones);
    }

    private void onDialogDismissed(DialogInterface dialogInterface, int which) {
        // Clearing the reference lets the next isEnabledDefault call look for errors again.
        dialog = null;
    }

    @Override
    public int getTitleId() {
        return R.string.settings_notifications_filter_label;
    }

    public int getLayoutRes() {
        return R.layout.layout_notification_filters;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Both arguments are ignored and the whole state is worked out again from the lists.
        // Example: zone A unchecked and B checked gives allUnchecked false and a normal color,
        // while no subjects checked turns the detection heading red.
        boolean allUnchecked = true;
        for(CheckBox checkBox : zoneCheckBoxes) {
            if(checkBox.isChecked()) {
                allUnchecked = false;
                break;
            }
        }
        setZonesColor(allUnchecked);

        boolean allSubjectsUnchecked = true;
        for(CheckBox checkBox : subjectCheckBoxes) {
            if(checkBox.isChecked()) {
                allSubjectsUnchecked = false;
                break;
            }
        }
        setDetectionColor(allSubjectsUnchecked);
        
        // Runs on every single toggle, including the ones syncCheckBoxes makes.
        getViewModel2().updateFilterSelection(zoneCheckBoxes, subjectCheckBoxes, allUnchecked, allSubjectsUnchecked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultObserver = result -> { onConfigLoaded(result); };
    }

    private void onConfigLoaded(NotificationsConfigResult result) {
        // Only a complete config syncs the boxes again.
        if(!result.isComplete()) return;
        applyZoneSelection(getViewModel2().getAllFilterItems(getAccessoryId(), getOutsideZonesLabel(), getOtherSubjectsLabel()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer was built in onCreate, so it exists when attached here.
        getViewModel().getNotificationsConfigResultLiveData().observe(this, resultObserver);

        loadFilters();
    }

    private boolean isAdvancedFiltersDisabled() {
        AccessoryPlanSettings planSettings = getViewModel().getPlanSettings(getAccessoryId());
        // A missing plan counts as disabled, as does a plan without advanced notification filters.
        return planSettings == null || !planSettings.getEntitySettings().staticSettings.isAdvancedNotificationFilters();
    }

    private void loadFilters() {
        if (isAdvancedFiltersDisabled()) {
            showNoFilters();
            return;
        }

        // If zones is null, nothing is built, subjects included, and no message is shown.
        Zones zones = getViewModel2().getZones(getAccessoryId());
        Subjects subjects = getViewModel2().getSubjects(getAccessoryId());
        if (zones != null) {
            List<String> zoneNames = new ArrayList<>(zones.getNames());
            List<ProgressPair<String, String>> zonePairs = new ArrayList<>();
            for(String zoneName : zoneNames) {
                String zoneColor = zones.getColorByName(zoneName);
                zonePairs.add(new ProgressPair(zoneName, zoneColor));
            }

            // Example: zones Door and Yard give three zone boxes, the third for outside zones; no
            // zones gives an empty zone list and the no-zones message.
            boolean hasZones = !zoneNames.isEmpty();

            // Don't add outside zone if no regional zones available
            if(hasZones) {
                // Its color key is the string of the OUTSIDE_ZONES constant, looked up by the
                // mapper like any zone color.
                zonePairs.add(new ProgressPair<>(getContext().getString(R.string.settings_filters_outside_zones), ZoneIndicators.Zone.OUTSIDE_ZONES.toString()));
            }

            List<String> subjectNames = new ArrayList<>(subjects.getNames());
            // add other to subject names
            subjectNames.add(getContext().getString(R.string.settings_filters_other_subjects));

            // Boxes are checked by label text, so a selected item must exactly equal a zone name,
            // a subject name or one of the two localized labels.
            addZoneCheckBoxes(zonePairs, getViewModel2().getAllFilterItems(getAccessoryId(), getOutsideZonesLabel(), getOtherSubjectsLabel()));
            addSubjectCheckBoxes(subjectNames, getViewModel2().getAllFilterItems(getAccessoryId(), getOutsideZonesLabel(), getOtherSubjectsLabel()));
            if(!hasZones) {
                showNoZones();
            }
        }
    }

    public void addZoneCheckBoxes(List<ProgressPair<String, String>> zoneNames, List<String> selectedZones) {
        // Boxes go into the ll_zones layout and into zoneCheckBoxes in the same order; zone.first
        // is the label and zone.second the color string.
        final LinearLayout zonesLayout = (LinearLayout) getView().findViewById(R.id.ll_zones);
        for(ProgressPair<String, String> zone : zoneNames) {
            boolean shouldSelect = selectedZones.contains(zone.first);
            int drawableId = colorMapper.getZoneIndicatorResId(zone.second);
            CheckBox zoneCheckBox = addCheckBox(zone.first, drawableId, zonesLayout, shouldSelect);
            zoneCheckBoxes.add(zoneCheckBox);
        }
    }

    public void addSubjectCheckBoxes(List<String> subjectNames, List<String> selectedSubjects) {
        final LinearLayout subjectsLayout = (LinearLayout) getView().findViewById(R.id.ll_subjects);
        for(String subjectName : subjectNames) {
            boolean shouldSelect = selectedSubjects.contains(subjectName);
            CheckBox subjectCheckBox = createSubjectCheckBox(subjectName, subjectsLayout, shouldSelect);
            subjectCheckBoxes.add(subjectCheckBox);
        }
    }

    public void applyZoneSelection(List<String> selectedItems) {
        syncCheckBoxes(selectedItems, zoneCheckBoxes, subjectCheckBoxes);
    }

    public void showNoZones() {
        // Shows the no-zones message with clickable, non-underlined links, then hides the zone
        // description and the zone box container.
        TextView noZoneMsg = ((TextView)getView().findViewById(R.id.tv_no_zones));
        noZoneMsg.setMovementMethod(LinkMovementMethod.getInstance());
        noZoneMsg.setVisibility(View.VISIBLE);

        noZoneMsg.setText(HtmlUtils.fromHtml(getString(R.string.settings_filters_no_zones)));
        LinkUtils.removeLinkUnderlines(noZoneMsg);

        //Hide zone checkboxes
        View zoneDescription = getView().findViewById(R.id.tv_zones_description);
        zoneDescription.setVisibility(View.GONE);

        View zonesContainer = getView().findViewById(R.id.ll_zones);
        zonesContainer.setVisibility(View.GONE);
    }

    public void showNoFilters() {
        // Swaps the whole filters container for the no-filters message.
        final View noFiltersMsg = getView().findViewById(R.id.tv_no_filters_available);
        noFiltersMsg.setVisibility(View.VISIBLE);

        final View filtersContainer = getView().findViewById(R.id.ll_filters_container);
        filtersContainer.setVisibility(View.GONE);
    }

    private CheckBox createSubjectCheckBox(String text, ViewGroup layout, boolean checked){
        // Subjects pass drawable 0, which addCheckBox takes to mean no icon.
        CheckBox checkBox = addCheckBox(text, 0, layout, checked);
        return checkBox;
    }


    private CheckBox addCheckBox(String text, int drawableId, ViewGroup layout, boolean checked){
        CheckBox checkBox = new CheckBox(getContext());
        // The checked state is set before the listener is attached, so building the boxes does not
        // report a selection change.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setText(text);

        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(getResources().getColor(R.color.comet_color)));

        if(drawableId != 0){
            Drawable drawableLeft = getContext().getResources().getDrawable(drawableId);
            int iconPadding = getResources().getDimensionPixelOffset(R.dimen.settings_notifications_filter_zone_icon_padding);
            checkBox.setCompoundDrawablePadding(iconPadding);
            // The drawable goes in the right-hand slot, after the text.
            checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
        }

        layout.addView(checkBox);
        return checkBox;
    }

    /**
     * Varargs let zones and subjects be synced in one call.
     */
    private void syncCheckBoxes(List<String> selectedItems, List<CheckBox>... listOfCheckBoxes) {
        for(List<CheckBox> checkBoxes : listOfCheckBoxes) {
            for(CheckBox checkBox : checkBoxes) {
                //If checkBox's text is within selectedItems List then it sets checkbox to checked otherwise unchecked
                boolean shouldCheck = selectedItems.contains(checkBox.getText().toString());
                boolean isChecked = checkBox.isChecked();
                // Only boxes in the wrong state are changed, and each change goes through
                // onCheckedChanged, which reports the full selection to the presenter.
                if(shouldCheck == isChecked) continue;
                checkBox.setChecked(shouldCheck);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for setZonesColor and setDetectionColor, which run on every check change.
        zonesDescriptionView = getView().findViewById(R.id.tv_zones_description);
        detectionDescriptionView = getView().findViewById(R.id.tv_detection_description);
    }

    @Override
    public void onDestroyView() {
        zoneCheckBoxes = new ArrayList<>();
        subjectCheckBoxes = new ArrayList<>();
        super.onDestroyView();
    }

    public void setDetectionColor(boolean red){
        // true picks the red text color, false the normal one.
        detectionDescriptionView.setTextColor(red ? getResources().getColor(R.color.krypto_text_red) :
                getResources().getColor(R.color.krypto_text));
    }

    public void setZonesColor(boolean red) {
        zonesDescriptionView.setTextColor(red ? getResources().getColor(R.color.krypto_text_red) :
                getResources().getColor(R.color.krypto_text));
    }

    protected NotificationFiltersPresenter getViewModel2() {
        return viewModel2;
    }
}
