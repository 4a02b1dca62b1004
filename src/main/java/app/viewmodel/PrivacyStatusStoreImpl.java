/*
 * Each setPrivacyStatus call builds a new LiveDataResult marked with successStatus and carrying
 * the flag, then hands it to k on one q_2 holder. getPrivacyStatusLiveData returns that same
 * holder, so every update reaches the same stream.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.LiveDataResult;

public class PrivacyStatusStoreImpl implements PrivacyStatusStore
{
	private androidx.lifecycle.q_2<LiveDataResult<Boolean>> statusData;

	public PrivacyStatusStoreImpl()
	{
		this.statusData = new androidx.lifecycle.q_2<>();
	}

	@Override
	public void setPrivacyStatus(boolean isPrivate)
	{
		statusData.k(new LiveDataResult<Boolean>().successStatus().withValue(isPrivate));
	}

	@Override
	public LiveData<LiveDataResult<Boolean>> getPrivacyStatusLiveData()
	{
		return this.statusData;
	}
}
