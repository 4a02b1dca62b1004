/*
 * Declares the single Retrofit POST call that sends a recording command to an accessory.
 */
package com.garnelix.circle.data.network.recording;

import com.garnelix.circle.domain.model.recording.ManualRecordingCommand;
import com.garnelix.circle.domain.model.recording.ManualRecordingStatus;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ManualRecordingServiceApi {

    /* Service URI */
    String SERVICE_URI = "/api/accessories/{accessory_id}/command";

    /**
     * The command is sent as the JSON body. Start, status and stop all use this one endpoint, so
     * they differ only in the body.
     */
    @POST(SERVICE_URI)
    void executeRecordingCommand(
            @Header("Authorization") String authToken,
            @Path("accessory_id") String accessoryId,
            @Body ManualRecordingCommand recordingCommand,
            Callback<ManualRecordingStatus> callback);
}
