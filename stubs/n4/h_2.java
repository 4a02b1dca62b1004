package n4;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Alias of the Play services GeofencingRequest (a final class, so it is wrapped) and its Builder
 * {@code a_2}.
 */
public final class h_2 {
    final GeofencingRequest request;

    h_2(GeofencingRequest request) {
        this.request = request;
    }

    public static final class a_2 {
        private final GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        /** addGeofences */
        public a_2 b(List<c_2> geofences) {
            List<Geofence> list = new ArrayList<>();
            for (c_2 geofence : geofences) {
                list.add(geofence.geofence);
            }
            builder.addGeofences(list);
            return this;
        }

        /** build */
        public h_2 c() {
            return new h_2(builder.build());
        }

        /** setInitialTrigger */
        public a_2 d(int initialTrigger) {
            builder.setInitialTrigger(initialTrigger);
            return this;
        }
    }
}
