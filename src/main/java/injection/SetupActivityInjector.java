/*
 * Declares an AndroidInjector for SetupActivity, whose inject method fills its injected members;
 * the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.presentation.activity.SetupActivity;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link SetupActivity}.
 */
public interface SetupActivityInjector extends AndroidInjector<SetupActivity> {

    abstract class Builder extends AndroidInjector.Builder<SetupActivity> {

    }
}
