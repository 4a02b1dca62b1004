/*
 * Declares an AndroidInjector for StreamQueryService, whose inject method fills its injected
 * members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.data.inner_services.query_service.StreamQueryService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link StreamQueryService}.
 */
public interface StreamQueryServiceInjector extends AndroidInjector<StreamQueryService> {

    abstract class Builder extends AndroidInjector.Builder<StreamQueryService> {

    }
}
