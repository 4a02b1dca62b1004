/*
 * Reads settings for one accessory or for the signed-in account and delivers them to a callback
 * supplied by the caller. Each call takes the auth token from the shared AccountManager and routes
 * the reply through a handler that expects status 200. The handler is wrapped in a
 * CancelableCallback, and the caller gets a CancelableRequest built on it.
 */
package com.garnelix.circle.data.network.settings;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.settings.model.EntitySettings;
import com.garnelix.circle.data.network.settings.model.ExtendedEntitySettings;

import java.util.List;

public class SettingsManager {

    /**
     * Built once per manager with the adapter factory's default base URL, unlike the recording
     * manager, which builds an adapter per call.
     */
    private SettingsServiceApi settingsServiceApi = RestAdapterFactory.create().create(SettingsServiceApi.class);
    private AccountManager accountManager = CircleClientApplication.getInstance().getAccountManager();

    public CancelableRequest getAccessorySettings(String accessoryId, LogiResultCallback<EntitySettings> resultCallback) {
        LogiServiceResponseSimpleHandler callback = new LogiServiceResponseSimpleHandler<EntitySettings>(200, resultCallback);

        CancelableCallback<EntitySettings> cancelCallback = new CancelableCallback<>(callback);
        settingsServiceApi.getAccessorySettings(accountManager.getAuthenticationToken(), accessoryId, cancelCallback);

        return new CancelableRequest(cancelCallback);
    }

    public CancelableRequest getAccountSettings(LogiResultCallback<List<ExtendedEntitySettings>> resultCallback) {
        // The account reply is a list of ExtendedEntitySettings rather than a single object, so
        // the handler is typed to that list.
        LogiServiceResponseSimpleHandler callback = new LogiServiceResponseSimpleHandler<List<ExtendedEntitySettings>>(200, resultCallback);

        CancelableCallback<List<ExtendedEntitySettings>> cancelCallback = new CancelableCallback<>(callback);
        // The account id comes from AccountManager, so no id needs to be passed in. It is read at
        // call time together with the token.
        settingsServiceApi.getAccountSettings(accountManager.getAuthenticationToken(), accountManager.getAccountID(), cancelCallback);

        return new CancelableRequest(cancelCallback);
    }


}
