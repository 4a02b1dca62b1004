/*
 * Builds a mount configuration change for wired or unknown-mount cameras. getMountConfig compares
 * the requested decorative mount with the camera's current one, and when they differ it builds a
 * new entry from an empty configuration through AccessoryConfigurationApplier. Equal values return
 * null, which means there is no change.
 */
package app.accessory.settings;

import android.text.TextUtils;

import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.MutableConfiguration;

import accessory.config.AccessoryConfigurationApplier;
import accessory.config.CameraMount;

import app.accessory.ui.ConfigurationEntry;
import app.camera.removal.ConfigurationChangeManager;

public class MountConfigHelper extends BaseConfigurationHelper {

    public ConfigurationEntry buildMountConfig(String updated, CameraMount mountEnum) {
        Configuration base = new Configuration();
        MutableConfiguration config = base.mutate();
        return ConfigurationEntry.mount(new AccessoryConfigurationApplier().configureWired(config, updated, mountEnum));
    }

    public ConfigurationEntry getMountConfig(Accessory accessory, CameraMount mountEnum, String updated) {
         String prevDecMount = accessory.configuration.getDecorativeMount();

        // A camera with no current decorative mount always gets a change, and a string equal to
        // the current value gets null.
        if (prevDecMount == null || !prevDecMount.equals(updated))
        {
            // An empty or null request falls back to the enum's key. For example, with the current
            // mount set, an empty string still differs from it and produces a change carrying the
            // enum key.
            String newMount = TextUtils.isEmpty(updated) ? mountEnum.getKey() : updated;
            ConfigurationEntry change = buildMountConfig( newMount, mountEnum);
            return change;
        }
        else
        {
            return null;
        }
    }

    public MountConfigHelper(ConfigurationChangeManager stateHolder) {
        super(stateHolder);
    }

    @Override
    public boolean isSupported(Accessory accessory) {
        // A null accessory counts as unsupported.
        return accessory != null && (accessory.isWiredMount() || accessory.isUnknownMount());
    }
}
