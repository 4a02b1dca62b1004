package oa;

import android.app.Application;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.AppCenterService;

/**
 * Alias of App Center's AppCenter entry point: {@code t} start.
 */
public final class b_2 {
    private b_2() {
    }

    @SafeVarargs
    public static void t(Application application, String appSecret, Class<? extends AppCenterService>... services) {
        AppCenter.start(application, appSecret, services);
    }
}
