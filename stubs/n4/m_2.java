package n4;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;

/**
 * Alias of the Play services LocationSettingsResponse: the answer of a settings check.
 */
public final class m_2 {
    private final LocationSettingsResponse response;

    m_2(LocationSettingsResponse response) {
        this.response = response;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return response.getLocationSettingsStates();
    }
}
