/*
 * Loads and saves notification configurations through NotificationsRepository and
 * NotificationsConfigUpdater and reports on four q_2 streams: configsLiveData for loads,
 * zonesResult for zones, configResult for saveConfiguration, and singleConfigResult for
 * enableBatteryNotifications. Each call first passes a loading value, and its callback passes the
 * outcome followed by an empty or reset value. Both save paths go through
 * updateNotificationsConfig, whose isSingleConfig flag decides which stream and which follow-up
 * step the callbacks use.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q_2;

import app.camera.removal.ConfigurationChangeManager;
import app.devices.DeviceRegistrationManager;
import app.devices.NotificationsRepository;
import app.registration.NotificationsConfigUpdater;

import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.NotificationsConfigResult;
import com.garnelix.circle.data.core.vo.ZonesResult;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;
import com.garnelix.circle.domain.model.notifications.Zones;

import java.util.List;

public class NotificationsViewModel implements ContentLayoutProvider {
    NotificationsRepository notificationsRepository;
    DeviceRegistrationManager deviceRepository;
    AccountManager accountManager;
    q_2<LiveDataResult<List<NotificationsConfiguration>>> configsLiveData;
    q_2<NotificationsConfigResult> configResult;
    q_2<ZonesResult> zonesResult;
    /**
     * Carries only the outcome of enableBatteryNotifications.
     */
    q_2<LiveDataResult<NotificationsConfiguration>> singleConfigResult;
    ConfigurationChangeManager notificationsSettings;
    NotificationsConfigUpdater notificationsApi;

    public NotificationsViewModel(NotificationsRepository notificationsRepository, DeviceRegistrationManager deviceRepository, AccountManager accountManager, ConfigurationChangeManager notificationsSettings, NotificationsConfigUpdater notificationsApi) {
        this.notificationsRepository = notificationsRepository;
        this.deviceRepository = deviceRepository;
        this.accountManager = accountManager;

        this.configsLiveData = new q_2<>();
         this.configResult = new q_2<>();
         this.zonesResult = new q_2<>();
         this.singleConfigResult = new q_2<>();

        this.notificationsSettings = notificationsSettings;

        this.notificationsApi  = notificationsApi;
    }

    /**
     * accessoryId is read before the request, so the callbacks can re-read the saved configuration
     * from the repository by that id. isSingleConfig is true only on the battery path.
     */
    private void updateNotificationsConfig(NotificationsConfiguration config, final boolean isSingleConfig) {
        final String accessoryId = config.getAccessoryId();
        notificationsApi.update(accountManager.getAccountID(), config, (r) -> onConfigUpdated(isSingleConfig, accessoryId, r), (e) -> onConfigUpdateFailed(isSingleConfig,accessoryId, e));
    }

    @Override
    public void loadConfiguration(String accountId, String accessoryId) {
        // Reports on the same stream as loadAllConfigurations, so an observer cannot tell from the
        // stream which load ran.
        configsLiveData.k(new LiveDataResult<List<NotificationsConfiguration>>().loadingStatus());
        notificationsRepository.fetchConfiguration(accountId, accessoryId, (configuration) -> onConfigSaved(configuration), (e) -> onConfigSaveFailed(e));
    }

    @Override
    public void loadAllConfigurations(String accountId) {
        configsLiveData.k(new LiveDataResult<List<NotificationsConfiguration>>().loadingStatus());
        notificationsRepository.fetchAllConfigurations(accountId, (configs) -> onConfigsLoaded(configs), (e) -> onConfigsLoadFailed(e));
    }

    @Override
    public void loadZones(String accessoryId) {
        // The loading value carries accessoryId, and the callbacks capture it too, so every zones
        // result names the accessory it is for.
        zonesResult.k((ZonesResult)new ZonesResult().withAccessoryId(accessoryId).loadingStatus());
        notificationsRepository.fetchZones(accessoryId, (zones) -> onZonesLoaded(accessoryId, zones), (e) -> onZonesLoadFailed(accessoryId, e));
    }

    @Override
    public void saveConfiguration(NotificationsConfiguration config) {
        // Loading is reported before the revision is set and the update is sent. The false flag
        // routes the outcome to configResult.
        configResult.k(NotificationsConfigResult.loadingInstance(config));
        config.setLatestRevision();
        updateNotificationsConfig(config, false);
    }

    @Override
    public void enableBatteryNotifications(String accessoryId) {
        singleConfigResult.k(new LiveDataResult<NotificationsConfiguration>().loadingStatus());
        // Needs a cached configuration for accessoryId; a null from getConfiguration makes the
        // next line throw. The cached object is changed in place before it is sent.
        NotificationsConfiguration config = notificationsRepository.getConfiguration(accessoryId);

        // A configuration not yet on the latest revision first becomes battery-only: the whole
        // config is enabled, the activity, privacy-mode, camera on/off and disconnect alerts are
        // disabled, and it is marked latest. One already on the latest revision keeps its other
        // settings and only gains battery.
        if (!config.isLatestRevision()) {
            config.setEnabled(true);

            config.getActivity().setEnabled(false);
            config.getPrivacyModeChanged().setEnabled(false);
            config.getCameraOnOffChanged().setEnabled(false);
            config.getDisconnect().setEnabled(false);
            config.setLatestRevision();
        }

        config.getBattery().setEnabled(true);

        updateNotificationsConfig(config, true);
    }

    private void onConfigSaved(NotificationsConfiguration configuration) {
        configsLiveData.k(new LiveDataResult<List<NotificationsConfiguration>>().successStatus());
        // Each load outcome is followed by an empty LiveDataResult on the same stream.
        clearConfigs();
    }

    private boolean onConfigSaveFailed(LogiError error) {
        configsLiveData.k(new LiveDataResult<List<NotificationsConfiguration>>().failStatus().withError(error));
        clearConfigs();

        return false;
    }

    private void onConfigsLoaded(List<NotificationsConfiguration> configs) {
        configsLiveData.k(new LiveDataResult<List<NotificationsConfiguration>>().successStatus());
        clearConfigs();
    }

    private boolean onConfigsLoadFailed(LogiError error) {
        configsLiveData.k(new LiveDataResult<List<NotificationsConfiguration>>().failStatus().withError(error));
        clearConfigs();

        return true;
    }

    private void onZonesLoaded(String accessoryId, Zones zones) {
        zonesResult.k((ZonesResult)new ZonesResult().withAccessoryId(accessoryId).withValue(zones).successStatus());
        // The follow-up ZonesResult carries no accessory id or zones and comes after both
        // outcomes.
        zonesResult.k(new ZonesResult());
    }

    private boolean onZonesLoadFailed(String accessoryId, LogiError error) {
        zonesResult.k((ZonesResult)new ZonesResult().withAccessoryId(accessoryId).withError(error).failStatus());
        zonesResult.k(new ZonesResult());

        return true;
    }

    private void onConfigUpdated(boolean isSingleConfig, String accessoryId, Void result) {
        if (isSingleConfig) {
            // The repository is told the battery setting was updated automatically before the
            // configuration is re-read and published.
            notificationsRepository.markBatteryAutoUpdated(accessoryId, accountManager.getAccountID());
             singleConfigResult.k(new LiveDataResult<NotificationsConfiguration>().successStatus().withValue(notificationsRepository.getConfiguration(accessoryId)));
             // Empty follow-up, as on the other streams.
             singleConfigResult.k(new LiveDataResult<NotificationsConfiguration>());
        } else {
            configResult.k(NotificationsConfigResult.successInstance(notificationsRepository.getConfiguration(accessoryId)));
            resetConfigResult();
        }
    }

     private boolean onConfigUpdateFailed(boolean isSingleConfig, String accessoryId, LogiError error) {
        if (isSingleConfig) {
             // The battery path reports LogiError.Unknown rather than the received error, and
             // still attaches the configuration cached for accessoryId.
             singleConfigResult.k(new LiveDataResult<NotificationsConfiguration>().failStatus().withError(LogiError.Unknown).withValue(notificationsRepository.getConfiguration(accessoryId)));
             singleConfigResult.k(new LiveDataResult<NotificationsConfiguration>());
        } else {
            // Built with successInstance and then switched to fail with the error, so the failed
            // result still carries the cached configuration.
            configResult.k((NotificationsConfigResult) NotificationsConfigResult.successInstance(notificationsRepository.getConfiguration(accessoryId)).failStatus().withError(error));
            resetConfigResult();
        }
        return false;
    }

    @Override
    public NotificationsConfiguration getConfiguration(String accessoryId) {
        return notificationsRepository.getConfiguration(accessoryId);
    }

    /**
     * configResult gets resetInstance() as its follow-up, where the other streams get a value from
     * an empty constructor.
     */
    private void resetConfigResult() {
         configResult.k(NotificationsConfigResult.resetInstance());
    }

    private void clearConfigs() {
         configsLiveData.k(new LiveDataResult<List<NotificationsConfiguration>>());
    }

    @Override
    public LiveData<LiveDataResult<List<NotificationsConfiguration>>> getConfigurationsResult() {
        return configsLiveData;
    }

    @Override
    public LiveData<NotificationsConfigResult> getConfigResult() {
        return configResult;
    }

    @Override
    public LiveData<LiveDataResult<NotificationsConfiguration>> getBatteryConfigResult() {
        return singleConfigResult;
    }
}
