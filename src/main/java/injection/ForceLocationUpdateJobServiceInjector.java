/*
 * Declares an AndroidInjector for ForceLocationUpdateJobService, whose inject method fills its
 * injected members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.data.inner_services.gcm.ForceLocationUpdateJobService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link ForceLocationUpdateJobService}.
 */
public interface ForceLocationUpdateJobServiceInjector extends AndroidInjector<ForceLocationUpdateJobService> {

    abstract class Builder extends AndroidInjector.Builder<ForceLocationUpdateJobService> {

    }
}
