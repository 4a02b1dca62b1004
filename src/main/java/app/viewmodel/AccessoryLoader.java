/*
 * Declares a contract for starting a load for an accessory and observing its outcome through
 * LiveData.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;

public interface AccessoryLoader {

    void loadAccessory(Accessory accessory);

    LiveData<LiveDataResult> observeLoad();
}
