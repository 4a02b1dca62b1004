/*
 * Pairs a camera mount string with a plugged-in flag, both set once by the constructor; the fields
 * are package-private, so same-package code can still change them.
 */
package com.garnelix.circle.domain.model.accessory;

public class CameraMountProperties {
    String cameraMount;
    boolean isPluggedIn;

    public CameraMountProperties(String _cameraMount, boolean _isPluggedIn) {
        cameraMount = _cameraMount;
        isPluggedIn = _isPluggedIn;
    }

    public String getCameraMount() {
        return cameraMount;
    }

    public boolean isPluggedIn() {
        return isPluggedIn;
    }


}
