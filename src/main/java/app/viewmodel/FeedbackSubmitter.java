/*
 * Contract for sending feedback about an accessory, with the outcome observed as a
 * LiveDataResult<Void>.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.FeedbackParams;
import com.garnelix.circle.data.core.vo.LiveDataResult;

public interface FeedbackSubmitter
{
	void submitFeedback(String accessoryId, FeedbackParams params);
	LiveData<LiveDataResult<Void>> getFeedbackResultLiveData();
}
