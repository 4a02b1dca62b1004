/*
 * Gson model of a command's progress: an action id, a numbered state and a free-form response
 * context. Public string constants give names for progress, status and failure values; this class
 * itself does not read them. toString prints all three fields.
 */
package com.garnelix.circle.data.network.accessory.models.comands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommandStateResponse {
    public static String FW_UPDATE_STATUS = "firmwareUpdateStatus";
    public static String DOWNLOAD_PROGRESS = "downloadProgress";
    public static String FAILURE_REASON = "failureReason";
    public static String FAILURE_REASON_TIMEOUT = "Timeout";
    public static String FAILURE_REASON_BUSY = "Busy";
    public static String FAILURE_REASON_BATTERY_LOW = "BatteryLow";
    public static String REASON = "reason";

    public enum State {
        @SerializedName("1")
        Created(1),
        @SerializedName("2")
        Sent(2),
        @SerializedName("3")
        ResponseReceived(3),
        @SerializedName("4")
        Complete(4),
        @SerializedName("5")
        Failed(5);

        State(int i) {

        }
    }

    @Expose
    @SerializedName("actionId")
    public String actionId;

    @Expose
    @SerializedName("state")
    public State state;

    /**
     * Declared as Object, so Gson fills it with maps, lists, strings, numbers or booleans,
     * depending on the shape of the JSON.
     */
    @Expose
    @SerializedName("responseContext")
    public Object responseContext;


    public CommandStateResponse() {

    }

    @Override
    public String toString() {
        return "CommandStateResponse{" +
                "actionId='" + actionId + '\'' +
                ", state=" + state +
                ", responseContext='" + responseContext + '\'' +
                '}';
    }
}
