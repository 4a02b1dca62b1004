/*
 * Declares an AndroidInjector for GcmGeofenceService, whose inject method fills its injected
 * members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link GcmGeofenceService}.
 */
public interface GcmGeofenceServiceInjector extends AndroidInjector<GcmGeofenceService> {

    abstract class Builder extends AndroidInjector.Builder<GcmGeofenceService> {

    }
}
