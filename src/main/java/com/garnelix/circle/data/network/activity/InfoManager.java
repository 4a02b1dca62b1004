/*
 * Fetches the service's info record and hands only its version string to the caller. The result
 * travels from getInfo to CancelableCallback, then to LogiServiceResponseSimpleHandler (built with
 * 200), then to a delegate that extracts Version, and finally to the caller's callback.
 */
package com.garnelix.circle.data.network.activity;

import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.info.InfoServiceApi;
import com.garnelix.circle.data.network.info.models.Info;
import com.garnelix.circle.data.network.manager.LogiResultAdapterSuccessDelegate;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

public class InfoManager {
    private static final String K_CLIENT_NAME = "AndroidClient";
    private final InfoServiceApi mInfoServiceApi;

    public InfoManager()
    {
        // One service proxy is built at construction and reused by every call.
        mInfoServiceApi = RestAdapterFactory.create().create(InfoServiceApi.class);
    }

    public CancelableRequest getServiceVersion(LogiResultCallback<String> callback)
    {
        // Adapts an Info result to a String by forwarding only its Version field; error handling
        // is left to the base delegate.
        final LogiResultAdapterSuccessDelegate<Info, String> infoLogiResultCallback = new LogiResultAdapterSuccessDelegate<Info, String>(callback){
            @Override
            public void onSuccess(Info infoResult) {
                delegateSuccess(infoResult.Version);
            }
        };

        LogiServiceResponseSimpleHandler<Info> logiServiceResponseHandler = new LogiServiceResponseSimpleHandler<>(200, infoLogiResultCallback);
        CancelableCallback<Info> cancelableCallback = new CancelableCallback<>(logiServiceResponseHandler);
        mInfoServiceApi.getInfo(cancelableCallback);

        // The returned request wraps the same callback object that was passed to getInfo, which
        // ties the caller's handle to this call.
        return new CancelableRequest<>(cancelableCallback);
    }
}
