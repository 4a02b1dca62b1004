/*
 * Maps a PTZ crop height to a FieldOfView tier, after choosing the reference position that MAX_180
 * uses for the given firmware version.
 */
package app.camera.removal;

import com.garnelix.circle.data.network.accessory.models.configuration.PtzPosition;
import com.garnelix.circle.domain.model.accessory.FieldOfView;

import app.util.FirmwareVersionChecker;

public class FieldOfViewSelector {
    public static final PtzPosition defaultPosition = new PtzPosition(40, 22, 1840, 1035);
    public static final PtzPosition LEGACY_POSITION = new PtzPosition(32, 18, 1856, 1044);

    public FieldOfViewSelector() {

    }

    public FieldOfView selectFieldOfView(PtzPosition ptzPosition, String version) {
        // When isVersionCompatible("5.2.109", version) holds, defaultPosition (height 1035) is
        // used, and otherwise LEGACY_POSITION (height 1044). The position is written into the
        // shared FieldOfView.MAX_180 and stays there for every later reader.
        if (FirmwareVersionChecker.isVersionCompatible("5.2.109", version)) {
            FieldOfView.MAX_180.setPtzPosition(defaultPosition);
        } else {
            FieldOfView.MAX_180.setPtzPosition(LEGACY_POSITION);
        }

        int mockHeight = ptzPosition.height;
        // Example: a height of 1040 is MAX_180 against the 1035 threshold, but against 1044 it
        // falls to ULTRA or WIDE depending on ULTRA's height.
        if (mockHeight >= FieldOfView.MAX_180.getPtzPosition().height) {
            return FieldOfView.MAX_180;
        } else if (mockHeight >= FieldOfView.ULTRA.getPtzPosition().height) {
            return FieldOfView.ULTRA;
        } else {
            return FieldOfView.WIDE;
        }
    }
}
