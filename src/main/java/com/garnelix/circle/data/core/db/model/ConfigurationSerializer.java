/*
 * Converts a Configuration to a String and back with one converter taken from a new
 * ApiServiceFactory's service when the serializer is built. ConfigurationResolver relies on
 * deserialize for changes that carry a whole configuration.
 */
package com.garnelix.circle.data.core.db.model;

import a7.e_2;

import com.garnelix.circle.data.ApiServiceFactory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;

public class ConfigurationSerializer {
    e_2 gson;

    public ConfigurationSerializer() {
        gson= new ApiServiceFactory().createService().b();
    }

    public String serialize(Configuration configuration) {
        return gson.t(configuration);
    }

    public Configuration deserialize(String value) {
        return gson.k(value, Configuration.class);
    }

}
