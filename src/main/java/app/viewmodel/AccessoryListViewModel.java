/*
 * Loads and updates the current account's accessories through AccessoryRepository and reports each
 * operation on one of two q_2 streams. Each operation first passes a loading result to k, and its
 * callback passes a success or error result followed by an empty LiveDataResult. After a load or a
 * single-accessory update, accessories that accessoryFilter accepts have their geofences
 * refreshed. After a full load, ids missing from the new list are handed to DeviceCleanupManager.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q_2;

import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.core.vo.Status;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accounting.AccountManager;

import java.util.ArrayList;
import java.util.List;

import accessory.config.AccessoryStatusChecker;
import app.devices.AccessoryRepository;
import app.devices.DeviceCleanupManager;
import app.devices.GeofenceManager;
import app.util.AccessoryUtils;

public class AccessoryListViewModel implements AccessoryListSource {
    private AccessoryRepository accessoryRepository;
    private AccountManager accountManager;
    private AccessoryStatusChecker accessoryFilter;
    private GeofenceManager locationRepository;

    private DeviceCleanupManager accessoryCleanupStore;

    /**
     * Fed by refresh and updateAccessoryState and by their callbacks.
     */
    private q_2<LiveDataResult<List<Accessory>>> accessoriesResult;

    /**
     * Fed only by setAccessories and by its callbacks.
     */
    private q_2<LiveDataResult<List<Accessory>>> removalResult;


    public AccessoryListViewModel(AccessoryRepository accessoryRepository, AccountManager accountManager, AccessoryStatusChecker accessoryFilter, GeofenceManager locationRepository, DeviceCleanupManager fcmRepository) {
        this.accessoryRepository = accessoryRepository;
        this.accountManager = accountManager;
        this.accessoryFilter = accessoryFilter;
        this.locationRepository = locationRepository;
        this.accessoryCleanupStore = fcmRepository;

        accessoriesResult = new q_2<>();
        removalResult = new q_2<>();
    }

    @Override
    public void setAccessories(List<Accessory> accessories){
        removalResult.k(new LiveDataResult<List<Accessory>>().loadingStatus());
        // The success callback is onAccessoryRemoved, which reports the list as read from
        // getAccessories() once the repository call succeeds.
        accessoryRepository.updateAccessoriesOrder(accountManager.getAccountID(), accessories, (r) -> onAccessoryRemoved(r), (e) -> onRemoveFailed(e));
    }

    @Override
    public void refresh() {
        accessoriesResult.k(new LiveDataResult<List<Accessory>>().loadingStatus());
        // Captured before the request, so onAccessoriesLoaded compares the list as it was when
        // refresh began with the loaded one.
        final List<Accessory> accessories = getAccessories();;
        accessoryRepository.listRuleAccessories(accountManager.getAccountID(), (acc) -> onAccessoriesLoaded(accessories, acc), (e) -> onLoadFailed(e));
    }

    @Override
    public void updateAccessoryState(String accessoryId, boolean applyLocation) {
        accessoriesResult.k(new LiveDataResult<List<Accessory>>().loadingStatus());
        accessoryRepository.getExtendedAccessory(accessoryId, applyLocation, (acc) -> onAccessoryUpdated(acc), (e) -> onUpdateFailed(e));
    }

    /**
     * Example: with old list A,B,C and new list A,C, if missingAccessoryIds returns [B], only B's
     * dependencies are cleared. A null or empty result clears nothing.
     */
    private void applyAccessoryDiff(List<Accessory> oldAccessories, List<Accessory> newAccessories) {
        List<String> ids = new AccessoryUtils().missingAccessoryIds(oldAccessories, newAccessories);

        if (ids != null && !ids.isEmpty()) {
            accessoryCleanupStore.clearAccessoryDependencies(ids);
        }
    }

    /**
     * Wraps one accessory in a list so the same filter as a full load applies; the result holds
     * zero or one id.
     */
    private List<String> findMatchingIds(Accessory accessory) {
        List<Accessory> items = new ArrayList<>();
        items.add(accessory);
        return filterAccessoryIds(items);
    }

    /**
     * Keeps input order and collects the id of each accessory for which shouldUpdate returns true.
     */
    private List<String> filterAccessoryIds(List<Accessory> accessories) {
        List<String> accessoryIds = new ArrayList<>();

        for (Accessory accessory : accessories) {
            if (accessoryFilter.shouldUpdate(accessory)) {
                accessoryIds.add(accessory.accessoryId);
            }
        }

        return accessoryIds;
    }

    /**
     * Example: an empty list does nothing, ["a"] refreshes only a's geofence, and ["a","b"]
     * refreshes all geofences in one call instead of each one.
     */
    private void applyLocationChange(List<String> accessoryIds) {
        if (accessoryIds.isEmpty())
            return;

        if (accessoryIds.size() == 1) {
            locationRepository.refreshGeofence(accessoryIds.get(0));
        } else {
            locationRepository.refreshAllGeofences();
        }
    }

    private void onAccessoriesLoaded(List<Accessory> oldAccessories, List<Accessory> accessories) {
        List<String> accessoryIds = filterAccessoryIds(accessories);
        applyLocationChange(accessoryIds);
        // Runs after the geofence step, using the list captured when refresh began.
        applyAccessoryDiff(oldAccessories, accessories);

        // The success result carries the list the repository just returned, not the one from
        // getAccessories().
        accessoriesResult.k(new LiveDataResult<List<Accessory>>(Status.SUCCESS, accessories));
        resetAccessoriesResult();
    }

    private boolean onLoadFailed(LogiError error) {
        accessoriesResult.k(new LiveDataResult<List<Accessory>>().withError(error));
        resetAccessoriesResult();

        return true;
    }

    private void onAccessoryUpdated(Accessory accessory) {
        List<String> accessoryIds = findMatchingIds(accessory);
        applyLocationChange(accessoryIds);

        // Publishes the whole list from getAccessories(), not only the accessory that was fetched.
        accessoriesResult.k(new LiveDataResult<List<Accessory>>(Status.SUCCESS, getAccessories()));
        resetAccessoriesResult();
    }

    private boolean onUpdateFailed(LogiError error) {
        accessoriesResult.k(new LiveDataResult<List<Accessory>>().withError(error));
        resetAccessoriesResult();

        return true;
    }

    private void onAccessoryRemoved(Void r) {
        removalResult.k(new LiveDataResult<List<Accessory>>(Status.SUCCESS, getAccessories()));
        resetRemovalResult();
    }

    private boolean onRemoveFailed(LogiError error) {
        // Unlike the load and update failures, this one calls failStatus() before withError().
        removalResult.k(new LiveDataResult<List<Accessory>>().failStatus().withError(error));
        resetRemovalResult();
        return true;
    }

    /**
     * Called after each outcome, so every operation on this stream ends on an empty
     * LiveDataResult.
     */
    private void resetAccessoriesResult() {
        accessoriesResult.k(new LiveDataResult<List<Accessory>>());
    }

    private void resetRemovalResult() {
        removalResult.k(new LiveDataResult<List<Accessory>>());
    }



    @Override
    public List<Accessory> getAccessories() {
        // Reads through the repository for the current account id on each call.
        return accessoryRepository.getAccessories(accountManager.getAccountID());
    }

    @Override
    public Accessory getAccessory(String accessoryId) {return accessoryRepository.getAccessory(accessoryId);

    }

    @Override
    public LiveData<LiveDataResult<List<Accessory>>> getRemovalLiveData() {
        return removalResult;
    }

    @Override
    public LiveData<LiveDataResult<List<Accessory>>> getAccessoriesLiveData() {
        return accessoriesResult;
    }

}
