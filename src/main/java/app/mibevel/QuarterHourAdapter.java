/*
 * Adapter listing quarter-hour times for a date list. In 24-hour format it holds 96 slots, from
 * 00:00 to 23:45. Otherwise it holds 48 slots: 12:00 to 12:45 first, then 01:00 to 11:45. Labels
 * are zero-padded "HH:mm", and indexForTime maps a Calendar time back to a position.
 */
package app.mibevel;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuarterHourAdapter extends DateListAdapter {

	private DecimalFormat formatter;
	private List<TimeSlot> slots;

	QuarterHourAdapter(Context context, int i) {
		super(context, i);
		slots = new ArrayList<>();
		formatter = new DecimalFormat("00");
		populateSlots();
	}

	private void addQuarterHours(int hour) {
		slots.add(new TimeSlot(hour, 0));
		slots.add(new TimeSlot(hour, 15));
		slots.add(new TimeSlot(hour, 30));
		slots.add(new TimeSlot(hour, 45));
	}

	private void populateSlots() {
		if (DateFormat.is24HourFormat(context)) {
			int i = 0;
			while (i < 24) {
				addQuarterHours(i++);
			}
			return;
		}
		// Twelve comes first so the list reads 12, 1, 2 and so on up to 11, like a 12-hour clock.
		addQuarterHours(12);
		for (int hour = 1; hour < 12; hour++) {
			addQuarterHours(hour);
		}
	}

	@Override
	String getLabel(int i) {
		if (slots.get(i) == null) {
			return "";
		}
		return formatter.format(slots.get(i).hour) + ":" + formatter.format(slots.get(i).minute);
	}

	int indexForTime(Calendar calendar) {
		// 11 is Calendar.HOUR_OF_DAY and 12 is Calendar.MINUTE.
		int hour = calendar.get(11);
		int minute = calendar.get(12);
		if (!DateFormat.is24HourFormat(context)) {
			// Maps to the 12-hour slots: 13 becomes 1 and 0 becomes 12. AM and PM therefore share
			// the same positions.
			hour %= 12;
			if (hour == 0) {
				hour = 12;
			}
		}
		int index = -1;
		for (int position = 0; position < slots.size(); position++) {
			if (slots.get(position) != null) {
				TimeSlot timeSlot = slots.get(position);
				// Keeps the last slot in that hour that does not pass the minute. For example,
				// 9:40 matches 9:00, 9:15 and 9:30, and ends on 9:30.
				if (timeSlot.hour == hour && timeSlot.minute <= minute) {
					index = position;
				}
			}
		}
		return index < 0 ? slots.size() - 1 : index;
	}

	int getHourAt(int i) {
		return slots.get(i).hour;
	}

	int getMinuteAt(int i) {
		return slots.get(i).minute;
	}

	@Override
	public int getItemCount() {
		return slots.size();
	}

	TimeSlot getSlot(int i) {
		return slots.get(i);
	}
	public List<TimeSlot> getSlots() {
		// Returns the adapter's own list, so changes made by a caller affect what the adapter
		// shows.
		return slots;
	}

	public class TimeSlot {

		int hour;
		int minute;

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			TimeSlot timeSlot = (TimeSlot) obj;
			if (hour != timeSlot.hour) {
				return false;
			}
			return minute == timeSlot.minute;
		}

		@Override
		public int hashCode() {
			// Consistent with equals, because only hour and minute take part in either method.
			return (hour * 31) + minute;
		}

		TimeSlot(int hour, int minute) {
			this.hour = hour;
			this.minute = minute;
		}

	}

}
