/*
 * Turns a latitude and longitude into a readable address on an IntentService worker thread and
 * sends the outcome as a reverse_geocoding_result intent. startGeocode puts the coordinates into a
 * start intent. onHandleIntent checks them and calls geocodeLocation, which tries the platform
 * Geocoder up to three times. If every attempt throws, it falls back to an HTTP request to the
 * Google Geocoding web API. Each result intent carries a failure flag and, on success, the address
 * text in extra_text, and is passed to o0.a_2.b(this).d.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import gb.s_2;
import gb.u_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeocoderService extends IntentService {

    public GeocoderService() {
        super(GeocoderService.class.getSimpleName());
    }

    /**
     * Returns the formatted_address of the first result that has address_components. A network,
     * JSON or missing-key exception is caught and gives null, the same as when no result matches.
     */
    private String parseGoogleAddress(final double latitude, final double longitude) {
        try {
            final String result = fetchGeocodeJson(latitude, longitude);
            final JSONObject jsonObject = new JSONObject(result);
            final JSONArray results = (JSONArray) jsonObject.get("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject jo = results.getJSONObject(i);
                if (!jo.has("address_components")) continue;
                return jo.getString("formatted_address");
            }
        }
        catch (Exception ex) {
        }
        return null;
    }

    private String fetchGeocodeJson(final double latitude, final double longitude) throws IOException {
        final String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false";
        final u_2 request = new u_2.b_2().l(url).g();
        final s_2 client = new s_2();
        return client.J(request).b().k().string();
    }

    private void geocodeLocation(final double latitude, final double longitude) {
        // The post-decrement check lets the loop run for the values 3, 2 and 1 and stop at 0,
        // which gives exactly three attempts.
        int retryCount = 3;

        // Call the android system with retry count.
        while (retryCount-- > 0) {
            try {
                final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                final List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                // The first attempt that does not throw ends the method, even when the list is
                // empty. That case reports success with empty text rather than failure.
                sendAddressResult(addressList);
                return;
            }
            catch (final Exception | Error ex) {
                ke.a_2.e(getClass().getSimpleName()).c("handleAction: %s", ex.toString());
            }
        }

        // Call the Google API
        final String address = parseGoogleAddress(latitude, longitude);
        // A null or empty address from the web fallback is reported as a failure.
        if (address != null && !address.isEmpty()) {
            sendResult(address);
            return;
        }
        sendFailure();
    }

    private void sendFailure() {
        final Intent result = new Intent();
        result.setAction("com.garnelix.circle.action.reverse_geocoding_result");

        result.putExtra("com.garnelix.circle.failure", true);
        o0.a_2.b(this).d(result);
    }

    private void sendResult(final String address) {
        final Intent result = new Intent();
        result.setAction("com.garnelix.circle.action.reverse_geocoding_result");

        result.putExtra("com.garnelix.circle.failure", false);
        result.putExtra("com.garnelix.circle.extra_text", address);
        o0.a_2.b(this).d(result);
    }

    /**
     * Joins every address line of the first Address with ", ". A null or empty list, or an address
     * with no lines, sends failure=false with empty text.
     */
    private void sendAddressResult(final List<Address> addressList) {
        final Intent intent = new Intent();
        intent.setAction("com.garnelix.circle.action.reverse_geocoding_result");
        intent.putExtra("com.garnelix.circle.failure", false);

        String allAddress = "";
        if (addressList != null && addressList.size() > 0) {
            Address address = addressList.get(0);
            List<String> styledAddress = new ArrayList<String>();

            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                styledAddress.add(address.getAddressLine(i));
            }
            allAddress = TextUtils.join(", ", styledAddress);
        }
        intent.putExtra("com.garnelix.circle.extra_text", allAddress);
        o0.a_2.b(this).d(intent);
    }

    /**
     * The service is started directly with startService, and the reply arrives later as a separate
     * reverse_geocoding_result intent.
     */
    public static void startGeocode(final Context context, final LatLng latLng) {

        final Intent intent = new Intent(context, GeocoderService.class);
        intent.setAction("com.garnelix.circle.action.action_start");
        intent.putExtra("com.garnelix.circle.latitude", latLng.latitude);
        intent.putExtra("com.garnelix.circle.longitude", latLng.longitude);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) return;
        ke.a_2.e(getClass().getSimpleName()).i("onHandleIntent");

        // Double.MAX_VALUE marks a missing extra. If either coordinate is absent, a failure is
        // sent and no lookup is made.
        final double latitude = intent.getDoubleExtra("com.garnelix.circle.latitude", Double.MAX_VALUE);
        final double longitude = intent.getDoubleExtra("com.garnelix.circle.longitude", Double.MAX_VALUE);

        if (latitude == Double.MAX_VALUE || longitude == Double.MAX_VALUE) {
            sendFailure();
            return;
        }
        geocodeLocation(latitude, longitude);
    }
}
