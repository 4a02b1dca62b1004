/*
 * Adds two separately held sets of location automation rules, one for privacy and one for camera
 * on/off, to the inherited accessory fields.
 */
package com.garnelix.circle.data.network.accessory;

import com.garnelix.circle.data.core.vo.LocationAutomationRules;
import com.garnelix.circle.data.network.accessory.models.Accessory;

/**
 * Accessory with its location automation rules attached.
 */

public class ExtendedAccessoryInfo extends Accessory
{

	public LocationAutomationRules privacyRules;

	public LocationAutomationRules cameraOnOffRules;

}
