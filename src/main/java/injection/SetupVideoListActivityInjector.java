/*
 * Declares an AndroidInjector for SetupVideoListActivity, whose inject method fills its injected
 * members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.presentation.activity.SetupVideoListActivity;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link SetupVideoListActivity}.
 */
public interface SetupVideoListActivityInjector extends AndroidInjector<SetupVideoListActivity> {

    abstract class Builder extends AndroidInjector.Builder<SetupVideoListActivity> {

    }
}
