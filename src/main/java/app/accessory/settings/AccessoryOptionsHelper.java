/*
 * Adds nothing to StreamingStateHelper. It only passes the change manager on to the base
 * constructor.
 */
package app.accessory.settings;

import app.camera.removal.ConfigurationChangeManager;

public class AccessoryOptionsHelper extends StreamingStateHelper {

    public AccessoryOptionsHelper(ConfigurationChangeManager accessoryRepo){
        super(accessoryRepo);
    }
}
