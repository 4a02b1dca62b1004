/*
 * Converts a Java list of strings into a new RealmList, keeping element order and returning an
 * empty RealmList rather than null for null or empty input.
 */
package com.garnelix.circle.data.core.db.model.realm;

import io.realm.RealmList;

import java.util.List;

public class StringListDbMapper {

    public StringListDbMapper(){}

    public RealmList<String> map(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return new RealmList<>();
        } else {
            RealmList<String> realmList = new RealmList<>(ids.toArray(new String[ids.size()]));
            return realmList;
        }
    }
}
