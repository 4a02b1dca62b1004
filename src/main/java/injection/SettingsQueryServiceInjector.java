/*
 * Declares an AndroidInjector for SettingsQueryService, whose inject method fills its injected
 * members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.data.inner_services.query_service.SettingsQueryService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link SettingsQueryService}.
 */
public interface SettingsQueryServiceInjector extends AndroidInjector<SettingsQueryService> {

    abstract class Builder extends AndroidInjector.Builder<SettingsQueryService> {

    }
}
