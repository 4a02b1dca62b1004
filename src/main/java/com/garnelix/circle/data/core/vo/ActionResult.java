/*
 * Immutable outcome of a configuration change for one accessory. It holds a
 * ConfigurationChangeStatus and the accessory id, and optionally the change plus either the
 * resulting accessory or an error. Each public constructor fixes which optional parts are set, and
 * all of them delegate to one private constructor. None of them passes both an accessory and an
 * error.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;

public class ActionResult {
    public final ConfigurationChangeStatus status;
    public final ConfigurationChange change;
    public final LogiError error;
    public final Accessory accessory;
    public final String accessoryId;

    /**
     * Status only: change, accessory, error and accessoryId are all null.
     */
    public ActionResult(ConfigurationChangeStatus status) {
        this(status, null, null, null, null);
    }

    public ActionResult(ConfigurationChangeStatus status, ConfigurationChange change, String accessoryId) {
        this(status, change, null, null, accessoryId);
    }

    public ActionResult(ConfigurationChangeStatus status, ConfigurationChange change, Accessory accessory, String accessoryId) {
        this(status, change, accessory, null, accessoryId);
    }

    public ActionResult(ConfigurationChangeStatus status, ConfigurationChange change, LogiError error, String accessoryId) {
        this(status, change, null, error, accessoryId);
    }

    /**
     * The only place the fields are assigned, so the public constructors differ only in which
     * arguments they pass as null.
     */
    private ActionResult(ConfigurationChangeStatus status, ConfigurationChange change, Accessory accessory, LogiError error, String accessoryId) {
        this.status = status;
        this.change = change;
        this.accessory = accessory;
        this.error = error;
        this.accessoryId = accessoryId;
    }

    /**
     * Compares only status, change and accessory. error and accessoryId are ignored, so two
     * results for the same change that differ only in their errors are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionResult that = (ActionResult) o;

        if (status != that.status) return false;
        if (change != null ? !change.equals(that.change) : that.change != null) return false;
        return accessory != null ? accessory.equals(that.accessory) : that.accessory == null;

    }

    /**
     * Hashes the same three fields as equals, so equal results always share a hash.
     */
    @Override
    public int hashCode() {
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (change != null ? change.hashCode() : 0);
        result = 31 * result + (accessory != null ? accessory.hashCode() : 0);
        return result;
    }

    /**
     * Prints status, change and error, but not accessory or accessoryId.
     */
    @Override
    public String toString() {
        return "ActionResult{" +
                "status=" + status +
                ", change=" + change +
                ", error=" + error +
                '}';
    }
}
