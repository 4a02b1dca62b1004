/*
 * Shared string constants naming accessory info request options and their values.
 */
package com.garnelix.circle.data.network.accessory;

public interface AccessoryInfoParams {
	String PARAMETERS = "include";
	String RULES = "rules";
	String LOCATION = "location";
	String ALL = "all";
}
