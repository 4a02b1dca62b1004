/*
 * Static builders for SummaryCharacteristics. One spans the whole calendar day of a summary
 * activity with the LONG duration; the other runs from the start of today to now in the
 * accessory's zone, with the MID duration.
 */
package com.garnelix.circle.domain.model.activity;

import logging.Logger2;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public abstract class SummaryCharacteristicsFactory {
	private static final String TAG = "SummaryCharacteristicsFactory";

	private static SummaryCharacteristics create(DateTime laterDate, DateTime throughDate, long duration) {
		SummaryCharacteristics sc = new SummaryCharacteristics();
		sc.start = laterDate;
		sc.end = throughDate;
		sc.duration = duration;
		return sc;
	}

	public static SummaryCharacteristics createSummaryCharacteristic(SummaryActivity midSummary) {
		if (midSummary.getDateTime() == null) {
			Logger2.error("Creating summary characteristics failed because date time from MidSummary item is null!");
		}
		long duration = SummaryDuration.LONG;
		// The end is 23:59:59.999 of the same day, in the date's own zone. withTimeAtStartOfDay is
		// usually midnight but can be later on a day whose midnight falls in a daylight-saving
		// gap.
		return create(midSummary.getDateTime().withTimeAtStartOfDay(),
				midSummary.getDateTime().withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(999), duration);
	}

	public static SummaryCharacteristics createSummaryCharacteristic(DateTimeZone accessoryTimeZone) {
		// DateTime.now is called twice, so the two values can straddle midnight and land on
		// different days.
		return create(DateTime.now(accessoryTimeZone).withTimeAtStartOfDay(), DateTime.now(accessoryTimeZone), SummaryDuration.MID);
	}

	public interface SummaryDuration {
		/**
		 * LONG is 60 * 1000 = 60000 and MID is 30 * 1000 = 30000; both are widened into the long
		 * duration field.
		 */
		int LONG = 60 * 1000;
		int MID = 30 * 1000;
	}
}
