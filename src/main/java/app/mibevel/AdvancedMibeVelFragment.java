/*
 * Lets the user pick a start and an end moment with scrolling wheels: a date list and a
 * quarter-hour time list for each end, plus an AM/PM list for each in 12-hour mode. Every list
 * gets its views from a ViewsProvider that gives each item a generated view id and records id to
 * value in a BidirectionalMap, so the selection listeners recover the value from the selected
 * view's id. Start selections write into the inherited previousDay calendar and end selections
 * into selectedDate. Listeners do nothing until scrollToSelection sets ready, which happens once
 * per view creation and scrolls every list to the current calendar values.
 */
package app.mibevel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.mibevel.AmpmScrollView;
import com.garnelix.circle.presentation.widget.mibevel.DateScrollView;
import com.garnelix.circle.presentation.widget.mibevel.TimeScrollView;
import com.garnelix.circle.presentation.widget.timeline.TimelineView;
import com.garnelix.circle.presentation.widget.timeline.ViewsProvider;

import app.timeline.bubble.BidirectionalMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdvancedMibeVelFragment extends BaseMibeVelFragment {
    /**
     * Current moment in the camera time zone, taken in onCreate and given to both date adapters.
     */
    protected Calendar today;
    /**
     * Read once from the system setting in onCreate; it picks the layout and decides whether the
     * AM/PM lists are built at all.
     */
    protected boolean use24Hour;
    /**
     * Passed as the second argument of every adapter constructor; AmpmAdapter takes it as its
     * viewportHeight for end padding. Defaults to 0.
     */
    protected int position = 0;
    private DateScrollView startDatesList;
    private TimeScrollView startTimeList;
    private DateScrollView endDatesList;
    private TimeScrollView endTimeList;
    private AmpmScrollView startAmpmList;
    private AmpmScrollView endAmpmList;
    private MibeVelAdapter startDateAdapter;
    private QuarterHourAdapter startTimeAdapter;
    private MibeVelAdapter endDateAdapter;
    private QuarterHourAdapter endTimeAdapter;
    /**
     * Last chosen slots; the AM/PM listeners reuse their hour and minute, so they are assigned in
     * scrollToSelection before those lists are scrolled.
     */
    private QuarterHourAdapter.TimeSlot startTime;
    private QuarterHourAdapter.TimeSlot endTime;
    /**
     * True means AM, as reported by AmpmAdapter.isAm.
     */
    private Boolean startAmpm = false;
    private Boolean endAmpm = false;
    private AmpmAdapter startAmpmAdapter;
    private AmpmAdapter endAmpmAdapter;
    /**
     * Gate for every selection listener; false while the lists are being built and filled so those
     * initial selections do not overwrite the calendars.
     */
    private boolean ready = false;
    /**
     * View id to value maps, one per list; ids come from View.generateViewId, so lookups do not
     * collide between lists.
     */
    private BidirectionalMap<Integer, QuarterHourAdapter.TimeSlot> startTimeViewMap = new BidirectionalMap<>();
    private BidirectionalMap<Integer, QuarterHourAdapter.TimeSlot> endTimeViewMap = new BidirectionalMap<>();
    private BidirectionalMap<Integer, Long> startDateViewMap = new BidirectionalMap<>();
    private BidirectionalMap<Integer, Long> endDateViewMap = new BidirectionalMap<>();
    private BidirectionalMap<Integer, Boolean> startAmpmViewMap = new BidirectionalMap<>();
    private BidirectionalMap<Integer, Boolean> endAmpmViewMap = new BidirectionalMap<>();

    /**
     * Copies only year, month and day of timestamp, read in the camera time zone, into calendar
     * and keeps its time of day; a calendar at 14:30 on the 2nd given a timestamp on the 5th ends
     * at 14:30 on the 5th.
     */
    protected void copyDate(Calendar calendar, long timestamp) {
        Calendar source = Calendar.getInstance(timeZone);
        source.setTimeInMillis(timestamp);
        calendar.set(Calendar.YEAR, source.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, source.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, source.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed for the life of this fragment; a later change of the system setting is picked up
        // only when it is created again.
        use24Hour = android.text.format.DateFormat.is24HourFormat(getContext());
        today = Calendar.getInstance(timeZone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The 12-hour layout is the one that holds the start and end AM/PM lists looked up below.
        View root = inflater.inflate(use24Hour ? R.layout.custom_day_brief_advanced_view_24h : R.layout.custom_day_brief_advanced_view, parent, false);
        // Reset on every view creation so the selections caused by building the lists are ignored
        // and scrollToSelection can run again.
        ready = false;

        startTimeList = (TimeScrollView) root.findViewById(R.id.start_time_list);
        startTimeAdapter = new QuarterHourAdapter(getContext(), position);
        // One view per quarter-hour slot, each tagged with its slot and registered in
        // startTimeViewMap under its generated id.
        startTimeList.setDefaultViewsProvider(new ViewsProvider() {

            @Override
            public List<View> provideViews(ViewGroup parent) {
                List<View> views = new ArrayList<>();

                for (int i = 0; i < startTimeAdapter.getItemCount(); i++) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_day_brief_date_list_item, parent, false);
                    TextView label = view.findViewById(R.id.date);
                    label.setText(startTimeAdapter.getLabel(i));
                    view.setId(View.generateViewId());
                    view.setTag(startTimeAdapter.getSlot(i));
                    startTimeViewMap.put(view.getId(), startTimeAdapter.getSlot(i));
                    views.add(view);
                }

                return views;
            }
        });
        startTimeList.setOnSelectedListener(new TimelineView.OnViewSelectedListener() {
            @Override
            public void onViewSelected(View view) {
                if (!ready) return;
                // Only hour and minute of previousDay change; its date stays as set by the start
                // date list, and the current startAmpm decides the half of day.
                startTime = (QuarterHourAdapter.TimeSlot) startTimeViewMap.get(view.getId());
                setTime(previousDay, startTime.hour, startTime.minute, startAmpm);
            }
        });

        endTimeList = (TimeScrollView) root.findViewById(R.id.end_time_list);
        endTimeAdapter = new QuarterHourAdapter(getContext(), position);
        endTimeList.setDefaultViewsProvider(new ViewsProvider() {

            @Override
            public List<View> provideViews(ViewGroup parent) {
                List<View> views = new ArrayList<>();

                for (int i = 0; i < endTimeAdapter.getItemCount(); i++) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_day_brief_date_list_item, parent, false);
                    view.setId(View.generateViewId());
                    view.setTag(endTimeAdapter.getSlot(i));
                    TextView label = (TextView) view.findViewById(R.id.date);
                    label.setText(endTimeAdapter.getLabel(i));
                    endTimeViewMap.put(view.getId(), endTimeAdapter.getSlot(i));
                    views.add(view);
                }

                return views;
            }
        });
        endTimeList.setOnSelectedListener(new TimelineView.OnViewSelectedListener() {
            @Override
            public void onViewSelected(View view) {
                if (!ready) return;
                // Same as the start time, but applied to selectedDate with endAmpm.
                endTime = (QuarterHourAdapter.TimeSlot) endTimeViewMap.get(view.getId());
                setTime(selectedDate, endTime.hour, endTime.minute, endAmpm);
            }
        });

        startDatesList = (DateScrollView) root.findViewById(R.id.start_dates_list);
        // Both date adapters start from rollingStart and today, so the start and end lists offer
        // the same days.
        startDateAdapter = new MibeVelAdapter(getContext(), rollingStart, today, position);
        startDatesList.setDefaultViewsProvider(new ViewsProvider() {

            @Override
            public List<View> provideViews(ViewGroup parent) {
                List<View> views = new ArrayList<>();
                for (int i = 0; i < startDateAdapter.getItemCount(); ++i) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_day_brief_date_list_item, parent, false);
                    TextView label = (TextView) view.findViewById(R.id.date);
                    label.setText(startDateAdapter.getLabel(i));
                    view.setId(View.generateViewId());
                    view.setTag(startDateAdapter.getTimestamp(i));
                    startDateViewMap.put(view.getId(), startDateAdapter.getTimestamp(i));
                    view.setTag(startDateAdapter.getTimestamp(i));
                    views.add(view);
                }

                return views;
            }
        });
        startDatesList.setOnSelectedListener(new TimelineView.OnViewSelectedListener() {

            @Override
            public void onViewSelected(View view) {
                if (!ready) return;
                // The stored Long is unboxed here; the id must have been registered by the
                // provider above.
                long timestamp = startDateViewMap.get(view.getId());
                // Moves previousDay to the chosen day while keeping the hour and minute picked on
                // the start time list.
                copyDate(previousDay, timestamp);
            }
        });

        endDatesList = (DateScrollView) root.findViewById(R.id.end_dates_list);
        endDateAdapter = new MibeVelAdapter(getContext(), rollingStart, today, position);
        endDatesList.setDefaultViewsProvider(new ViewsProvider() {

            @Override
            public List<View> provideViews(ViewGroup parent) {
                List<View> views = new ArrayList<>();
                for (int i = 0; i < endDateAdapter.getItemCount(); ++i) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_day_brief_date_list_item, parent, false);
                    TextView label = (TextView) view.findViewById(R.id.date);
                    label.setText(endDateAdapter.getLabel(i));
                    view.setId(View.generateViewId());
                    view.setTag(endDateAdapter.getTimestamp(i));
                    endDateViewMap.put(view.getId(), endDateAdapter.getTimestamp(i));
                    views.add(view);
                }

                return views;
            }
        });
        endDatesList.setOnSelectedListener(new TimelineView.OnViewSelectedListener() {

            @Override
            public void onViewSelected(View view) {
                if (!ready) return;
                long timestamp = endDateViewMap.get(view.getId());
                // Moves selectedDate to the chosen day, keeping its time of day.
                copyDate(selectedDate, timestamp);
            }
        });

        // In 24-hour mode these lists and adapters stay null, which is safe because setTime
        // ignores amPm and scrollToSelection skips them.
        if (!use24Hour) {
            startAmpmList = (AmpmScrollView) root.findViewById(R.id.start_ampm_list);
            startAmpmAdapter = new AmpmAdapter(getContext(), position);
            startAmpmList.setDefaultViewsProvider(new ViewsProvider() {

                @Override
                public List<View> provideViews(ViewGroup parent) {
                    List<View> views = new ArrayList<>();
                    for (int i = 0; i < startAmpmAdapter.getItemCount(); i++) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_day_brief_date_list_item, parent, false);
                        TextView ampm = view.findViewById(R.id.date);
                        ampm.setText(startAmpmAdapter.getLabel(i));
                        view.setId(View.generateViewId());
                        view.setTag(startAmpmAdapter.isAm(i));
                        startAmpmViewMap.put(view.getId(), startAmpmAdapter.isAm(i));
                        views.add(view);
                        // Tapping an AM or PM item scrolls its own list to that value, with
                        // animation, rather than selecting it directly.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean selected = startAmpmViewMap.get(v.getId());
                                startAmpmList.scrollToItem(selected, true);
                            }
                        });
                    }

                    return views;
                }
            });
            startAmpmList.setOnSelectedListener(new TimelineView.OnViewSelectedListener() {
                @Override
                public void onViewSelected(View view) {
                    if (!ready) return;
                    // The AM/PM choice is applied at once by resetting previousDay's hour from the
                    // remembered start slot.
                    startAmpm = startAmpmViewMap.get(view.getId());
                    setTime(previousDay, startTime.hour, startTime.minute, startAmpm);
                }
            });

            endAmpmList = (AmpmScrollView) root.findViewById(R.id.end_ampm_list);
            endAmpmAdapter = new AmpmAdapter(getContext(), position);
            endAmpmList.setDefaultViewsProvider(new ViewsProvider() {

                @Override
                public List<View> provideViews(ViewGroup parent) {
                    List<View> views = new ArrayList<>();
                    for (int i = 0; i < endAmpmAdapter.getItemCount(); i++) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_day_brief_date_list_item, parent, false);
                        TextView ampm = view.findViewById(R.id.date);
                        ampm.setText(endAmpmAdapter.getLabel(i));
                        view.setTag(endAmpmAdapter.isAm(i));
                        view.setId(View.generateViewId());
                        endAmpmViewMap.put(view.getId(), endAmpmAdapter.isAm(i));
                        views.add(view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean selected = endAmpmViewMap.get(v.getId());
                                endAmpmList.scrollToItem(selected, true);
                            }
                        });
                    }

                    return views;
                }
            });
            endAmpmList.setOnSelectedListener(new TimelineView.OnViewSelectedListener() {
                @Override
                public void onViewSelected(View view) {
                    if (!ready) return;
                    // Same as the start AM/PM list, applied to selectedDate with the remembered
                    // end slot.
                    endAmpm = endAmpmViewMap.get(view.getId());
                    setTime(selectedDate, endTime.hour, endTime.minute, endAmpm);
                }
            });
            // Each list is reinitialized only after its provider and listener are attached.
            startAmpmList.reinitialize();
            endAmpmList.reinitialize();
        }

        startTimeList.reinitialize();
        startDatesList.reinitialize();
        endTimeList.reinitialize();
        endDatesList.reinitialize();

        return root;
    }

    /**
     * Sets hour and minute of toUpdate, leaving its date and seconds as they are. In 12-hour mode
     * the shown hour is mapped to a 24-hour value: 12 AM gives 0, 12 PM gives 12, 3 PM gives 15, 3
     * AM gives 3. In 24-hour mode amPm has no effect.
     */
    protected void setTime(Calendar toUpdate, int hour, int minute, boolean amPm) {
        if (use24Hour) {
            toUpdate.set(Calendar.HOUR_OF_DAY, hour);
            toUpdate.set(Calendar.MINUTE, minute);
        } else {
            // 12 is shown as the first hour of each half day
            if (hour == 12) hour = 0;
            // PM moves the hour into the second half of the day.
            if (!amPm) hour += 12;
            toUpdate.set(Calendar.HOUR_OF_DAY, hour);
            toUpdate.set(Calendar.MINUTE, minute);
        }
    }

    /**
     * Must be called after onCreateView has built the lists; it runs only once per view creation
     * because onCreateView clears ready. Date lists are scrolled to the adapter timestamp at the
     * index of each calendar's day, time lists to the slot found by indexForTime, and, in 12-hour
     * mode, the AM/PM lists to the calendar's AM_PM value.
     */
    public void scrollToSelection() {
        if (ready) return;
        // Set before any scrolling, so listeners are active while the lists move to these
        // positions.
        ready = true;
        startDatesList.scrollToItem(startDateAdapter.getTimestamp(startDateAdapter.indexOfDay(previousDay)), false);
        startTime = startTimeAdapter.getSlot(startTimeAdapter.indexForTime(previousDay));
        if (!use24Hour) startAmpm = startAmpmAdapter.isAm(startAmpmAdapter.getIndexFor(previousDay));
        startTimeList.scrollToItem(startTime, false);

        endDatesList.scrollToItem(endDateAdapter.getTimestamp(endDateAdapter.indexOfDay(selectedDate)), false);
        endTime = endTimeAdapter.getSlot(endTimeAdapter.indexForTime(selectedDate));
        if (!use24Hour) endAmpm = endAmpmAdapter.isAm(endAmpmAdapter.getIndexFor(selectedDate));
        endTimeList.scrollToItem(endTime, false);

        // The AM/PM lists exist only in 12-hour mode.
        if (!use24Hour) {
            startAmpm = startAmpmAdapter.isAm(startAmpmAdapter.getIndexFor(previousDay));
            startAmpmList.scrollToItem(startAmpm, false);

            endAmpm = endAmpmAdapter.isAm(endAmpmAdapter.getIndexFor(selectedDate));
            endAmpmList.scrollToItem(endAmpm, false);
        }
    }
}
