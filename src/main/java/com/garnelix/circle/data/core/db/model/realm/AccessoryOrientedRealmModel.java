/*
 * Empty abstract base class that declares no fields or methods.
 */
package com.garnelix.circle.data.core.db.model.realm;

public abstract class AccessoryOrientedRealmModel {

}
