package ob;

import androidx.fragment.app.Fragment;

/**
 * Stands in for dagger.android.support.HasSupportFragmentInjector (renamed): no served dagger-android-support
 * has it for androidx fragments. t() hands out the activity's fragment injector.
 */
public interface b_2 {
    nb.b_2<Fragment> t();
}
