/*
 * Decides from an accessory's firmware version string whether it supports field of view, LED,
 * privacy mode, PIR test mode and resolution changes. Each supports method first rejects a null
 * accessory, configuration or firmware version and logs a message. It then applies a threshold
 * that may depend on whether the accessory is a Comet with PIR wake-up. Every threshold goes
 * through isVersionCompatible except the non-Comet resolution check, which calls
 * AppUtils.isVersionNewerThan directly.
 */
package app.util;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import logging.Logger2;

public class FirmwareVersionChecker
{
    /**
     * Compatible means the minimum is not newer than the firmware, so a firmware equal to the
     * minimum passes. For example, "4.6.602" checked against "4.6.602" is compatible.
     */
    public static
    boolean isVersionCompatible( String minimalVersion, String firmwareVersion ) {
        // The two null cases resolve in opposite directions: a missing minimum lets any firmware
        // through, while a missing firmware version fails the check.
        if ( minimalVersion == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection two firmware versions but first is null!" );
            //assume compatible
            return true;
        } else if ( firmwareVersion == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection two firmware versions but second is null!" );

            //assume not compatible
            return false;
        }

        // minimal version is not newer than firmware version
        return !AppUtils.isVersionNewerThan( minimalVersion, firmwareVersion );
    }

    public static
    boolean supportsFovChange( Accessory accessory ) {
        // A null accessory, configuration or firmware version means the feature is unsupported.
        // They are checked in this order so that each later access works on a non-null value.
        if ( accessory == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for FOV change but accessory is null!" );

            return false;
        } else if ( accessory.configuration == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for FOV change but configuration of accessory is null!" );

            return false;
        } else if ( accessory.configuration.getFirmwareVersion() == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for FOV change but firmware version in the configuration of accessory is null!" );

            return false;
        }

        // Only a Comet with PIR wake-up is gated, and it needs at least 5.2.133; every other
        // accessory supports field of view change.
        if ( accessory.isComet() && accessory.isPirWakeUp() ) {
            // PIR wake up Comet
            return isVersionCompatible( "5.2.133", accessory.configuration.getFirmwareVersion() );
        }

        return true;
    }

    public static
    boolean supportsLedChange( Accessory accessory ) {
        if ( accessory == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for LED change but accessory is null!" );

            return false;
        } else if ( accessory.configuration == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for LED change but configuration of accessory is null!" );

            return false;
        } else if ( accessory.configuration.getFirmwareVersion() == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for LED change but firmware version in the configuration of accessory is null!" );

            return false;
        }

        // Gated like the field of view check, but a PIR wake-up Comet needs at least 7.0.1.
        if ( accessory.isComet() && accessory.isPirWakeUp() ) {
            // PIR wake up Comet
            return isVersionCompatible( "7.0.1", accessory.configuration.getFirmwareVersion() );
        }

        return true;
    }

    public static
    boolean supportsPrivacyMode( Accessory accessory ) {
        if ( accessory == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for privacyMode change but accessory is null!" );

            return false;
        } else if ( accessory.configuration == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for privacyMode change but configuration of accessory is null!" );

            return false;
        } else if ( accessory.configuration.getFirmwareVersion() == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for privacyMode change but firmware version in the configuration of accessory is null!" );

            return false;
        }

        // Unlike the other checks, every accessory type is held to the same 4.6.602 minimum.
        return isVersionCompatible( "4.6.602", accessory.configuration.getFirmwareVersion() );
    }

    public static
    boolean supportsPirTestMode( Accessory accessory ) {
        if ( accessory == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for PIR test mode but accessory is null!" );

            return false;
        } else if ( accessory.configuration == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for PIR test mode but configuration of accessory is null!" );

            return false;
        } else if ( accessory.configuration.getFirmwareVersion() == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for PIR test mode but firmware version in the configuration of accessory is null!" );

            return false;
        }

        // A PIR wake-up Comet needs 5.2.150 or later; every other accessory passes.
        if ( accessory.isComet() && accessory.isPirWakeUp() ) {
            return isVersionCompatible( "5.2.150", accessory.configuration.getFirmwareVersion() );
        }

        return true;
    }

    public static
    String getPrivacyModeMinVersion() {
        // This literal is separate from the one in supportsPrivacyMode, so both must be changed
        // together.
        return "4.6.602";
    }

    public static
    boolean supportsResolutionChange( Accessory accessory ) {
        if ( accessory == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for resolution change but accessory is null!" );

            return false;
        } else if ( accessory.configuration == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for resolution change but configuration of accessory is null!" );

            return false;
        } else if ( accessory.configuration.getFirmwareVersion() == null ) {
            String TAG = "FirmwareVersionUtil";
            Logger2.tag( TAG ).logMessage( "Trying to checkConnection is firmware version is enough for resolution change but firmware version in the configuration of accessory is null!" );

            return false;
        }

        // A Comet without PIR wake-up always passes, a PIR wake-up Comet needs at least 5.2.76,
        // and all other accessories go to the else branch.
        if ( accessory.isComet() ) {
            return !accessory.isPirWakeUp() || isVersionCompatible( "5.2.76", accessory.configuration.getFirmwareVersion() );
        } else {
            // This uses AppUtils.isVersionNewerThan and must be strictly above "4.4.1". "4.4.2"
            // passes, but "4.4.1" itself does not.
            return AppUtils.isVersionNewerThan( accessory.configuration.getFirmwareVersion(), "4.4.1" );
        }
    }

    public static
    String getResolutionMinVersion() {
        // This literal is separate from the one in supportsResolutionChange, so both must be
        // changed together.
        return "4.4.1";
    }
}
