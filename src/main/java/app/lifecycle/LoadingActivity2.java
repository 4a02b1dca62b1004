package app.lifecycle;

import androidx.fragment.app.Fragment;

import inject.FragmentProvider;

/**
 * An activity that is injected when created and injects its own fragments with the injector it
 * hands out.
 */
public interface LoadingActivity2 {

    FragmentProvider<Fragment> fragmentInjector();
}
