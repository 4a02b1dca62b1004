/*
 * Declares an AndroidInjector for SplashActivity, whose inject method fills its injected members;
 * the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.presentation.activity.SplashActivity;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link SplashActivity}.
 */
public interface SplashActivityInjector extends AndroidInjector<SplashActivity> {

    abstract class Builder extends AndroidInjector.Builder<SplashActivity> {

    }
}
