/*
 * Declares an AndroidInjector for LoginActivity, whose inject method fills its injected members;
 * the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.presentation.activity.LoginActivity;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link LoginActivity}.
 */
public interface LoginActivityInjector extends AndroidInjector<LoginActivity> {

    abstract class Builder extends AndroidInjector.Builder<LoginActivity> {

    }
}
