/*
 * Answers getPlanSettings by passing the accessory id to AccessoryPlanSettingsStore.loadSettings
 * and returning its result unchanged. It keeps no cache of its own.
 */
package app.viewmodel;

import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import app.devices.AccessoryPlanSettingsStore;

public class PlanSettingsSourceImpl implements PlanSettingsSource
{
	private AccessoryPlanSettingsStore planSettingsRepository;

	public PlanSettingsSourceImpl(AccessoryPlanSettingsStore planSettingsRepository)
	{
		this.planSettingsRepository = planSettingsRepository;
	}

	@Override
	public AccessoryPlanSettings getPlanSettings(String accessoryId)
	{
		return planSettingsRepository.loadSettings(accessoryId);
	}
}
