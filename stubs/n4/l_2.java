package n4;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Alias of the Play services LocationSettingsRequest (a final class, so it is wrapped) and its
 * Builder {@code a_2}.
 */
public final class l_2 {
    final LocationSettingsRequest request;

    l_2(LocationSettingsRequest request) {
        this.request = request;
    }

    public static final class a_2 {
        private final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        /** addLocationRequest */
        public a_2 a(LocationRequest request) {
            builder.addLocationRequest(request);
            return this;
        }

        /** build */
        public l_2 b() {
            return new l_2(builder.build());
        }
    }
}
