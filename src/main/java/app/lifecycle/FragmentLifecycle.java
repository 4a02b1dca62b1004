/*
 * Chooses the injector by the type of the fragment's activity. An activity matching ob.b_2 is
 * tried first, so LoadingActivity2 is used only for activities that are not ob.b_2.
 */
package app.lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Injects a fragment as it is created, with the fragment injector of its activity.
 */
public final class FragmentLifecycle {

    private FragmentLifecycle() {
    }

    public static void trackFragment(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity instanceof ob.b_2) {
            nb.b_2<Fragment> injector = ((ob.b_2) activity).t();
            // A null injector, a fragment without an activity, or an activity of neither type
            // leaves the fragment uninjected.
            if (injector != null) {
                injector.inject(fragment);
            }
        } else if (activity instanceof LoadingActivity2) {
            inject.FragmentProvider<Fragment> injector = ((LoadingActivity2) activity).fragmentInjector();
            if (injector != null) {
                injector.inject(fragment);
            }
        }
    }
}
