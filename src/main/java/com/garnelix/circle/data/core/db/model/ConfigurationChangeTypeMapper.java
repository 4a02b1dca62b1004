/*
 * Turns stored ConfigurationChange rows into ConfigurationEntry values through
 * ConfigurationEntry.of, one at a time or as a list.
 */
package com.garnelix.circle.data.core.db.model;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;

import java.util.ArrayList;
import java.util.List;

import app.accessory.ui.ConfigurationEntry;

public class ConfigurationChangeTypeMapper {

    public ConfigurationEntry map(ConfigurationChange change) {
        if(change == null)
            return null;

        try {
            return ConfigurationEntry.of(change.type, change.value, change.arg);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * A null list gives null. A change that fails to map stays in the result as a null element, so
     * the output keeps the input's size and order.
     */
    public List<ConfigurationEntry> map(List<ConfigurationChange> changes) {
        if(changes == null)
            return null;

        List<ConfigurationEntry> list = new ArrayList<>();
        for(ConfigurationChange change: changes) {
            list.add(map(change));
        }

        return list;
    }
}
