/*
 * Base entry for a notification filter item, carrying an id, a display name and a color that Gson
 * maps under the same keys. Equality and hashing use all three fields, with null treated as an
 * ordinary value. As a result, list lookups such as contains match only when id, name and color
 * all agree.
 */
package com.garnelix.circle.domain.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class AbstractNotificationFilter {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("color")
    private String color;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a Zone and a Subject with
        // identical fields are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        AbstractNotificationFilter that = (AbstractNotificationFilter) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return color != null ? color.equals(that.color) : that.color == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        return result;
    }

    public AbstractNotificationFilter(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Leaves id and color null; only code in this package can call it.
     */
    AbstractNotificationFilter(String name) {
        this.name = name;
    }

    public AbstractNotificationFilter(){}

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
