/*
 * Contract for setting a boolean privacy flag and observing it as a LiveDataResult<Boolean>.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.LiveDataResult;

public interface PrivacyStatusStore
{
	void setPrivacyStatus(boolean isPrivate);

	LiveData<LiveDataResult<Boolean>> getPrivacyStatusLiveData();
}
