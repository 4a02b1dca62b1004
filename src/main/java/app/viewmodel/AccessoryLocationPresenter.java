/*
 * Fetches, uploads and caches locations for each accessory, and reports each step as an
 * AccessoryLocationResult handed to the one holder that observeLocation exposes. A load goes
 * through locationManager; on success the location is stored in locationCache, and the SUCCESS
 * result says whether it was stored. A save stamps the location with the notification device id,
 * uploads it through locationCache and, on success, caches it. The loadRequest and updateRequest
 * fields track the work in flight for each kind, and each terminal result is followed by a NONE
 * result of the same type. LOADING results, FAIL results and update SUCCESS results carry the
 * location read back from the cache by accessory id, while a load SUCCESS carries the fetched
 * location.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.db.model.AccessoryLocationMapper;
import com.garnelix.circle.data.core.db.model.realm.AccessoryLocationData;
import com.garnelix.circle.data.core.vo.AccessoryLocationResult;
import com.garnelix.circle.data.core.vo.Status;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import location.AccessoryLocationRepository;
import app.devices.DeviceRegistrationManager;

public class AccessoryLocationPresenter implements AccessoryLocationController {
    /**
     * Source of the remote location fetches started in loadLocation.
     */
    private LocationManager locationManager;

    /**
     * Local store used for reads, for storing fetched locations, and for uploading and caching
     * saved ones.
     */
    private AccessoryLocationRepository locationCache;

    /**
     * Supplies the id stamped as modifiedBy on each saved location.
     */
    private DeviceRegistrationManager userSession;

    private AccessoryLocationMapper mapper = new AccessoryLocationMapper();

    /**
     * Pending fetch. It is compared by accessory id to drop repeated loads, and by identity in the
     * callbacks to tell a stale response from the current one.
     */
    private LocationRequest loadRequest;

    /**
     * Pending upload. Its accessoryId and location are read back when the upload answers, so it
     * must be set before updateLocation runs.
     */
    private LocationRequest updateRequest;

    /**
     * Single holder for every LOAD and UPDATE result; observeLocation returns it as LiveData.
     */
    private androidx.lifecycle.q_2<AccessoryLocationResult> resultLiveData;

    public AccessoryLocationPresenter(LocationManager locationManager, AccessoryLocationRepository locationCache, DeviceRegistrationManager userSession) {
        this.locationManager = locationManager;
        this.locationCache = locationCache;
        this.userSession = userSession;
        resultLiveData = new androidx.lifecycle.q_2<>();
    }

    /**
     * Runs when the current load answers. It cancels that load's handle, clears loadRequest so a
     * later loadLocation for the same accessory starts a new fetch, and emits NONE for LOAD.
     */
    private void resetLoadRequest() {
        if (this.loadRequest != null && this.loadRequest.request != null) {
            this.loadRequest.request.cancel();
        }

        this.loadRequest = null;

        postNoneStatus(AccessoryLocationResult.Type.LOAD);
    }

    /**
     * Drops any earlier upload before a new save. Unlike resetLoadRequest, it emits no NONE
     * result.
     */
    private void cancelUpdateRequest() {

        if (updateRequest != null && updateRequest.request != null) {
            updateRequest.request.cancel();
        }

        updateRequest = null;
    }

    /**
     * Needs updateRequest to be non-null, as saveLocation ensures. setModifiedBy changes the
     * caller's object, which is the same one held in updateRequest.location. The LOADING result
     * carries the location already cached for the accessory, not the one being uploaded.
     */
    private void updateLocation(String accessoryId, AccessoryLocation location) {

        location.setModifiedBy(userSession.getNotificationDeviceId());

        updateRequest.request = locationCache.uploadLocation(accessoryId, location, this::handleUpdateSuccess, this::handleUpdateError);
        resultLiveData.k(new AccessoryLocationResult(Status.LOADING, toLocation(updateRequest), AccessoryLocationResult.Type.UPDATE));
    }

    /**
     * Returns null when the cache has no data for the id; otherwise it maps the stored data into
     * an AccessoryLocation.
     */
    private AccessoryLocation loadFromCache(String accessoryId) {
        AccessoryLocationData locationData = locationCache.getLocationData(accessoryId);
        if (locationData == null) {
            return null;
        }

        return mapper.map(locationData);
    }

    @Override
    public void loadLocation(String accessoryId) {

        // If a load for the same accessory is already in flight, this call does nothing. A pending
        // load for a different accessory is replaced without being cancelled, so its callback
        // still fires later.
        if (loadRequest != null && loadRequest.accessoryId.equals(accessoryId)) {
            return;
        }

        loadRequest = new LocationRequest();
        // Captured so that each callback can check, when it answers, whether loadRequest still
        // points at its own request.
        final LocationRequest current = loadRequest;

        loadRequest.accessoryId = accessoryId;
        loadRequest.request = locationManager.getAccessoryLocation(accessoryId, new LogiResultCallback<AccessoryLocation>() {
            @Override
            public boolean onError(LogiError error) {
                // The FAIL result carries whatever location is cached for the accessory, or null
                // if none is cached.
                AccessoryLocation oldLocation = toLocation(current);

                resultLiveData.k(new AccessoryLocationResult(Status.FAIL, error, current.accessoryId, oldLocation, AccessoryLocationResult.Type.LOAD));
                // Only the current request clears loadRequest. A stale one, replaced by a later
                // loadLocation, just emits NONE, so it cannot wipe out the newer pending load.
                if (loadRequest == current) {
                    AccessoryLocationPresenter.this.resetLoadRequest();
                } else {
                    postNoneStatus(AccessoryLocationResult.Type.LOAD);
                }
                return false;
            }

            @Override
            public void onSuccess(AccessoryLocation location) {

                // Stays false when the fetch returned null, so the SUCCESS result then reports
                // that nothing was stored.
                boolean saved = false;

                if(location != null) {
                    saved = locationCache.storeLocation(accessoryId, location.getModifiedBy(), location);
                }

                resultLiveData
                        .k(new AccessoryLocationResult(Status.SUCCESS, accessoryId, location, saved, AccessoryLocationResult.Type.LOAD));
                if (loadRequest == current) {
                    AccessoryLocationPresenter.this.resetLoadRequest();
                } else {
                    postNoneStatus(AccessoryLocationResult.Type.LOAD);
                }
            }
        });

        // LOADING is emitted after the fetch is started, and it carries the cached location for
        // the new accessory id.
        resultLiveData.k(new AccessoryLocationResult(Status.LOADING, toLocation(loadRequest), AccessoryLocationResult.Type.LOAD));
    }

    @Override
    public void saveLocation(String accessoryId, AccessoryLocation location) {
        // A new save cancels any pending upload before updateRequest is replaced.
        cancelUpdateRequest();

        this.updateRequest = new AccessoryLocationPresenter.LocationRequest();

        updateRequest.location = location;
        updateRequest.accessoryId = accessoryId;

        updateLocation(accessoryId, location);
    }

    /**
     * Upload error handler, reached through handleUpdateError. It reads updateRequest, so that
     * field must still be set. It emits FAIL with the cached location, then NONE for UPDATE.
     */
    public boolean onUpdateFailure(LogiError error) {
        resultLiveData.k(new AccessoryLocationResult(Status.FAIL,
                error,
                updateRequest.accessoryId,
                toLocation(updateRequest),
                AccessoryLocationResult.Type.UPDATE));

        postNoneStatus(AccessoryLocationResult.Type.UPDATE);
        return false;
    }

    /**
     * Writes the uploaded location to the cache before toLocation reads it back, so the SUCCESS
     * result reflects the cache after this write. The saved flag is always true here, and NONE
     * follows.
     */
    public void onUpdateSuccess(Void data) {

        if (updateRequest != null) {
            String accessoryId = updateRequest.accessoryId;
            AccessoryLocation location = updateRequest.location;
            locationCache.cacheLocation(accessoryId, location);
        }

        AccessoryLocation location = toLocation(updateRequest);
        resultLiveData.k(new AccessoryLocationResult(Status.SUCCESS, updateRequest.accessoryId, location ,true,  AccessoryLocationResult.Type.UPDATE));
        postNoneStatus(AccessoryLocationResult.Type.UPDATE);
    }

    /**
     * Ignores request.location and reads the cache by request.accessoryId. Returns null for a null
     * request or for an id with nothing cached.
     */
    private AccessoryLocation toLocation(LocationRequest request) {
        if (request == null) {
            return null;
        }

        return loadFromCache(request.accessoryId);
    }

    /**
     * This method and handleUpdateError are adapters, passed as method references to
     * uploadLocation in updateLocation.
     */
    private void handleUpdateSuccess(Void aVoid) {
        onUpdateSuccess(aVoid);
    }

    private boolean handleUpdateError(LogiError error) {
        return onUpdateFailure(error);
    }

    /**
     * Emits a NONE result with no location, which marks the given type as idle after a terminal
     * result.
     */
    private void postNoneStatus(AccessoryLocationResult.Type type) {
        resultLiveData.k(new AccessoryLocationResult(Status.NONE, null, type));
    }

    @Override
    public LiveData<AccessoryLocationResult> observeLocation() {
        return resultLiveData;
    }

    @Override
    public AccessoryLocation getLocation(String accessoryId) {
        return loadFromCache(accessoryId);
    }

    /**
     * Mutable holder for one operation in flight: the cancel handle, the target accessory id and,
     * for saves only, the location sent.
     */
    private static class LocationRequest {
        CancelableRequest request;
        AccessoryLocation location;
        String accessoryId;
    }
}
