/*
 * Pairs an emptiness flag with a timestamp one day minus one millisecond after the given time.
 */
package com.garnelix.circle.domain.model.activity;

import org.joda.time.DateTime;

public class Summary {
	DateTime dateTime;
	boolean isEmpty;

	public Summary(DateTime currentDateTime, boolean isEmpty) {
		// Given the start of a day, this gives 23:59:59.999 of that same day.
		this.dateTime = currentDateTime.plusDays(1).minusMillis(1);
		this.isEmpty = isEmpty;
	}
}
