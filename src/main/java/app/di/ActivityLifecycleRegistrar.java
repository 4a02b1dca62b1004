/*
 * Builds the DaggerAppComponent, injects the application, and then hooks into the lifecycle of
 * every activity. It tracks selected activities and fragments and reports foreground and
 * background changes to the application. Those checks are posted to one main-thread Handler. Each
 * start or stop first empties that Handler's queue, so only the latest posted check runs.
 */
package app.di;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.presentation.activity.BaseActivity;

import tracking.ActivityTracker;
import app.lifecycle.FragmentLifecycle;
import app.lifecycle.LoadingActivity2;

public class ActivityLifecycleRegistrar {
    /**
     * Shared by all callbacks and bound to the main looper; removeCallbacksAndMessages(null)
     * empties its whole queue, so anything else posted here is dropped by the next start or stop.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void registerLifecycleCallbacks(final CircleClientApplication application){
        // Injection happens first, before any activity callback is registered.
        DaggerAppComponent.builder().setApplication(application).build().inject(application);

        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        injectActivity(activity);
                    }
                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Cancels any pending check, including one posted by a stop, even when
                        // this activity is not a BaseActivity.
                        mainHandler.removeCallbacksAndMessages(null);
                        if (!(activity instanceof BaseActivity))
                            return;

                        BaseActivity baseActivity = (BaseActivity) activity;
                        // Deferred to a later main-thread turn so isInBackground() is read after
                        // the current dispatch; if a stop arrives first, this post is removed and
                        // never runs.
                        mainHandler.post(() ->
                                handleStarted(baseActivity, application));
                    }

                    private static void handleStarted(BaseActivity baseActivity, CircleClientApplication application) {
                        if (!baseActivity.isInBackground()) {
                            application.onAppForeground();
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Mirrors the start path: a start quickly followed by a stop leaves only
                        // the stop's check.
                        mainHandler.removeCallbacksAndMessages(null);
                        if (!(activity instanceof BaseActivity))
                            return;

                        BaseActivity baseActivity = (BaseActivity) activity;
                        mainHandler.post(() ->
                                handleStopped(baseActivity, application));
                    }

                    private static void handleStopped(BaseActivity baseActivity, CircleClientApplication application) {
                        if (baseActivity.isInBackground()) {
                            application.onAppBackground();
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    private static void injectActivity(Activity activity) {
        if (activity instanceof LoadingActivity2 || activity instanceof ActivityListener) {
            ActivityTracker.track(activity);
        }

        // A new recursive callback is registered on each created FragmentActivity, so fragments
        // under nested FragmentManagers are reported too.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity)activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {

                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                    // Only fragments implementing ActivityListener are tracked.
                    if (f instanceof ActivityListener)
                        FragmentLifecycle.trackFragment(f);
                }
            }, true);
        }
    }
}
