package app.accessory.settings;

import android.util.Pair;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.MutableConfiguration;

import app.accessory.ui.ConfigurationEntry;
import app.camera.removal.ConfigurationChangeManager;
import app.settings.BatteryMountFragment;
import app.settings.MountModeResolver;

/**
 * Mount settings of a battery camera: turns a mount option into the configuration change that
 * sets its resolution, clip length, field of view, night vision and LED.
 */
public class CameraSettingsConfigurator extends BaseConfigurationHelper {

    private final MountModeResolver nightVisionHelper = new MountModeResolver();

    public CameraSettingsConfigurator(ConfigurationChangeManager stateHolder) {
        super(stateHolder);
    }

    /**
     * Null without an accessory. The entry carries only the fields of the option.
     */
    public ConfigurationEntry buildModeUpdate(Accessory accessory, BatteryMountFragment.MountOption option) {
        if (accessory == null || option == null) {
            return null;
        }
        MutableConfiguration config = new Configuration().mutate();
        config.setResolution(option.getVideoResolution2());
        config.setPirMaxClipLength(option.getMaxClipLength());
        config.setFieldOfView(option.getFieldOfView2());
        config.setLedEnabled(option.isMountEnabled());
        Pair<Boolean, Boolean> flags = nightVisionHelper.toFlags(option.getNightVision());
        if (flags != null) {
            config.setNightVisionMode(flags.first);
            config.setNightVisionIrLedsEnabled(flags.second);
        }
        return ConfigurationEntry.mount(config.getReadable());
    }

    /**
     * Only battery-mounted cameras have mount modes.
     */
    @Override
    public boolean isSupported(Accessory accessory) {
        return accessory != null && accessory.isBatteryMount();
    }
}
