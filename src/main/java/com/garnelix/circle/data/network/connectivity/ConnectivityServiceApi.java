package com.garnelix.circle.data.network.connectivity;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * A retrofit interface for the internet connectivity check endpoint
 *
 */
public interface ConnectivityServiceApi {

    /**
     * Resolved against ENDPOINT in ConnectivityManager, and answers with an empty body.
     */
    String URI_CHECK = "/generate_204";

    @GET(URI_CHECK)
    void check(Callback<Void> callback);
}
