/*
 * Removes in place each accessory for which the validator returns a non-null reason, and returns
 * the same list object it was given.
 */
package com.garnelix.circle.data.network.accessory;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.Iterator;
import java.util.List;

/**
 * Removes accessories that do not pass {@link Accessory.Validator}.
 */
public class AccessoryListTrimmer {

    /**
     * @return a trimmed list
     */
    public synchronized List<Accessory> trim(final List<Accessory> accessories) {

        // A null or empty list is returned as it is, without creating a validator.
        if (accessories != null && !accessories.isEmpty()) {
            Accessory.Validator validator = new Accessory.Validator();

            Iterator<Accessory> accessoryIterator = accessories.iterator();
            while (accessoryIterator.hasNext()) {
                Accessory accessory = accessoryIterator.next();
                String reason = validator.isValid(accessory);
                if (reason != null) {
                    // Removing through the iterator keeps the traversal valid, and the list passed
                    // in must support removal.
                    accessoryIterator.remove();
                }
            }
        }
        return accessories;
    }

}
