package com.garnelix.circle.data.network.connectivity;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.info.InfoManager;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

/**
 * Checks reachability in two ways: a plain internet probe against a public check endpoint, and a
 * cloud check that reuses the application's info manager. Both return a CancelableRequest and
 * report through LogiResultCallback<Void>, so callers learn only of success or of the LogiError.
 */
public class ConnectivityManager {

    private static final long CONNECTION_TIMEOUT = 1000;
    private static final String ENDPOINT = "http://connectivitycheck.gstatic.com";
    ConnectivityServiceApi connectionService;

    InfoManager cloudInfoService;

    public ConnectivityManager() {
        // This proxy uses its own endpoint and the short CONNECTION_TIMEOUT, kept separate from
        // the default adapter that the other managers use.
        this.connectionService = RestAdapterFactory.create(ENDPOINT, CONNECTION_TIMEOUT).create(ConnectivityServiceApi.class);
        // The application singleton must already be set up when this constructor runs.
        cloudInfoService = CircleClientApplication.getInstance().getInfoManager();
    }

    public CancelableRequest<Void> checkConnection(LogiResultCallback<Void> callback)
    {
        // 204 is the status the generate_204 endpoint answers with, so it is given to the handler
        // as the expected code.
        LogiServiceResponseSimpleHandler<Void> logiServiceResponseHandler = new LogiServiceResponseSimpleHandler<>(204, callback);
        CancelableCallback<Void> cancelableCallback = new CancelableCallback<>(logiServiceResponseHandler);
        connectionService.check(cancelableCallback);

        return new CancelableRequest<>(cancelableCallback);
    }

    public CancelableRequest  checkCloudServiceAvailability(final LogiResultCallback<Void> callback)
    {
        // Any version string returned is discarded; a successful call counts as the service being
        // available and is reported as onSuccess(null).
        return cloudInfoService.getServiceVersion(new LogiResultCallback<String>() {
            @Override
            public boolean onError(LogiError error) {
                callback.onError(error);
                // Returns true after forwarding the error unchanged to the caller.
                return true;
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(null);
            }

        });
    }
}
