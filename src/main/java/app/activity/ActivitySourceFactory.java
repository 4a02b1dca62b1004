/*
 * Supplies the ActivitySource in use, building a new repository from the application's preferences
 * on every createSource call.
 */
package app.activity;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;

public class ActivitySourceFactory extends BaseFactory<ActivitySource> {
    public ActivitySource createSource() {
        ApplicationPreferences preferences = CircleClientApplication.getInstance().getPreferences();
        return new ActivityRepository(preferences);
    }
}
