package com.garnelix.circle.data.bleservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

class GetParametersResponse extends BaseResponse {
    @Expose
    @SerializedName(value ="params")
    Map<String, String> params;

    /**
     * Returns parameter value by name
     * @param name param name
     * @return returns empty string if value not found
     */
    String getParam(String name) {
        // A key that is present with a null value returns null, not "".
        return !params.containsKey(name) ? "" : params.get(name);
    }
}
