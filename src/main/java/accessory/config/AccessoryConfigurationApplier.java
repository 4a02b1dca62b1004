/*
 * Copies a CameraMount's settings into a mutable accessory configuration and returns its readable
 * form. Both public methods go through one private method. It sets the decorative mount, the field
 * of view and the LED flag, then asks the resolver to map the night vision mode to a pair of
 * flags.
 */
package accessory.config;

import android.util.Pair;

import app.settings.MountModeResolver;

import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.MutableConfiguration;
import com.garnelix.circle.domain.model.accessory.FieldOfView;

public class AccessoryConfigurationApplier {
    private MountModeResolver nightVisionHelper = new MountModeResolver();

    private Configuration applyConfiguration(MutableConfiguration configuration, String mount, FieldOfView fieldOfView, NightVisionMode nightVisionMode, boolean mountEnabled) {
        configuration.setDecorativeMount(mount);
        configuration.setFieldOfView(fieldOfView);
        configuration.setLedEnabled(mountEnabled);
        // The pair's first value sets night vision mode and its second the IR LEDs; a null pair
        // leaves both as they were.
        Pair<Boolean, Boolean> flags = nightVisionHelper.toFlags(nightVisionMode);

        if (flags == null) {
            return configuration.getReadable();
        }

        configuration.setNightVisionMode(flags.first);
        configuration.setNightVisionIrLedsEnabled(flags.second);
        return configuration.getReadable();
    }


    /**
     * Unlike configureFromMount, the decorative mount string comes from the caller instead of
     * cameraMount.getKey().
     */
    public Configuration configureWired(MutableConfiguration configuration, String mount, CameraMount cameraMount) {
        return applyConfiguration(configuration, mount, cameraMount.getFieldOfView(), cameraMount.getNightVisionMode(), cameraMount.isMountEnabled());
    }

    public Configuration configureFromMount(MutableConfiguration configuration, CameraMount cameraMount) {
        return applyConfiguration(configuration, cameraMount.getKey(), cameraMount.getFieldOfView(), cameraMount.getNightVisionMode(), cameraMount.isMountEnabled());
    }

}
