package app.util;

import android.content.Context;

import com.garnelix.circle.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks whether Google Play services, which push alerts and smart location need, can be used on
 * this device, and gives the message to show when they cannot.
 * <p>
 * As its callers read it, hasError() is true when the last refresh found the services usable, and
 * false when the message must be shown instead.
 */
public class ErrorMessageResolver {

    private final Context context;
    private int status = ConnectionResult.SUCCESS;

    public ErrorMessageResolver(Context context) {
        this.context = context;
    }

    public void refreshError() {
        status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public boolean hasError() {
        return status == ConnectionResult.SUCCESS;
    }

    public String getErrorMessage() {
        return context.getString(R.string.notifications_geofence_error_notification_google_service_failed);
    }

    /**
     * The same message, for the named device.
     */
    public String getFormattedError(String deviceName) {
        return context.getString(R.string.notifications_geofence_error_notification_google_service_failed, deviceName);
    }
}
