/*
 * Declares an AndroidInjector for ClientDiagnosticsService, whose inject method fills its injected
 * members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.data.inner_services.ClientDiagnosticsService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link ClientDiagnosticsService}.
 */
public interface ClientDiagnosticsServiceInjector extends AndroidInjector<ClientDiagnosticsService> {

    abstract class Builder extends AndroidInjector.Builder<ClientDiagnosticsService> {

    }
}
