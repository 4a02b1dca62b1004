/*
 * Default saveToRealm passes model to realm.C0 between realm.i() and realm.G().
 */
package app.database;

import io.realm.a1_2;
import io.realm.n0_2;

public interface RealmSaver<T extends a1_2> {

  default void saveToRealm(n0_2 realm, T model) {
    realm.i();
    realm.C0(model);
    realm.G();
  }
}
