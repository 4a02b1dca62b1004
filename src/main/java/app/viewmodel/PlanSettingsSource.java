/*
 * Synchronous lookup of an accessory's plan settings by accessory id.
 */
package app.viewmodel;

import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

public interface PlanSettingsSource
{
	AccessoryPlanSettings getPlanSettings(String accessoryId);
}
