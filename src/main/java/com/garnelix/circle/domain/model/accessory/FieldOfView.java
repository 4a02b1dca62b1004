/*
 * Lists the selectable fields of view, each pairing a PTZ position with a string resource for its
 * label. MAX_180 holds the same PtzPosition reference as FieldOfViewSelector.LEGACY_POSITION.
 */
package com.garnelix.circle.domain.model.accessory;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.models.configuration.PtzPosition;

import app.camera.removal.FieldOfViewSelector;

public enum FieldOfView {

    WIDE(new PtzPosition(224, 126, 1472, 828), R.string.settings_accessory_fov_degree_130),
    ULTRA(new PtzPosition(128, 72, 1664, 936), R.string.settings_accessory_fov_degree_150),
    MAX_180(FieldOfViewSelector.LEGACY_POSITION, R.string.settings_accessory_fov_degree_180);

    int descriptionResId;
    PtzPosition ptzPosition;

    FieldOfView(final PtzPosition _ptzPosition, final int _descriptionResId) {
        ptzPosition = _ptzPosition;
        descriptionResId = _descriptionResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public PtzPosition getPtzPosition() {
        return ptzPosition;
    }

    /**
     * Enum constants are single shared instances, so this changes the position for every user of
     * this constant for the rest of the process.
     */
    public void setPtzPosition(PtzPosition _ptzPosition) {
        ptzPosition = _ptzPosition;
    }

}
