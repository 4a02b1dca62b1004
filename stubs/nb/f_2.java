package nb;

import android.app.Activity;

import dagger.android.AndroidInjector;
import dagger.android.HasActivityInjector;

/** Alias of dagger.android.HasActivityInjector under its renamed name: b() is activityInjector(). */
public interface f_2 extends HasActivityInjector {
    b_2<Activity> b();

    @Override
    default AndroidInjector<Activity> activityInjector() {
        return b();
    }
}
