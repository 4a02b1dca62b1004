/*
 * Declares an AndroidInjector for DebugGeoFenceIntentService, whose inject method fills its
 * injected members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.util.DebugGeoFenceIntentService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link DebugGeoFenceIntentService}.
 */
public interface DebugGeoFenceIntentServiceInjector extends AndroidInjector<DebugGeoFenceIntentService> {

    abstract class Builder extends AndroidInjector.Builder<DebugGeoFenceIntentService> {

    }
}
