/*
 * Retrofit definition of the multipart diagnostics upload.
 */
package com.garnelix.circle.data.network.diagnostics;

import com.garnelix.circle.data.network.diagnostics.models.ClientDiagnosticsInfo;

import retrofit.Callback;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface ClientDiagnosticsServiceApi {
    String SERVICE_URI = "/api/clientdiagnostics/";
    String PART_NAME = "androidClientDiagnostics";
    String HEADER_AUTHENTICATE_TOKEN = "Authorization";

    /**
     * Sends the metadata and the file as two parts under the same part name, with the token as the
     * Authorization header; the result comes back through the callback.
     */
    @Multipart
    @POST(SERVICE_URI)
    void uploadDiagnostics(@Header(HEADER_AUTHENTICATE_TOKEN) String token,
                           @Part(PART_NAME) ClientDiagnosticsInfo diagnosticsInfo,
                           @Part(PART_NAME) TypedFile file,
                           Callback<Void> callback);
}
