/*
 * Represents one configuration change as a Realm model: type, value and argument, a parent ID, a
 * composite key, an action ID, deadline and last-poll times, and sent and active flags. Every
 * constructor first applies the same defaults: deadline and lastTimePoll 0, sent false, active
 * true and not outdated. It then fills fields from a ConfigurationEntry or by copying another
 * ConfigurationChange. The key is built by setKey from type and parentId, and among the
 * constructors only the copy constructor calls it, so in the other cases the key stays null until
 * a caller does.
 */
package com.garnelix.circle.data.core.db.model.realm;

import com.google.gson.annotations.SerializedName;

import app.accessory.ui.ConfigurationEntry;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.z1_2;

public class ConfigurationChange implements RealmModel, z1_2 {

    /** The type of the change. */
    public static final String TYPE = "type";
    @SerializedName(TYPE)
    public String type;

    /** Type and parent ID joined together. */
    public static final String KEY = "key";
    @SerializedName(KEY)
    public String key;

    public static final String ARG = "arg";
    @SerializedName(ARG)
    public String arg;

    public static final String DEADLINE = "deadline";
    @SerializedName(DEADLINE)
    public long deadline;

    public static final String LAST_TIME_POLL = "lastTimePoll";
    @SerializedName(LAST_TIME_POLL)
    public long lastTimePoll;

    public static final String ACTION_ID = "actionId";
    @SerializedName(ACTION_ID)
    public String actionId;

    public static final String VALUE = "value";
    @SerializedName(VALUE)
    public String value;

    /** The parent ID. */
    public static final String PARENT_ID = "parentId";
    @SerializedName(PARENT_ID)
    public String parentId;

    public static final String SENT = "sent";
    /**
     * Boxed, so it can hold null when copied from a change whose sent is null, and every
     * constructor starts it as FALSE.
     */
    @SerializedName(SENT)
    public Boolean sent;

    public static final String ACTIVE = "isActive";
    @SerializedName(ACTIVE)
    public Boolean isActive;

    public boolean isOutdated;

    /**
     * Applies only the shared defaults, so type, value, arg, key, parentId and actionId stay null.
     */
    public ConfigurationChange() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
        this.realmSet$deadline(0L);
        this.realmSet$lastTimePoll(0L);
        this.realmSet$sent(Boolean.FALSE);
        this.realmSet$isActive(Boolean.TRUE);
        this.isOutdated = false;
    }

    /**
     * Maps the entry's key to type, its value to value and its argument to arg. parentId, actionId
     * and key stay null until they are set separately.
     */
    public ConfigurationChange(ConfigurationEntry source) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
        this.realmSet$deadline(0L);
        this.realmSet$lastTimePoll(0L);
        this.realmSet$sent(Boolean.FALSE);
        this.realmSet$isActive(Boolean.TRUE);
        this.isOutdated = false;
        this.realmSet$type(source.key);
        this.realmSet$value(source.value);
        this.realmSet$arg(source.argument);
    }

    /**
     * Applies the defaults first, so passing null yields a plain default object. Otherwise it
     * copies every field, including isOutdated, and a null sent or isActive in the source replaces
     * the default with null. The key is rebuilt from the source's type and parentId rather than
     * copied from its stored key, so the new key always matches those two fields.
     */
    public ConfigurationChange(ConfigurationChange change) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).i();
        }
        this.realmSet$deadline(0L);
        this.realmSet$lastTimePoll(0L);
        this.realmSet$sent(Boolean.FALSE);
        this.realmSet$isActive(Boolean.TRUE);
        this.isOutdated = false;
        if (change != null) {
            this.realmSet$type(change.realmGet$type());
            this.realmSet$deadline(change.realmGet$deadline());
            this.realmSet$lastTimePoll(change.realmGet$lastTimePoll());
            this.realmSet$actionId(change.realmGet$actionId());
            this.realmSet$value(change.realmGet$value());
            this.realmSet$arg(change.realmGet$arg());
            this.isOutdated = change.isOutdated;
            this.realmSet$sent(change.realmGet$sent());
            this.realmSet$isActive(change.realmGet$isActive());
            this.realmSet$parentId(change.realmGet$parentId());
            this.setKey(change.realmGet$type(), change.realmGet$parentId());
        }
    }

    @Override
    public String realmGet$actionId() {
        return this.actionId;
    }

    @Override
    public String realmGet$arg() {
        return this.arg;
    }

    @Override
    public long realmGet$deadline() {
        return this.deadline;
    }

    @Override
    public Boolean realmGet$isActive() {
        return this.isActive;
    }

    @Override
    public String realmGet$key() {
        return this.key;
    }

    @Override
    public long realmGet$lastTimePoll() {
        return this.lastTimePoll;
    }

    @Override
    public String realmGet$parentId() {
        return this.parentId;
    }

    @Override
    public Boolean realmGet$sent() {
        return this.sent;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    @Override
    public String realmGet$value() {
        return this.value;
    }

    @Override
    public void realmSet$actionId(String actionId) {
        this.actionId = actionId;
    }

    @Override
    public void realmSet$arg(String arg) {
        this.arg = arg;
    }

    @Override
    public void realmSet$deadline(long deadline) {
        this.deadline = deadline;
    }

    @Override
    public void realmSet$isActive(Boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$lastTimePoll(long lastTimePoll) {
        this.lastTimePoll = lastTimePoll;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$sent(Boolean sent) {
        this.sent = sent;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    public void setActionId(String actionId) {
        this.realmSet$actionId(actionId);
    }

    public void setArg(String arg) {
        this.realmSet$arg(arg);
    }

    public void setDeadline(long deadline) {
        this.realmSet$deadline(deadline);
    }

    /**
     * Joins the two parts with plain string concatenation and no separator. For example, type
     * "mode" and parentId "42" give "mode42", and a null part becomes the text "null", so type
     * "mode" with a null parentId gives "modenull".
     */
    public void setKey(String type, String parentId){
        realmSet$key(type + parentId);
    }

    public void setLastTimePoll(long lastTimePoll) {
        this.realmSet$lastTimePoll(lastTimePoll);
    }

    public void setParentId(String parentId) {
        this.realmSet$parentId(parentId);
    }

    /**
     * The primitive boolean argument is autoboxed, so this setter never stores null even though
     * the field allows it.
     */
    public void setSent(boolean sent) {
        this.realmSet$sent(sent);
    }

    public void setValue(String value) {
        this.realmSet$value(value);
    }
}
