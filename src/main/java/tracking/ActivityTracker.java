package tracking;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import com.garnelix.circle.CircleClientApplication;

/**
 * Hands new activities and services to the application's injectors, so their dependencies are
 * set before they use them. Without an injector yet, nothing is injected.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    /**
     * Injects an activity as it is created.
     */
    public static void track(Activity activity) {
        Application application = activity.getApplication();
        if (!(application instanceof CircleClientApplication)) {
            return;
        }
        nb.b_2<Activity> injector = ((CircleClientApplication) application).b();
        if (injector != null) {
            injector.inject(activity);
        }
    }

    /**
     * Injects a service; called from its onCreate before super.onCreate.
     */
    public static void register(Service service) {
        Application application = service.getApplication();
        if (!(application instanceof CircleClientApplication)) {
            return;
        }
        nb.b_2<Service> injector = ((CircleClientApplication) application).a();
        if (injector != null) {
            injector.inject(service);
        }
    }

    public static void attach(Service service) {
        register(service);
    }
}
