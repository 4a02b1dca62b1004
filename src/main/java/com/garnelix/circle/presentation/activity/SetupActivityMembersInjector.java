/*
 * A single static setter that stores a fragment DispatchingInjector in a SetupActivity's
 * fragmentInjector field by direct assignment.
 */
package com.garnelix.circle.presentation.activity;

import androidx.fragment.app.Fragment;

import dispatch.DispatchingInjector;
import inject.Injector;

public final class SetupActivityMembersInjector implements Injector<SetupActivity> {
  public static void injectFragmentInjector(SetupActivity instance,
      DispatchingInjector<Fragment> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }
}
