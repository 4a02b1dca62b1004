/*
 * Builds the setup step that writes initial settings to a camera. A fresh configuration gets the
 * device's default time zone ID and the given device name. For wired-mount cameras it also gets
 * mount-specific values chosen from the circle type. The result is wrapped in a
 * ServiceSetCameraPropertiesState for the accessory named in the setup status.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import com.garnelix.circle.data.bleservice.BleCameraPeripheral;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.MutableConfiguration;

import java.util.TimeZone;

import accessory.config.AccessoryConfigurationApplier;
import accessory.config.CameraMount;

public class SetCameraPropertiesStateFactory {
    private AccessoryConfigurationApplier generator = new AccessoryConfigurationApplier();

    public SetupServiceBaseState create(SetupService.SetupStatus setupStatus, String deviceName,
                                        SetupServiceBaseState.StateStatusObserver stateStatusListener) {
        String accessoryId = setupStatus.accessoryConfiguration.accessoryId;
        CircleType circleType = setupStatus.circleType;
        BleCameraPeripheral.CameraAccessoryType cameraAccessoryType = setupStatus.cameraMount;

        MutableConfiguration configuration = new Configuration().mutate();
        configuration.setTimeZone(TimeZone.getDefault().getID());
        configuration.setDeviceName(deviceName);

        // A missing circle type is treated as the older generation, which falls through to the
        // default branch.
        if (circleType == null) {
            circleType = CircleType.OLDER_GENERATION;
        }

        // Any accessory type other than WiredMount, including null, forces UNDEFINED, so
        // mount-specific values are applied only to wired-mount cameras. For example, PLUG_MOUNT
        // with another accessory type gets the plain configuration.
        if (!BleCameraPeripheral.CameraAccessoryType.WiredMount.equals(cameraAccessoryType)) {
            circleType = CircleType.UNDEFINED;
        }

        Configuration readableConfiguration;
        // Each of the three mount types maps to one CameraMount. All other circle types use the
        // configuration as built, read back without mount changes.
        switch (circleType) {
            case WIRED_MOUNT:
                readableConfiguration = generator.configureFromMount(configuration, CameraMount.STANDARD);
                break;
            case PLUG_MOUNT:
                readableConfiguration = generator.configureFromMount(configuration, CameraMount.WALL_PLUG);
                break;
            case WINDOW_MOUNT:
                readableConfiguration = generator.configureFromMount(configuration, CameraMount.WINDOW);
                break;
            default:
                readableConfiguration = configuration.getReadable();
                break;
        }

        return ServiceSetCameraPropertiesState.newInstance(
                accessoryId,
                readableConfiguration,
                stateStatusListener);
    }
}
