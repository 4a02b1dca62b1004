/*
 * Holds constant string values that accessory configuration properties can take, grouped into one
 * nested interface per property, plus the PIR sensitivity upper bound.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

public interface ConfigPropertiesValues {
    /**
     * Boxed Integer, so compare it with equals or by unboxing rather than with ==.
     */
    Integer PIR_SENSITIVITY_MAX_VALUE = 100;
    /**
     * Camera mount
     */
    interface CameraMountValues {
        String BATTERY = "battery";
        String WIRED = "wired";
    }
    /**
     * Power source
     */
    interface PowerSourceValues {
        /**
         * Same strings as CameraMountValues, kept as a separate set so each property owns its
         * value list.
         */
        String BATTERY = "battery";
        String WIRED = "wired";
    }
    /**
     * Battery profile
     */
    interface BatteryProfileValues {
        String DEFAULT = "default";
        String WIRED = "wired";
    }
    /**
     * Decorative mount
     */
    interface DecorativeMountValues {
        String EMPTY = "";
        String STANDARD = "standard";
        String WINDOW = "window";
        String WALL_PLUG = "wall-plug";
    }

    interface ModelNumberValues {
        String KRYPTO_MODEL = "A1533";
        String COMET_MODEL = "V-R0008";
    }
}
