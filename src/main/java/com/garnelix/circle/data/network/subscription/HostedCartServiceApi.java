/*
 * Declares the Retrofit call that creates a cart for an account: a POST to
 * /api/accounts/{account_id}/carts with the token in the Authorization header and a raw string
 * body.
 */
package com.garnelix.circle.data.network.subscription;

import com.garnelix.circle.data.network.subscription.model.Cart;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public interface HostedCartServiceApi {

    String HEADER_AUTHENTICATE_TOKEN = "Authorization";

    String ACCOUNT_ID = "account_id";

    String SERVICE_URI = "/api/accounts/";

    /**
     * Returns nothing directly; the parsed Cart or an error arrives later on the callback.
     */
    @POST(SERVICE_URI + "{account_id}/carts")
    public void createCart(@Header(HEADER_AUTHENTICATE_TOKEN) String authenticationToken,
                           @Path(ACCOUNT_ID) String accountId,
                           @Body String body,
                           Callback<Cart> callback);
}
