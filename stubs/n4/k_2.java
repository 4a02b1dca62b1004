package n4;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * Alias of the Play services entry point LocationServices, with its members under their renamed
 * names: {@code a} the API, {@code c} the geofencing API and client, {@code d} the settings
 * client.
 */
@SuppressWarnings("deprecation")
public final class k_2 {
    /** LocationServices.API */
    public static final Api<Api.ApiOptions.NoOptions> a = LocationServices.API;
    /** LocationServices.GeofencingApi */
    public static final Geofencing c = new Geofencing();

    private k_2() {
    }

    /** getGeofencingClient */
    public static Geofences c(Context context) {
        return new Geofences(LocationServices.getGeofencingClient(context));
    }

    /** getSettingsClient */
    public static Settings d(Activity activity) {
        return new Settings(LocationServices.getSettingsClient(activity));
    }

    /** The GeofencingApi of a connected GoogleApiClient. */
    public static final class Geofencing {
        Geofencing() {
        }

        /** removeGeofences by the intent they were added with */
        public PendingResult<Status> a(GoogleApiClient client, PendingIntent intent) {
            return LocationServices.GeofencingApi.removeGeofences(client, intent);
        }

        /** removeGeofences by request id */
        public PendingResult<Status> b(GoogleApiClient client, List<String> requestIds) {
            return LocationServices.GeofencingApi.removeGeofences(client, requestIds);
        }
    }

    /** A GeofencingClient. */
    public static final class Geofences {
        private final GeofencingClient client;

        Geofences(GeofencingClient client) {
            this.client = client;
        }

        /** addGeofences */
        public Task<Void> f(h_2 request, PendingIntent intent) {
            return client.addGeofences(request.request, intent);
        }
    }

    /** A SettingsClient. */
    public static final class Settings {
        private final SettingsClient client;

        Settings(SettingsClient client) {
            this.client = client;
        }

        /**
         * checkLocationSettings. A failing check fails the returned task with the service's
         * ApiException.
         */
        public Task<m_2> e(l_2 request) {
            return client.checkLocationSettings(request.request)
                    .continueWith(task -> new m_2(task.getResult(ApiException.class)));
        }
    }
}
