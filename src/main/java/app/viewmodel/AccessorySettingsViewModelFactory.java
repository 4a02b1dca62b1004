/*
 * Builds AccessorySettingsViewModel from twelve a_2 providers, one for each constructor parameter.
 * The constructor and create only store the providers; nothing is resolved until get() runs. Each
 * get() call asks every provider for a value once, in constructor order, and returns a new view
 * model. Whether the collaborators inside are shared between view models depends on what each
 * provider returns.
 */
package app.viewmodel;

import pb.c_2;

import rc.a_2;

public final class AccessorySettingsViewModelFactory implements c_2<AccessorySettingsViewModel>
{
	/**
	 * One provider for each view model dependency, kept in constructor-parameter order. Every type
	 * parameter is distinct, so swapping two arguments fails to compile instead of silently wiring
	 * the wrong collaborator.
	 */
	private final a_2<AccessoryActionViewModel> actionRepositoryProvider;
	private final a_2<AccessoryListSource> accessoryRepositoryProvider;
	private final a_2<DeviceLocationRepository> deviceLocationRepositoryProvider;
	private final a_2<LocationAutomationApi> automationRulesRepositoryProvider;
	private final a_2<AccessoryLocationController> accessoryLocationRepositoryProvider;
	private final a_2<SettingsSpinner> settingsSpinnerRepositoryProvider;
	private final a_2<AccessoryLoader> accessoryStatusStoreProvider;
	private final a_2<RegisteredDevicesSource> registeredDevicesRepositoryProvider;
	private final a_2<GeofenceController> cameraSettingsRepositoryProvider;
	private final a_2<NotificationsConfigSource> notificationsConfigRepositoryProvider;
	private final a_2<PlanSettingsSource> planSettingsRepositoryProvider;
	private final a_2<PrivacyStatusStore> privacyStatusStoreProvider;

	public AccessorySettingsViewModelFactory(
			a_2<AccessoryActionViewModel> actionRepositoryProvider,
			a_2<AccessoryListSource> accessoryRepositoryProvider,
			a_2<DeviceLocationRepository> deviceLocationRepositoryProvider,
			a_2<LocationAutomationApi> automationRulesRepositoryProvider,
			a_2<AccessoryLocationController> accessoryLocationRepositoryProvider,
			a_2<SettingsSpinner> settingsSpinnerRepositoryProvider,
			a_2<AccessoryLoader> accessoryStatusStoreProvider,
			a_2<RegisteredDevicesSource> registeredDevicesRepositoryProvider,
			a_2<GeofenceController> cameraSettingsRepositoryProvider,
			a_2<NotificationsConfigSource> notificationsConfigRepositoryProvider,
			a_2<PlanSettingsSource> planSettingsRepositoryProvider,
			a_2<PrivacyStatusStore> privacyStatusStoreProvider)
	{
		this.actionRepositoryProvider = actionRepositoryProvider;
		this.accessoryRepositoryProvider = accessoryRepositoryProvider;
		this.deviceLocationRepositoryProvider = deviceLocationRepositoryProvider;
		this.automationRulesRepositoryProvider = automationRulesRepositoryProvider;
		this.accessoryLocationRepositoryProvider = accessoryLocationRepositoryProvider;
		this.settingsSpinnerRepositoryProvider = settingsSpinnerRepositoryProvider;
		this.accessoryStatusStoreProvider = accessoryStatusStoreProvider;
		this.registeredDevicesRepositoryProvider = registeredDevicesRepositoryProvider;
		this.cameraSettingsRepositoryProvider = cameraSettingsRepositoryProvider;
		this.notificationsConfigRepositoryProvider = notificationsConfigRepositoryProvider;
		this.planSettingsRepositoryProvider = planSettingsRepositoryProvider;
		this.privacyStatusStoreProvider = privacyStatusStoreProvider;
	}

	/**
	 * Resolves each provider at the moment of the call and passes the values positionally. A
	 * provider that throws stops construction, and no view model is returned.
	 */
	@Override
	public AccessorySettingsViewModel get()
	{
		return new AccessorySettingsViewModel(
				actionRepositoryProvider.get(),
				accessoryRepositoryProvider.get(),
				deviceLocationRepositoryProvider.get(),
				automationRulesRepositoryProvider.get(),
				accessoryLocationRepositoryProvider.get(),
				settingsSpinnerRepositoryProvider.get(),
				accessoryStatusStoreProvider.get(),
				registeredDevicesRepositoryProvider.get(),
				cameraSettingsRepositoryProvider.get(),
				notificationsConfigRepositoryProvider.get(),
				planSettingsRepositoryProvider.get(),
				privacyStatusStoreProvider.get());
	}

	/**
	 * Static equivalent of the constructor, taking the same twelve providers in the same order; it
	 * also resolves nothing.
	 */
	public static AccessorySettingsViewModelFactory create(
			a_2<AccessoryActionViewModel> actionRepositoryProvider,
			a_2<AccessoryListSource> accessoryRepositoryProvider,
			a_2<DeviceLocationRepository> deviceLocationRepositoryProvider,
			a_2<LocationAutomationApi> automationRulesRepositoryProvider,
			a_2<AccessoryLocationController> accessoryLocationRepositoryProvider,
			a_2<SettingsSpinner> settingsSpinnerRepositoryProvider,
			a_2<AccessoryLoader> accessoryStatusStoreProvider,
			a_2<RegisteredDevicesSource> registeredDevicesRepositoryProvider,
			a_2<GeofenceController> cameraSettingsRepositoryProvider,
			a_2<NotificationsConfigSource> notificationsConfigRepositoryProvider,
			a_2<PlanSettingsSource> planSettingsRepositoryProvider,
			a_2<PrivacyStatusStore> privacyStatusStoreProvider)
	{
		return new AccessorySettingsViewModelFactory(
				actionRepositoryProvider,
				accessoryRepositoryProvider,
				deviceLocationRepositoryProvider,
				automationRulesRepositoryProvider,
				accessoryLocationRepositoryProvider,
				settingsSpinnerRepositoryProvider,
				accessoryStatusStoreProvider,
				registeredDevicesRepositoryProvider,
				cameraSettingsRepositoryProvider,
				notificationsConfigRepositoryProvider,
				planSettingsRepositoryProvider,
				privacyStatusStoreProvider);
	}
}
