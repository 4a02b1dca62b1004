package com.garnelix.circle.data.network.subscription;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.subscription.model.Cart;

import java.net.HttpURLConnection;

/**
 * Handles subscription related requests.
 * This is not a singleton class, you can have multiple managers and they should have separated callbacks
 */
public class SubscriptionManager {

    /**
     * Both fields are resolved when the manager is built, so the application instance must already
     * exist.
     */
    private HostedCartServiceApi hostedCartServiceApi = RestAdapterFactory.create().create(HostedCartServiceApi.class);
    private AccountManager accountManager = CircleClientApplication.getInstance().getAccountManager();

    /**
     * Creates Hosted Cart for the customer.
     * @param callback the callback that needs to be registered to get the results
     * @return CancelableRequest that represents the issued request
     */
    public CancelableRequest createHostedCart(LogiResultCallback<Cart> callback) {
        // 201 Created is given to the handler as the expected status, not 200.
        LogiServiceResponseSimpleHandler<Cart> handler =
                new LogiServiceResponseSimpleHandler<>(HttpURLConnection.HTTP_CREATED, callback);
        CancelableCallback<Cart> retrofitCallback = new CancelableCallback<>(handler);

        // The body is an empty string. The request carries only the token and the account id.
        hostedCartServiceApi.createCart(accountManager.getAuthenticationToken(),
                accountManager.getAccountID(),
                "",
                retrofitCallback);
        // The returned request wraps the same callback passed to createCart above.
        return new CancelableRequest<>(retrofitCallback);
    }

    /**
     * Returns a new manager on every call, each with its own API client and callbacks.
     */
    public static SubscriptionManager instance() {
        return new SubscriptionManager();
    }
}
