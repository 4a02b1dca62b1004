/*
 * Declares an AndroidInjector for NotificationService, whose inject method fills its injected
 * members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.data.inner_services.gcm.NotificationService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link NotificationService}.
 */
public interface NotificationServiceInjector extends AndroidInjector<NotificationService> {

    abstract class Builder extends AndroidInjector.Builder<NotificationService> {

    }
}
