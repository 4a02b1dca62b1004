/*
 * Declares an AndroidInjector for CameraSelectionActivity, whose inject method fills that
 * activity's injected members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link CameraSelectionActivity}.
 */
public interface CameraSelectionActivityInjector extends AndroidInjector<CameraSelectionActivity> {

    abstract class Builder extends AndroidInjector.Builder<CameraSelectionActivity> {

    }
}
