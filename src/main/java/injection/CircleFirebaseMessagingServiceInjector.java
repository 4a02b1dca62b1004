/*
 * Declares an AndroidInjector for the imported messaging service class, whose inject method fills
 * its injected members; the empty nested Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.data.inner_services.gcm.CircleFirebaseMessagingService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link CircleFirebaseMessagingService}.
 */
public interface CircleFirebaseMessagingServiceInjector extends AndroidInjector<CircleFirebaseMessagingService> {

    abstract class Builder extends AndroidInjector.Builder<CircleFirebaseMessagingService> {

    }
}
