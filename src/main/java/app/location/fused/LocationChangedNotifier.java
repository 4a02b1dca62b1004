/*
 * Holder notifier that passes one Location to a LocationListener's onLocationChanged when the
 * holder delivers it. A failed delivery is ignored.
 */
package app.location.fused;

import android.location.Location;

import com.google.android.gms.common.api.internal.ListenerHolder;

import com.google.android.gms.location.LocationListener;

final class LocationChangedNotifier implements ListenerHolder.Notifier {
    final Location location;

    @Override
    public final void notifyListener(Object obj) {
        ((LocationListener) obj).onLocationChanged(this.location);
    }

    LocationChangedNotifier(LocationListenerTransport locationListenerTransport, Location location) {
        this.location = location;
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
