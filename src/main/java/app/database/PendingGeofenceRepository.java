/*
 * Keeps PendingGeofenceStatus rows by accessoryId and accountId. Single reads return the first
 * match, account reads return a list passed through realm.y0, and writes go through saveToRealm.
 * Deletion by accessory reports back the value that the delete chain returns.
 */
package app.database;

import com.garnelix.circle.data.core.db.model.realm.PendingGeofenceStatus;

import io.realm.n0_2;

import java.util.List;

public class PendingGeofenceRepository implements RealmSaver<PendingGeofenceStatus> {

    private n0_2 realm;

    PendingGeofenceRepository(n0_2 realm) {
        this.realm = realm;
    }

    public PendingGeofenceStatus findByAccessoryId(String accessoryId) {
       // Returns the first row for the accessory, cast as in the other single-row finders, or
       // whatever i() yields when none matches.
       return (PendingGeofenceStatus) realm.W0(PendingGeofenceStatus.class).f("accessoryId", accessoryId).i();
    }

    public List<PendingGeofenceStatus> findAllByAccountId(String accountId) {
        // Lists every pending status stored under the account.
        return realm.y0(realm.W0(PendingGeofenceStatus.class).f("accountId", accountId).h());
    }

    // Deletes the pending statuses of the accessory and returns the result of the deletion.
    public boolean deleteByAccessoryId(String accessoryId) {
        realm.i();
        boolean deleted = realm.W0(PendingGeofenceStatus.class).f("accessoryId", accessoryId).h().c();
        realm.G();
        return deleted;
    }

    public void save(PendingGeofenceStatus pendingGeofenceStatus) {
        saveToRealm(realm, pendingGeofenceStatus);
    }

}
