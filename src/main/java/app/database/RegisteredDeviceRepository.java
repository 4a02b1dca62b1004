/*
 * Stores and looks up RegisteredDevice rows in the realm passed to the constructor. Lookups hand a
 * map from field names to values to the findAll and findFirst defaults of RealmRepository. Each
 * write runs between realm.i() and realm.G(). It first passes the same accountId, plus deviceId
 * where one is given, through the W0 chain, and calls initKey on each device it stores before that
 * device reaches C0 or D0.
 */
package app.database;

import com.garnelix.circle.data.network.accounting.models.RegisteredDevice;

import io.realm.n0_2;

import java.util.HashMap;
import java.util.List;

public class RegisteredDeviceRepository implements RealmRepository<RegisteredDevice> {
  private n0_2 realm;

  public RegisteredDeviceRepository(n0_2 realm) {
    this.realm = realm;
  }

  public List<RegisteredDevice> findAllByAccountId(String accountId) {
    HashMap<String, String> params = new HashMap<>();
    params.put("accountId", accountId);
    return findAll(realm, RegisteredDevice.class, params);
  }

  public RegisteredDevice findByAccountAndDeviceId(String accountId, String deviceId) {
    HashMap<String, String> params = new HashMap<>();
    params.put("accountId", accountId);
    params.put("deviceId", deviceId);

    RegisteredDevice result = findFirst(realm, RegisteredDevice.class, params);
    // Null when findFirst finds no match; otherwise the found row is passed to realm.w0 and that
    // result is returned.
    return result != null ? realm.w0(result) : null;
  }

  public void deleteByAccountAndDeviceId(String accountId, String deviceId) {
    realm.i();
    realm.W0(RegisteredDevice.class)
        .f("accountId", accountId)
        .f("deviceId", deviceId)
        .h()
        .c();
    realm.G();
  }

  public void replaceAllForAccount(String accountId, List<RegisteredDevice> registeredDevices) {
    realm.i();
    realm.W0(RegisteredDevice.class)
        .f("accountId", accountId)
        .h()
        .c();
    for (RegisteredDevice device : registeredDevices) {
      device.initKey();
    }
    realm.D0(registeredDevices);
    realm.G();
  }

  public void save(RegisteredDevice device) {
    realm.i();
    realm.W0(RegisteredDevice.class)
        .f("accountId", device.getAccountId())
        .f("deviceId", device.getDeviceId())
        .h()
        .c();
    device.initKey();
    realm.C0(device);
    realm.G();
  }
}
