/*
 * Holder notifier for a callback the service has removed. On delivery it ignores the callback and
 * unregisters the transport's registry, and a failed delivery is ignored.
 */
package app.location.fused;

import com.google.android.gms.common.api.internal.ListenerHolder;

import com.google.android.gms.location.LocationCallback;

final class ListenerUnregisterNotifier implements ListenerHolder.Notifier {
    final LocationCallbackTransport wrapper;

    @Override
    public final void notifyListener(Object obj) {
        LocationCallback callback = (LocationCallback) obj;
        this.wrapper.getRegistry().unregister();
    }

    ListenerUnregisterNotifier(LocationCallbackTransport locationCallbackTransport) {
        this.wrapper = locationCallbackTransport;
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
