/*
 * Clears its request, running flag and info manager on cancel, on success and on error, cancelling
 * the held request first when cancel is called. Every outcome ends in reset, and onError returns
 * true for every error.
 */
package app.accessory.ui;

import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.info.InfoManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

public class InfoRequestHandler implements LogiResultCallback<String> {

    private boolean isRunning;
    private CancelableRequest request;
    private InfoManager infoManager;

    private void reset() {
        request = null;
        isRunning = false;
        infoManager = null;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }

        reset();
    }

    @Override
    public boolean onError(LogiError error) {
        reset();
        return true;
    }

    @Override
    public void onSuccess(String result) {
        reset();
    }
}
