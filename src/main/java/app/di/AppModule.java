/*
 * Holds the static builders behind the app-level factories: the Realm database and its error
 * handler, a scheduler and notification helper built on that Realm, and simple objects such as the
 * analytics tracker and the application seen as a Context. Realm setup initializes Realm, installs
 * a default configuration with RealmMigrationImpl, then opens the default instance with fallbacks.
 */
package app.di;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApiServiceFactory;
import com.garnelix.circle.data.core.db.migration.RealmMigrationImpl;

import tracking.AnalyticsTracker;
import app.core.FeatureHelper;
import app.core.RealmErrorHandler;
import logging.Logger2;
import app.scheduling.NotificationHelper;
import app.scheduling.RealmScheduler;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmError;
import io.realm.exceptions.RealmFileException;
import io.realm.exceptions.RealmMigrationNeededException;

abstract class AppModule {

    static Realm provideRealm(Application application,
                              RealmErrorHandler realmErrorHandler) {

        // Realm.init has to run before any configuration is built or instance opened.
        Realm.init(application);
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder()
                .e(7L)
                .a(true);

        RealmMigrationImpl migration = new RealmMigrationImpl();
        // The migration is attached before b() builds the configuration, so it applies to
        // instances opened from that configuration.
        configBuilder.migration(migration);
        RealmConfiguration config = configBuilder.b();
        Realm.V0(config);

       // At most one retry per failure kind: an exception thrown by a retry inside a catch block
       // is not caught by the sibling catch and propagates to the caller.
       try {
            return Realm.M0();
        } catch (RealmMigrationNeededException | RealmFileException e) {
            // The stored realm cannot be opened as it is: delete it and open a new one
            Realm.Q(Realm.L0());
            return Realm.M0();
        }
        catch (RealmError error) {
            realmErrorHandler.handle(application.getApplicationContext(), error);
            // Report the error, then try to open the default instance again
            return Realm.M0();
        }
    }

    static RealmErrorHandler provideRealmErrorHandler() {
        return new RealmErrorHandler();
    }

    static FeatureHelper provideFeatureHelper() {
        return new FeatureHelper();
    }

    static AnalyticsTracker provideAnalyticsTracker() {
        return new AnalyticsTracker();
    }

    static NotificationHelper provideNotificationHelper(RealmScheduler scheduler) {
        return new NotificationHelper(scheduler);
    }

    static RealmScheduler provideRealmScheduler(Realm realm) {
        // Each scheduler gets its own new Handler on the main looper.
        return new RealmScheduler(realm,new Handler(Looper.getMainLooper()));
    }

    static CircleClientApplication provideCircleClientApplication(Application application) {
        // Throws ClassCastException if the Application passed in is not a CircleClientApplication.
        return (CircleClientApplication)application;
    }

    static Context provideContext(Application application) {
        // The Application object itself serves as the Context.
        return application;
    }

    static Logger2.AppLogger provideConfigProvider(RealmScheduler scheduler) {
        return new Logger2.DefaultConfigProvider();
    }
}
