/*
 * Shared behavior for typed lists of filter entries. Each subclass supplies the backing list
 * through getCollection, and every other method reads or writes that same list. The name lookups
 * scan in order and return data from the first entry whose name matches, or null when none does.
 * getItems hands out the live list rather than a copy.
 */
package com.garnelix.circle.domain.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

abstract class AbstractNotificationFilterList<T extends AbstractNotificationFilter> {
    @Expose
    @SerializedName("lastModified")
    private DateTime lastModified;


    protected abstract List<T> getCollection();

    public String getColorByName(String name) {
        for(T entry : getCollection()) {
            // getName() is dereferenced, so each entry needs a non-null name; a null argument
            // simply matches nothing.
            if(entry.getName().equals(name)) return entry.getColor();
        }
        return null;
    }

    public String getIdByName(String name) {
        for(T entry : getCollection()) {
            if(entry.getName().equals(name)) return entry.getId();
        }
        return null;
    }

    public List<String> getNames() {
        List<String> result = new ArrayList<>();
        for(T entry: this.getCollection()) {
            result.add(entry.getName());
        }
        return result;
    }

    public void add(T notificationFilter) {
        getCollection().add(notificationFilter);
    }

    public T get(int index) {
        return getCollection().get(index);
    }

    public List<T> getItems() {
       return getCollection();
    }

    public DateTime getLastModified() {
        return lastModified;
    }

    public boolean isEmpty(){
        return getCollection().isEmpty();
    }

    public int size() {
        return getCollection().size();
    }
}
