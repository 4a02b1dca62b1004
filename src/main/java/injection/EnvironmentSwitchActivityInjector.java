/*
 * Declares an AndroidInjector for EnvironmentSwitchActivity, whose inject method fills its
 * injected members; the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.presentation.activity.EnvironmentSwitchActivity;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link EnvironmentSwitchActivity}.
 */
public interface EnvironmentSwitchActivityInjector extends AndroidInjector<EnvironmentSwitchActivity> {

    abstract class Builder extends AndroidInjector.Builder<EnvironmentSwitchActivity> {

    }
}
