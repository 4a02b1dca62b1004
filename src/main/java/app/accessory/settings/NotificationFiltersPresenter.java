/*
 * Backs the notification filter screen for one camera. It reads zones, subjects and saved filters
 * through NotificationFiltersRepository, turns checked boxes into a new NotificationFilters that
 * it pushes to the in-memory store given at construction, and maps a selection error to a string
 * resource. updateFilterSelection sets the error that getErrorMessageRes reads, so it must run
 * first for the message to be current. The outside-of-zones and other-subject labels are strings
 * from the caller, matched against checkbox text.
 */
package app.accessory.settings;

import android.widget.CheckBox;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.notifications.NotificationFilters;
import com.garnelix.circle.domain.model.notifications.Subject;
import com.garnelix.circle.domain.model.notifications.Subjects;
import com.garnelix.circle.domain.model.notifications.Zone;
import com.garnelix.circle.domain.model.notifications.Zones;

import app.cache.InMemoryFilterStore;
import app.event.StreamModel;
import app.presenter.BasePresenter;
import app.settings.NotificationFiltersFragment;

import java.util.ArrayList;
import java.util.List;

public class NotificationFiltersPresenter extends BasePresenter<NotificationFiltersFragment, StreamModel> {

    /**
     * Holds pushed filters only until they reach the store.
     */
    private FiltersSaver filtersSaver = new FiltersSaver();
    /**
     * Written only by updateFilterSelection. null means no error.
     */
    private NotificationFilters.Validator.Error error = null;
    /**
     * The store that filters are pushed into; when it is null, pushes do nothing.
     */
    InMemoryFilterStore listener;
    NotificationFiltersRepository filtersRepo;

    public NotificationFiltersPresenter(InMemoryFilterStore store){
        this.filtersRepo = new NotificationFiltersRepository();
        this.listener = store;
    }

    public List<String> getAllFilterItems(String accessoryId, String outsideOfTheZonesLabel, String someOtherSubjectLabel) {

        // loadFilters replaces invalid saved filters with rebuilt defaults, so null here means
        // that zones or subjects are not cached for this id.
        NotificationFilters currentFilters = filtersRepo.loadFilters(accessoryId);
        if(currentFilters == null){
            return new ArrayList<>();
        }
        List<String> items = currentFilters.getAll();
        // The two catch-all flags are added as labels after the items from getAll.
        if(currentFilters.isOutsideOfZones()){
            items.add(outsideOfTheZonesLabel);
        }
        if(currentFilters.isOtherSubject()){
            items.add(someOtherSubjectLabel);
        }
        return items;
    }

    /**
     * A result of 0 means there is no message to show.
     */
    public int getErrorMessageRes() {
        int msg = 0;
        if(error == null) {
            return msg;
        }
        int resId = 0;
        // Any error other than the three listed also returns 0.
        switch(error){
            case NO_FILTERS:
                resId = R.string.settings_filters_at_least_one_zone_one_subject;
                break;
            case NO_ZONES:
                resId = R.string.settings_filters_at_least_one_zone;
                break;
            case NO_SUBJECTS:
                resId = R.string.settings_filters_at_least_one_subject;
                break;

        }
        return resId;
    }

    public boolean validateFilters(String accessoryId, List<CheckBox> zoneGroupChildList, List<CheckBox> subjectGroupChildList, String aOutsideZoneLabel, String aOtherSubjectLabel){

        Zones selectedZones = new Zones();
        Subjects selectedSubjects = new Subjects();
        boolean isOutsideOfZones = false;
        boolean isOtherSubject = false;

        // A checked box whose text equals the outside label only sets the flag. Any other text is
        // looked up as a zone by name, and names with no matching zone are skipped.
        for (CheckBox check : zoneGroupChildList) {
            if(check.isChecked()) {
                String item = check.getText().toString();
                if (aOutsideZoneLabel.equals(item)) {
                    isOutsideOfZones = true;
                }
                else {
                    Zone zone = filtersRepo.findZone(accessoryId, item);
                    if (zone == null) {
                        continue;
                    }
                    selectedZones.add(zone);
                }
            }
        }
        for (CheckBox check : subjectGroupChildList) {
            if(check.isChecked()) {
                String item = check.getText().toString();
                if (aOtherSubjectLabel.equals(item)) {
                    isOtherSubject = true;
                }
                else {

                    Subject subject = filtersRepo.findSubject(accessoryId, item);
                    if (subject == null) {
                        continue;
                    }
                    selectedSubjects.add(subject);
                }
            }
        }

        // The filters are pushed whatever the selection; validation is done separately in
        // updateFilterSelection.
        NotificationFilters newFilters = new NotificationFilters(selectedZones, selectedSubjects, isOutsideOfZones, isOtherSubject);
        this.filtersSaver.pushFilters(accessoryId, newFilters);

        boolean allGood = false;
        return allGood;
    }

    /**
     * Example: with three zone boxes, no zones and no subjects checked gives NO_FILTERS, while
     * zones empty but a subject checked gives NO_ZONES. With no zone boxes at all, only an empty
     * subject selection counts, giving NO_SUBJECTS. A valid selection stores null.
     */
    public void updateFilterSelection(List<CheckBox> zoneGroupChildList, List<CheckBox> subjectGroupChildList, boolean isZonesEmpty, boolean isSubjectsEmpty){
        NotificationFilters.Validator.Error result = null;
        if(zoneGroupChildList.size() > 0  && isZonesEmpty && isSubjectsEmpty){
            result = NotificationFilters.Validator.Error.NO_FILTERS;
        }
        else if(zoneGroupChildList.size() > 0 && isZonesEmpty){
            result = NotificationFilters.Validator.Error.NO_ZONES;
        } else if(isSubjectsEmpty){
            result = NotificationFilters.Validator.Error.NO_SUBJECTS;
        }
        this.error = result;
    }

    public Subjects getSubjects(String accessoryId) {
        return filtersRepo.loadSubjects(accessoryId);
    }

    public Zones getZones(String accessoryId) {
        return filtersRepo.loadZones(accessoryId);
    }

    /**
     * An inner class, so it can read the presenter's store field.
     */
    private class FiltersSaver
    {
        private NotificationFilters filters;

        void pushFilters(String accessoryId, NotificationFilters newFilters) {

            this.filters = newFilters;
            InMemoryFilterStore handler = listener;
            // A null store or null filters leaves the filters field set; otherwise it is cleared
            // after the put.
            if(handler == null || newFilters == null) return;
            handler.put(accessoryId, newFilters);
            this.filters = null;
        }
    }


}
