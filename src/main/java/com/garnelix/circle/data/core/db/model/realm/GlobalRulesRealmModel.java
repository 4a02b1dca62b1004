/*
 * Stores one rules content string per accessory ID as a Realm model, with the content set at
 * construction and read back through getContent.
 */
package com.garnelix.circle.data.core.db.model.realm;

import io.realm.RealmModel;
import io.realm.d2_2;
import io.realm.internal.RealmObjectProxy;

public class GlobalRulesRealmModel implements RealmModel, d2_2 {

    public static final String ACCESSORY_ID = "accessoryId";
    /**
     * ACCESSORY_ID holds this field's name. The field has no public getter or setter and can be
     * read only through realmGet$accessoryId.
     */
    private String accessoryId;
    private String content;

    public GlobalRulesRealmModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
    }

    public GlobalRulesRealmModel(String accessoryId, String content) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
        this.realmSet$accessoryId(accessoryId);
        this.realmSet$content(content);
    }

    public String getContent() {
        return realmGet$content();
    }

    @Override
    public String realmGet$accessoryId() {
        return accessoryId;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$accessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }
}
