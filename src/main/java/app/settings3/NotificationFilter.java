/*
 * Maps notification subject ids to display names using two string-array resources read once at
 * construction.
 */
package app.settings3;

import android.content.Context;

import com.garnelix.circle.R;

import java.util.Arrays;
import java.util.List;

public class NotificationFilter {
    private String[] subjectIds;
    private String[] subjectNames;

    public NotificationFilter(Context context) {
        this.subjectIds = context.getResources().getStringArray(R.array.settings_notifications_filter_subject_ids);
        this.subjectNames = context.getResources().getStringArray(R.array.settings_notifications_filter_subject_array);
    }

    /**
     * Linear scan that returns the name at the matching index, so both arrays must list entries in
     * the same order; returns null when no id equals str, including when str is null.
     */
    public String findSubjectName(String str) {
        for (int i = 0; i < this.subjectIds.length; i++) {
            if (this.subjectIds[i].equals(str)) {
                return this.subjectNames[i];
            }
        }
        return null;
    }

    /**
     * The returned list is fixed-size and backed by the array.
     */
    public List<String> getSubjectIds() {
        return Arrays.asList(this.subjectIds);
    }
}
