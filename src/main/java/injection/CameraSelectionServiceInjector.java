/*
 * Declares an AndroidInjector for CameraSelectionService, whose inject method fills its injected
 * members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.data.network.accessory.CameraSelectionService;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link CameraSelectionService}.
 */
public interface CameraSelectionServiceInjector extends AndroidInjector<CameraSelectionService> {

    abstract class Builder extends AndroidInjector.Builder<CameraSelectionService> {

    }
}
