/*
 * Mutable pair of plan-feature flags, advanced timeline filters and motion zones, with value
 * equality. The no-arg constructor leaves both false, and that is the default
 * GeneralActivitiesParameters holds.
 */
package com.garnelix.circle.domain.model.activity;

public class SupportedPlanFeatures {
	boolean advancedTimelineFilters;
	boolean motionZones;

	public boolean isAdvancedTimelineFiltersSupported() {
		return advancedTimelineFilters;
	}

	public boolean isMotionZonesSupported() {
		return motionZones;
	}

	public SupportedPlanFeatures(boolean advancedTimelineFilters, boolean motionZones) {
		this.advancedTimelineFilters = advancedTimelineFilters;
		this.motionZones = motionZones;
	}

	public SupportedPlanFeatures() {
	}

	/**
	 * Changing a flag changes equals and hashCode here and in every GeneralActivitiesParameters
	 * holding this object, including copies that share the reference.
	 */
	public void setAdvancedTimelineFilters(boolean advancedTimelineFilters) {
		this.advancedTimelineFilters = advancedTimelineFilters;
	}

	public void setMotionZones(boolean motionZones) {
		this.motionZones = motionZones;
	}

	@Override
	public String toString() {
		return "SupportedPlanFeatures{" +
				"advancedTimelineFilters=" + advancedTimelineFilters +
				", motionZones=" + motionZones +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SupportedPlanFeatures that = (SupportedPlanFeatures) o;

		if (advancedTimelineFilters != that.advancedTimelineFilters) return false;
		return motionZones == that.motionZones;

	}

	@Override
	public int hashCode() {
		// Each of the four flag combinations hashes differently: (false, false) gives 0, (false,
		// true) 1, (true, false) 31, (true, true) 32.
		int result = (advancedTimelineFilters ? 1 : 0);
		result = 31 * result + (motionZones ? 1 : 0);
		return result;
	}
}
