/*
 * Bundles the filters, media map, accessory id, rolling file view, premium flag and plan features
 * used for activities, with value equality over all six fields. The copy constructor copies
 * references, so a copy shares the same filters, media map and plan features objects as its
 * source.
 */
package com.garnelix.circle.domain.model.activity;

import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;

public class GeneralActivitiesParameters {
	public ActivityFilters filters;
	public AccessoryMediaMap mediaMap;
	public String accessoryId;
    public int rollingFileView;
	public boolean isPremium;
	/**
	 * Starts as an all-false SupportedPlanFeatures; equals calls planFeatures.equals with no null
	 * guard, so it relies on this field being non-null.
	 */
	public SupportedPlanFeatures planFeatures = new SupportedPlanFeatures();

	/**
	 * Shallow copy: later changes to the shared planFeatures or filters objects show up in both
	 * instances.
	 */
	public GeneralActivitiesParameters(GeneralActivitiesParameters generalActivitiesParameters) {
		filters = generalActivitiesParameters.filters;
		mediaMap = generalActivitiesParameters.mediaMap;
		accessoryId = generalActivitiesParameters.accessoryId;
        rollingFileView = generalActivitiesParameters.rollingFileView;
		isPremium = generalActivitiesParameters.isPremium;
		planFeatures = generalActivitiesParameters.planFeatures;
	}

	public GeneralActivitiesParameters() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GeneralActivitiesParameters that = (GeneralActivitiesParameters) o;

		if (rollingFileView != that.rollingFileView) return false;
		if (isPremium != that.isPremium) return false;
		if (!planFeatures.equals(that.planFeatures)) return false;
		if (filters != null ? !filters.equals(that.filters) : that.filters != null) return false;
		if (mediaMap != null ? !mediaMap.equals(that.mediaMap) : that.mediaMap != null) return false;
		return accessoryId != null ? accessoryId.equals(that.accessoryId) : that.accessoryId == null;

	}

	@Override
	public int hashCode() {
		// Folds the same six fields that equals compares, multiplying by 31 at each step. Example:
		// all fields null, zero or false except isPremium true gives 31 * 1 + 0 = 31, the default
		// planFeatures hashing to 0.
		int result = filters != null ? filters.hashCode() : 0;
		result = 31 * result + (mediaMap != null ? mediaMap.hashCode() : 0);
		result = 31 * result + (accessoryId != null ? accessoryId.hashCode() : 0);
		result = 31 * result + rollingFileView;
		result = 31 * result + (isPremium ? 1 : 0);
		result = 31 * result + (planFeatures != null ? planFeatures.hashCode() : 0);
		return result;
	}
}
