/*
 * Compares and converts lists of Accessory objects using only their accessoryId strings. It offers
 * an order-sensitive equality check, an id extraction, and an id difference that reuses the
 * extraction.
 */
package app.util;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.ArrayList;
import java.util.List;

public class AccessoryUtils {

    /**
     * Lists match only when they are the same length and have equal ids at every index, so ids
     * [a,b] against [b,a] give false.
     */
    public boolean sameAccessories(List<Accessory> accesoires, List<Accessory> accesoires2) {
        if (accesoires.size() != accesoires2.size()) return false;

        for(int iCam = 0; iCam < accesoires.size(); iCam++)
            if (!accesoires.get(iCam).accessoryId.equals(accesoires2.get(iCam).accessoryId)) return false;

        return true;
    }

    public List<String> toAccessoryIds(List<Accessory> sourceList) {
        final List<String> result = new ArrayList<>();
        for (Accessory accessory : sourceList)
            result.add(accessory.accessoryId);
        return result;
    }

    public List<String> missingAccessoryIds(List<Accessory> source, List<Accessory> other) {
        final List<String> result = new ArrayList<>();

        // The other ids are collected once, and each contains check then scans that list. For
        // example, source [a,b,c] with other [b] gives [a,c]. A duplicate id in source is reported
        // once per occurrence.
        final List<String> otherAccessoryIds = toAccessoryIds(other);
        for (Accessory accessory : source)
            if (!otherAccessoryIds.contains(accessory.accessoryId))
                result.add(accessory.accessoryId);

        return result;
    }


}
