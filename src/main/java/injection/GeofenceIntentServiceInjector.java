/*
 * Declares an AndroidInjector for GeofenceIntentService, whose inject method fills its injected
 * members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.data.inner_services.gcm.GeofenceIntentService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link GeofenceIntentService}.
 */
public interface GeofenceIntentServiceInjector extends AndroidInjector<GeofenceIntentService> {

    abstract class Builder extends AndroidInjector.Builder<GeofenceIntentService> {

    }
}
