/*
 * Uploads a diagnostics file with its metadata to the diagnostics service. uploadDiagnostics
 * builds the callback chain, wraps the file as a binary part and sends it with the current
 * account's authentication token. It returns a handle tied to that call. The service proxy is made
 * once, at construction.
 */
package com.garnelix.circle.data.network.diagnostics;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.diagnostics.models.ClientDiagnosticsInfo;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.io.File;

import retrofit.mime.TypedFile;

public class ClientDiagnosticsManager {
    private ClientDiagnosticsServiceApi diagnosticsServiceApi;
    private final AccountManager accountManager;

    public ClientDiagnosticsManager()
    {
        // The account manager is captured once, but its token is read again on each upload, so a
        // changed token is picked up.
        accountManager = CircleClientApplication.getInstance().getAccountManager();
        diagnosticsServiceApi = RestAdapterFactory.create().create(ClientDiagnosticsServiceApi.class);
    }

    public CancelableRequest uploadDiagnostics(ClientDiagnosticsInfo diagnosticsInfo, File diagnosticsFile, LogiResultCallback<Void> callback)
    {
        // 201 is the status given to the handler for this upload.
        LogiServiceResponseSimpleHandler<Void> logiServiceResponseHandler = new LogiServiceResponseSimpleHandler<>(201, callback);
        CancelableCallback<Void> cancelableCallback = new CancelableCallback<>(logiServiceResponseHandler);

        // The file is sent with a generic binary content type whatever it holds; Retrofit reads it
        // when writing the request body, not here.
        TypedFile typedFile = new TypedFile("application/octet-stream", diagnosticsFile);
        diagnosticsServiceApi.uploadDiagnostics(accountManager.getAuthenticationToken(), diagnosticsInfo, typedFile, cancelableCallback);
        return new CancelableRequest<>(cancelableCallback);
    }
}
