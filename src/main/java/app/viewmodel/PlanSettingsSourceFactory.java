/*
 * Builds PlanSettingsSourceImpl from an a_2 provider of AccessoryPlanSettingsStore. Each get()
 * resolves the provider again and returns a new source; create is the static form of the
 * constructor.
 */
package app.viewmodel;

import pb.c_2;

import rc.a_2;

import app.devices.AccessoryPlanSettingsStore;

public final class PlanSettingsSourceFactory implements c_2<PlanSettingsSourceImpl>
{
	private final a_2<AccessoryPlanSettingsStore> repositoryProvider;

	public PlanSettingsSourceFactory(a_2<AccessoryPlanSettingsStore> repositoryProvider)
	{
		this.repositoryProvider = repositoryProvider;
	}

	@Override
	public PlanSettingsSourceImpl get()
	{
		return new PlanSettingsSourceImpl(repositoryProvider.get());
	}

	public static PlanSettingsSourceFactory create(a_2<AccessoryPlanSettingsStore> provider)
	{
		return new PlanSettingsSourceFactory(provider);
	}
}
