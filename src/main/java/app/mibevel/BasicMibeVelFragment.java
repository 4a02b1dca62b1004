/*
 * Lets the user choose how many hours to look back from selectedDate, using a horizontal
 * RecyclerView of hours that snaps its nearest item to the middle once scrolling stops. The
 * snapped index is stored in selectedHour; HourAdapter turns it into an hour count, which sets
 * previousDay to selectedDate minus that many hours and drives the plural label above the list.
 * onResume restores the last index, or the adapter's getMaxHourCount on first show, and refreshes
 * label and previousDay the same way a finished scroll does.
 */
package app.mibevel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnelix.circle.R;

import app.util.DateTimeUtils;
import app.util.LocaleUtils;
import app.util.ViewUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BasicMibeVelFragment extends BaseMibeVelFragment {

    /**
     * Adapter index of the chosen hour; -1 means nothing has been chosen yet.
     */
    protected int selectedHour = -1;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView hoursList;
    protected HourAdapter hoursAdapter;
    protected TextView hoursLabel;
    private DateFormat dateFormat;

    protected String buildHoursLabel() {
        // The hour count for the current index picks the plural form of the label.
        StringBuilder hoursLabelBuilder = new StringBuilder(getResources().getQuantityText(R.plurals.hours_label, hoursAdapter.hourForIndex(selectedHour)));
        Calendar now = Calendar.getInstance(timeZone);
        // The date is appended only when selectedDate's day is earlier than today's.
        if (selectedDate.get(Calendar.YEAR) < now.get(Calendar.YEAR)
                || (selectedDate.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && selectedDate.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR))) {
            hoursLabelBuilder.append(" ");
            hoursLabelBuilder.append(getResources().getString(R.string.custom_day_brief_hour_label_date, dateFormat.format(selectedDate.getTime()).toUpperCase()));
        }
        return hoursLabelBuilder.toString();
    }

    /**
     * Finds the visible item whose horizontal center on screen is nearest to the middle, half of
     * ViewUtils.getMaxDimension, and smoothly scrolls so that item lands there. With the middle at
     * 540 and an item centered at 600, distance is -60 and the list scrolls by 60, moving that
     * item to 540. The snap scroll ends in another idle state, where the item is found at distance
     * 0 and no further scroll starts.
     */
    protected void snapToNearestHour() {
        int center = ViewUtils.getMaxDimension(getContext()) / 2;
        int visibleStart = layoutManager.findFirstVisibleItemPosition();
        int visibleEnd = layoutManager.findLastVisibleItemPosition();

        int[] viewOrigin = new int[2];

        // Starting at the middle's own offset means only items closer than half that width can
        // win; if none does, selectedHour becomes -1.
        int minimumDistance = center;
        int selectedItem = -1;
        for (int i = visibleStart; i <= visibleEnd; i++) {

            View child = layoutManager.findViewByPosition(i);
            child.getLocationOnScreen(viewOrigin);

            int itemCenter = viewOrigin[0] + child.getWidth() / 2;

            // Kept signed so its negation gives the scroll direction as well as the amount.
            int distance = center - itemCenter;
            if (Math.abs(distance) < Math.abs(minimumDistance)) {
                minimumDistance = distance;
                selectedItem = i;
            }
        }

        selectedHour = selectedItem;

        if (minimumDistance != 0)
            hoursList.smoothScrollBy(minimumDistance * -1, 0);
    }

    /**
     * Places item hour so its center sits under the middle marker: with a max dimension of 1080, a
     * margin of 32 and an hour width of 120, the offset is 540 - 32 - 60 = 448.
     */
    protected void scrollToHour(int hour) {
        int markerWidth = ViewUtils.getMaxDimension(getContext());
        int margin = getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_content_margin);
        int hourWidth = getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_basic_tab_hour_width);
        int offset = (markerWidth / 2) - margin - (hourWidth / 2);
        layoutManager.scrollToPositionWithOffset(hour, offset);
        this.selectedHour = hour;
    }

    /**
     * Recomputed from selectedDate each time instead of shifting previousDay again, so repeated
     * calls do not accumulate; an index meaning 6 hours with selectedDate at 10:00 gives 04:00.
     */
    protected void updatePreviousDay() {
        previousDay.setTimeInMillis(selectedDate.getTimeInMillis());
        previousDay.add(Calendar.HOUR_OF_DAY, hoursAdapter.hourForIndex(selectedHour) * -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateFormat = new SimpleDateFormat(DateTimeUtils.getDatePattern(), LocaleUtils.getCurrentLocale(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.custom_day_brief_basic_view, parent, false);
        hoursLabel = (TextView) root.findViewById(R.id.hours_label);
        hoursList = (RecyclerView) root.findViewById(R.id.hours_list);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        hoursAdapter = new HourAdapter();
        hoursList.setLayoutManager(layoutManager);
        hoursList.setAdapter(hoursAdapter);
        hoursList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Snap runs first because it sets selectedHour, which both the label and
                // previousDay read.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapToNearestHour();
                    updateLabel();
                    updatePreviousDay();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored index is reused across resumes; -1 means the first show, which starts at the
        // index given by getMaxHourCount.
        scrollToHour(this.selectedHour == -1 ? hoursAdapter.getMaxHourCount() : this.selectedHour);
        updateLabel();
        updatePreviousDay();
    }

    protected void updateLabel() {
        hoursLabel.setText(buildHoursLabel());
    }
}
