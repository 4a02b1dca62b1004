/*
 * Holder notifier that passes one LocationAvailability value to a LocationCallback when the holder
 * delivers it. A failed delivery is ignored.
 */
package app.location.fused;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;

import com.google.android.gms.location.LocationCallback;

final class LocationAvailabilityNotifier implements ListenerHolder.Notifier {
    /**
     * Captured when the service reports availability, and delivered later on the holder's side.
     */
    final LocationAvailability availability;

    @Override
    public final void notifyListener(Object obj) {
        ((LocationCallback) obj).onLocationAvailability(this.availability);
    }

    LocationAvailabilityNotifier(LocationCallbackTransport locationCallbackTransport, LocationAvailability locationAvailability) {
        this.availability = locationAvailability;
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
