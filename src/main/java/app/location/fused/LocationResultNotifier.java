/*
 * Holder notifier that passes one LocationResult to a LocationCallback's onLocationResult when the
 * holder delivers it. A failed delivery is ignored.
 */
package app.location.fused;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.location.LocationCallback;

final class LocationResultNotifier implements ListenerHolder.Notifier {
    final LocationResult result;

    @Override
    public final void notifyListener(Object obj) {
        ((LocationCallback) obj).onLocationResult(this.result);
    }

    LocationResultNotifier(LocationCallbackTransport locationCallbackTransport, LocationResult locationResult) {
        this.result = locationResult;
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
