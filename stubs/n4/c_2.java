package n4;

import com.google.android.gms.location.Geofence;

/**
 * Alias of the Play services Geofence (an interface whose objects come from its Builder, so it is
 * wrapped) and its Builder {@code a_2}.
 */
public final class c_2 {
    /**
     * Unlike the library's Geofence interface, c_2 does not implement Geofence, so h_2 unwraps
     * this field when it adds geofences to a request.
     */
    final Geofence geofence;

    c_2(Geofence geofence) {
        this.geofence = geofence;
    }

    /** getRequestId */
    public String i() {
        return geofence.getRequestId();
    }

    @Override
    public String toString() {
        return geofence.toString();
    }

    public static final class a_2 {
        private final Geofence.Builder builder = new Geofence.Builder();

        /** build */
        public c_2 a() {
            return new c_2(builder.build());
        }

        /** setCircularRegion */
        public a_2 b(double latitude, double longitude, float radius) {
            builder.setCircularRegion(latitude, longitude, radius);
            return this;
        }

        /** setExpirationDuration */
        public a_2 c(long durationMillis) {
            builder.setExpirationDuration(durationMillis);
            return this;
        }

        /** setLoiteringDelay */
        public a_2 d(int delayMillis) {
            builder.setLoiteringDelay(delayMillis);
            return this;
        }

        /** setNotificationResponsiveness */
        public a_2 e(int responsivenessMillis) {
            builder.setNotificationResponsiveness(responsivenessMillis);
            return this;
        }

        /** setRequestId */
        public a_2 f(String requestId) {
            builder.setRequestId(requestId);
            return this;
        }

        /** setTransitionTypes */
        public a_2 g(int transitionTypes) {
            builder.setTransitionTypes(transitionTypes);
            return this;
        }
    }
}
