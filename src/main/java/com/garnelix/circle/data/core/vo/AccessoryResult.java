/*
 * Pairs an accessory with a LogiError as one immutable value that has value equality, so two
 * results holding the same accessory and error compare equal.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;

public class AccessoryResult {
    public final Accessory accessory;
    public final LogiError error;

    public AccessoryResult(Accessory accessory, LogiError error) {
        this.accessory = accessory;
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccessoryResult that = (AccessoryResult) o;

        if (accessory != null ? !accessory.equals(that.accessory) : that.accessory != null)
            return false;
        // The error is compared with ==, not equals. The accessory is compared with equals, and a
        // null on either side is handled.
        return error == that.error;

    }

    @Override
    public int hashCode() {
        int result = accessory != null ? accessory.hashCode() : 0;
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }
}
