/*
 * JSON body for a getParameters request: a fixed name plus the list of parameter names to read,
 * with no module field.
 */
package com.garnelix.circle.data.bleservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Vector;

class GetParametersRequest  {

    @Expose
    @SerializedName("name")
    private String name = "getParameters";

    @Expose
    @SerializedName("params")
    private Vector<String> params = new Vector<>();

    public GetParametersRequest(Vector<String> params) {
        super();
        // Replaces the default empty list with the caller's vector, and that vector is the one
        // serialized.
        this.params = params;
    }

    public GetParametersRequest(String paramName) {
        params = new Vector<>();
        params.add(paramName);
    }
}
