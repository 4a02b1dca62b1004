/*
 * Deletes one activity of an accessory through ActivityServiceApi's DELETE endpoint, authenticated
 * with the current account token.
 */
package com.garnelix.circle.data.network.history;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.activity.ActivityServiceApi;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

public class ActivitiesManager {
    private final AccountManager mAccountManager;

    public ActivitiesManager() {
        mAccountManager = CircleClientApplication.getInstance().getAccountManager();
    }

    public CancelableRequest deleteActivity(final String accessoryId, final String activityId, LogiResultCallback<Void> callback) {
        LogiServiceResponseSimpleHandler<Void> logiServiceResponseHandler =
                new LogiServiceResponseSimpleHandler<>(new int[]{404, 204}, callback);
        CancelableCallback<Void> cancelableCallback = new CancelableCallback<>(logiServiceResponseHandler);
        // A new adapter and proxy are built on every call instead of being kept in a field, and
        // the token is read at call time.
        RestAdapterFactory.create().create(ActivityServiceApi.class).deleteActivity(mAccountManager.getAuthenticationToken(), accessoryId, activityId, cancelableCallback);
        return new CancelableRequest<>(cancelableCallback);
    }
}
