/*
 * Fills in missing fields of accessories received from the server, changing them in place. An
 * empty account id takes the caller's account id, and an empty firmware version or time zone in
 * the configuration gets a fixed default. The list overload runs the single-accessory version on
 * each element, and null inputs are logged and skipped.
 */
package com.garnelix.circle.data.network.accessory;

import android.text.TextUtils;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.List;

import logging.Logger2;

public class AccessoryListValidator {

    /**
     * Placeholder written when the configuration reports an empty firmware version, so readers get
     * a version string instead of an empty one.
     */
    private static final String DEFAULT_FW_VERSION = "0.0.0";

    /**
     * A null list is logged and left alone; null elements are handled by the null check in the
     * single-accessory overload.
     */
    public <T extends Accessory> void updateWithDefault(List<T> accessoryList, String accountID) {
        if (accessoryList == null) {
            Logger2.e(AccessoryListValidator.class.getSimpleName())
                .i("updateWithDefault, accessories list is null");
            return;
        }
        for (T accessory : accessoryList) {
            updateWithDefault(accessory, accountID);
        }
    }

    public void updateWithDefault(Accessory accessory, String accountID) {
        if (accessory == null) {
            Logger2.e(AccessoryListValidator.class.getSimpleName())
                .i("updateWithDefault, accessory is null");
            return;
        }
        // Without a configuration nothing is filled, not even the account id, because the method
        // returns before that step.
        if (accessory.configuration == null) {
            Logger2.e(AccessoryListValidator.class.getSimpleName())
                .i("updateWithDefault, accessory.configuration is null");
            return;
        }

        if (TextUtils.isEmpty(accessory.accountId)) {
            Logger2.e(AccessoryListValidator.class.getSimpleName())
                .i("updateWithDefault, accountId is empty for camera: " + accessory.accessoryId);
            accessory.accountId = accountID;
        }

        // TextUtils.isEmpty treats both null and "" as missing, so either case gets the default
        // written through configuration.edit().
        if (TextUtils.isEmpty(accessory.configuration.getFirmwareVersion())) {
            Logger2.e(AccessoryListValidator.class.getSimpleName())
                .i("updateWithDefault, FW version is empty for camera: " + accessory.accessoryId);
            accessory.configuration.edit().setFirmwareVersion(DEFAULT_FW_VERSION);
        }

        if (TextUtils.isEmpty(accessory.configuration.getTimeZone())) {
            Logger2.e(AccessoryListValidator.class.getSimpleName())
                .i("updateWithDefault, timeZone is empty for camera: " + accessory.accessoryId);
            accessory.configuration.edit().setTimeZone("America/Los_Angeles");
        }
    }

}
