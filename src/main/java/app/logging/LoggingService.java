/*
 * Base service whose lifecycle callbacks each log through the interface's default hooks, then hand
 * off to the platform Service. Subclasses that override a callback must call super to keep both
 * the log line and the platform behaviour.
 */
package app.logging;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/** A Service that logs its LifeCycle Events using {@link ServiceLifecycleLogger}. */
public abstract class LoggingService extends Service implements ServiceLifecycleLogger {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logOnConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        logOnCreate();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        logOnDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        logOnLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        logOnRebind(intent);
        super.onRebind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Logging happens first, and the superclass result, which sets restart behaviour after the
        // process is killed, is passed back unchanged.
        logOnStartCommand(intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onTrimMemory(int level) {
        logOnTrimMemory(level);
        super.onTrimMemory(level);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        logOnUnbind(intent);
        // The superclass value is returned as is, so whether onRebind is later called stays with
        // the platform default.
        return super.onUnbind(intent);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null tells Android that clients cannot bind, unless a subclass overrides this
        // method.
        logOnBind(intent);
        return null;
    }
}
