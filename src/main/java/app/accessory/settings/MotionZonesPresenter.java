package app.accessory.settings;

import android.text.TextUtils;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.domain.model.notifications.NotificationFilters;

import account.sync.DeviceService;
import app.cache.InMemoryFilterStore;
import app.camera.removal.ConfigurationChangeManager;
import app.devices.AccessoryPlanSettingsStore;
import app.devices.NotificationsRepository;
import app.event.SettingsQuery;
import app.settings.NotificationsSettingsFragment;

/**
 * Presenter of the alerts screen: whether its controls may be changed now, and the motion zone
 * and subject filters kept for the bound camera.
 */
public class MotionZonesPresenter extends PendingStatePresenter<NotificationsSettingsFragment, SettingsQuery> {

    private final ConfigurationChangeManager changeManager;
    private final DeviceService deviceService;
    private final NotificationsRepository notificationsRepository;
    private final InMemoryFilterStore filterStore;
    private final AccessoryPlanSettingsStore planSettingsStore;
    private Accessory accessory;

    public MotionZonesPresenter(ConfigurationChangeManager changeManager, DeviceService deviceService,
                                NotificationsRepository notificationsRepository, InMemoryFilterStore filterStore,
                                AccessoryPlanSettingsStore planSettingsStore) {
        this.changeManager = changeManager;
        this.deviceService = deviceService;
        this.notificationsRepository = notificationsRepository;
        this.filterStore = filterStore;
        this.planSettingsStore = planSettingsStore;
    }

    public void bindAccessory(Accessory accessory) {
        this.accessory = accessory;
    }

    /**
     * True while this phone's registration is being synced; the alert controls wait for it.
     */
    public boolean isSyncing() {
        return deviceService != null && deviceService.isSyncing();
    }

    /**
     * True while an alerts change of the camera is still on its way.
     */
    public boolean isAlertsChangePending(String accessoryId) {
        return accessoryId != null && changeManager.isNotificationsChanged(accessoryId);
    }

    /**
     * The selected zones and subjects, comma separated; null when none are kept.
     */
    public String getSubtitle() {
        NotificationFilters filters = getFilters();
        if (filters == null || filters.getAll().isEmpty()) {
            return null;
        }
        return TextUtils.join(", ", filters.getAll());
    }

    public void clearZones(String accessoryId) {
        filterStore.put(accessoryId, null);
    }

    /**
     * Filters need plan settings for the camera and filters kept for it.
     */
    public boolean hasFilters() {
        return accessory != null
                && planSettingsStore.loadSettings(accessory.accessoryId) != null
                && getFilters() != null;
    }

    /**
     * True once the camera's alerts configuration is known.
     */
    public boolean isConfigured() {
        return accessory != null && notificationsRepository.getConfiguration(accessory.accessoryId) != null;
    }

    private NotificationFilters getFilters() {
        return accessory != null ? filterStore.get(accessory.accessoryId) : null;
    }
}
