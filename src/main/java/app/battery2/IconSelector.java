/*
 * Chooses a drawable resource for an accessory, or null.
 */
package app.battery2;

import com.garnelix.circle.data.network.accessory.models.Accessory;

interface IconSelector {
    Integer selectIcon(Accessory accessory);
}
