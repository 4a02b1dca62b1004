/*
 * Sends start, status and stop recording commands to an accessory at a host the caller names, and
 * reports the ManualRecordingStatus reply through the caller's callback. Each public method builds
 * a command of its type and fills the context fields that type needs. It then hands the command to
 * one private method, which builds the service, posts the command and returns a CancelableRequest
 * over the callback wrapper. Unlike the media map and settings managers, this one takes the auth
 * token from the caller.
 */
package com.garnelix.circle.data.network.recording;

import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.domain.model.recording.CommandType;
import com.garnelix.circle.domain.model.recording.ManualRecordingCommand;
import com.garnelix.circle.domain.model.recording.ManualRecordingStatus;

public class ManualRecordingManager {

    private static final String HTTPS = "https://";

    /**
     * This field is replaced on every command, so it only ever holds the service for the most
     * recent host.
     */
    private ManualRecordingServiceApi recordingServiceApi;

    private CancelableRequest<ManualRecordingStatus> executeRecordingCommand(ManualRecordingCommand command, String targetFqdn, String accessoryId, String authToken, LogiResultCallback<ManualRecordingStatus> resultCallback) {
        // The base URL is the https prefix followed by targetFqdn, so the host must be given
        // without a scheme. A new adapter is built for each command.
        recordingServiceApi = RestAdapterFactory.create(HTTPS + targetFqdn).create(ManualRecordingServiceApi.class);

        // A reply counts as success only with status 200.
        LogiServiceResponseSimpleHandler callback = new LogiServiceResponseSimpleHandler<ManualRecordingStatus>(200, resultCallback);

        CancelableCallback<ManualRecordingStatus> cancelCallback = new CancelableCallback<>(callback);
        recordingServiceApi.executeRecordingCommand(authToken, accessoryId, command, cancelCallback);

        return new CancelableRequest(cancelCallback);
    }

    public CancelableRequest<ManualRecordingStatus> executeStartRecording(String targetFqdn, String accessoryId, String authToken, int durationSec, LogiResultCallback<ManualRecordingStatus> resultCallback) {
        ManualRecordingCommand command = ManualRecordingCommand.create(CommandType.START_RECORDING);
        // Start is the only command that sets a duration, given in seconds.
        command.getContext().setDuration(durationSec);

        return executeRecordingCommand(command, targetFqdn, accessoryId, authToken, resultCallback);
    }

    public CancelableRequest<ManualRecordingStatus> executeStatusRecording(String targetFqdn, String accessoryId, String authToken, LogiResultCallback<ManualRecordingStatus> resultCallback) {
        // Status sends a bare command with no context fields set.
        ManualRecordingCommand command = ManualRecordingCommand.create(CommandType.STATUS_RECORDING);

        return executeRecordingCommand(command, targetFqdn, accessoryId, authToken, resultCallback);
    }

    public CancelableRequest<ManualRecordingStatus> executeStopRecording(String targetFqdn, String accessoryId, String authToken, String activityId, LogiResultCallback<ManualRecordingStatus> resultCallback) {
        ManualRecordingCommand command = ManualRecordingCommand.create(CommandType.STOP_RECORDING);
        // Stop is the only command that puts an activity id in the context.
        command.getContext().setActivityId(activityId);

        return executeRecordingCommand(command, targetFqdn, accessoryId, authToken, resultCallback);
    }
}
