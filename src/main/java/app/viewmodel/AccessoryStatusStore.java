/*
 * Turns each loaded accessory into a new LiveDataResult holding it and passes that to k on a
 * single q_2 holder. observeLoad returns that same holder as LiveData, so every loaded accessory
 * reaches the same stream.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.LiveDataResult;
import com.garnelix.circle.data.network.accessory.models.Accessory;

public class AccessoryStatusStore implements AccessoryLoader
{
	private androidx.lifecycle.q_2<LiveDataResult> statusData;

	public AccessoryStatusStore()
	{
		this.statusData = new androidx.lifecycle.q_2<>();
	}

	@Override
	public void loadAccessory(Accessory accessory)
	{
		// A fresh result object is made per call, so earlier results handed out are never mutated.
		LiveDataResult<Accessory> accResult = new LiveDataResult<Accessory>();
		accResult.set(accessory);
		statusData.k(accResult);
	}

	@Override
	public LiveData<LiveDataResult> observeLoad()
	{
		return this.statusData;
	}

}
