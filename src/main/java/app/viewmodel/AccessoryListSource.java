/*
 * Contract for an accessory list: start a refresh, set the list, update one accessory's state,
 * look accessories up by id or all at once, and observe two LiveData streams of
 * LiveDataResult-wrapped accessory lists.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import java.util.List;

public interface AccessoryListSource {

    void refresh();

    void setAccessories(List<Accessory> accessories);

    public void updateAccessoryState(String accessoryId, boolean applyLocation);

    Accessory getAccessory(String accessoryId);

    List<Accessory> getAccessories();

    LiveData<LiveDataResult<List<Accessory>>> getRemovalLiveData();
    LiveData<LiveDataResult<List<Accessory>>> getAccessoriesLiveData();
}
