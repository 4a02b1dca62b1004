/*
 * Plain holder of a time range and duration; isFiller stays true unless a caller changes it.
 */
package com.garnelix.circle.domain.model.activity;

import org.joda.time.DateTime;

public class SummaryCharacteristics {
	public DateTime start;
	public DateTime end;
	public long duration;
	public boolean isFiller = true;
}
