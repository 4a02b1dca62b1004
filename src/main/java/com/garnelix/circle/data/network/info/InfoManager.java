/*
 * Fetches the service's /api/info/ document and hands one string from it to a caller's
 * LogiResultCallback. Both public methods build the same chain: an anonymous success delegate that
 * turns the Info into a String, a LogiServiceResponseSimpleHandler given 200 and that delegate,
 * and a CancelableCallback that is passed to the API and then wrapped in the returned
 * CancelableRequest. They differ only in which string they pull out and in whether a tag is passed
 * to the handler.
 */
package com.garnelix.circle.data.network.info;

import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.info.models.Info;
import com.garnelix.circle.data.network.info.models.MinVersion;
import com.garnelix.circle.data.network.manager.LogiResultAdapterSuccessDelegate;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.util.List;

public class InfoManager {
    //region fields
    private static final String K_CLIENT_NAME = "AndroidClient";
    /**
     * Built by the constructor through RestAdapterFactory rather than injected, unlike
     * LocationManager's API.
     */
    private final InfoServiceApi mInfoServiceApi;
    //endregion

    public InfoManager() {
        mInfoServiceApi = RestAdapterFactory.create().create(InfoServiceApi.class);
    }

    //region private methods
    private String getClientMinVersion(Info info) {
        List<MinVersion> minVersions = info.minVersions;
        if (minVersions != null) {
            for (MinVersion minVersion : minVersions) {
                if (minVersion.Name.equals(K_CLIENT_NAME)) {
                    return minVersion.Version;
                }
            }
        }
        return null;
    }
    //endregion

    //region public methods
    public CancelableRequest getMinClientVersion(final LogiResultCallback<String> requestCallback, int tag) {
        LogiResultAdapterSuccessDelegate<Info, String> successDelegate =
                new LogiResultAdapterSuccessDelegate<Info, String>(requestCallback) {
                    @Override
                    public void onSuccess(Info info) {
                        // When no AndroidClient entry exists, null is still handed to
                        // delegateSuccess rather than reported as a failure.
                        delegateSuccess(getClientMinVersion(info));
                    }
                };

        LogiServiceResponseSimpleHandler<Info> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(200, successDelegate, tag);


        CancelableCallback<Info> callback = new CancelableCallback<>(simpleHandler);

        mInfoServiceApi.getInfo(callback);
        return new CancelableRequest<>(callback);
    }

    public CancelableRequest getServiceVersion(final LogiResultCallback<String> requestCallback) {
        LogiResultAdapterSuccessDelegate<Info, String> successDelegate =
                new LogiResultAdapterSuccessDelegate<Info, String>(requestCallback) {
                    @Override
                    public void onSuccess(Info info) {
                        // Forwards the top-level Version, not an entry from minVersions.
                        delegateSuccess(info.Version);
                    }
                };

        LogiServiceResponseSimpleHandler<Info> simpleHandler =
                new LogiServiceResponseSimpleHandler<>(200, successDelegate);

        CancelableCallback<Info> callback = new CancelableCallback<>(simpleHandler);

        mInfoServiceApi.getInfo(callback);
        return new CancelableRequest<>(callback);
    }
    //endregion
}
