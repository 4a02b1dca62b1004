/*
 * Declares the two Retrofit GET calls for settings: one for an accessory under the entities path,
 * and one for an account. Both send the token in the Authorization header.
 */
package com.garnelix.circle.data.network.settings;

import com.garnelix.circle.data.network.settings.model.EntitySettings;
import com.garnelix.circle.data.network.settings.model.ExtendedEntitySettings;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public interface SettingsServiceApi {

    /* Service URI */
    String ACCESSORY_SETTING_SERVICE_URI = "/api/entities/";
    String ACCOUNT_SETTINGS_SERVICE_URI = "/api/accounts/";

    /* HEADER AND PATH PARAMs */
    String HEADER_AUTHENTICATE_TOKEN = "Authorization";
    String ACCESSORY_ID = "accessory_id";
    /**
     * This name must match the braces in the account URL exactly, hyphen included, for Retrofit to
     * fill in the path.
     */
    String ACCOUNT_ID = "account-id";

    /**
     * For accessory id "abc" the path is /api/entities/abc/settings?verbose=true. The verbose flag
     * is fixed in the URL and is not a parameter.
     */
    @GET(ACCESSORY_SETTING_SERVICE_URI + "{" + ACCESSORY_ID + "}" + "/settings?verbose=true")
    void getAccessorySettings(
            @Header(HEADER_AUTHENTICATE_TOKEN) String authToken,
            @Path(ACCESSORY_ID) String accessoryId,
            Callback<EntitySettings> callback);

    /**
     * For an account id the path becomes /api/accounts/{id}/settings with no query string.
     */
    @GET(ACCOUNT_SETTINGS_SERVICE_URI + "{" + ACCOUNT_ID + "}" + "/settings")
    void getAccountSettings(
            @Header(HEADER_AUTHENTICATE_TOKEN) String authToken,
            @Path(ACCOUNT_ID) String accountId,
            Callback<List<ExtendedEntitySettings>> callback);
}
