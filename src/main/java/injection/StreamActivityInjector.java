/*
 * Declares an AndroidInjector for StreamActivity, whose inject method fills its injected members;
 * the empty Builder binds the builder type.
 */
package injection;

import com.garnelix.circle.presentation.activity.StreamActivity;
import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting {@link StreamActivity}.
 */
public interface StreamActivityInjector extends AndroidInjector<StreamActivity> {

    abstract class Builder extends AndroidInjector.Builder<StreamActivity> {

    }
}
