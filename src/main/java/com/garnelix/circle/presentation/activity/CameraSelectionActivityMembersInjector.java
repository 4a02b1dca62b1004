/*
 * Static setters that each write one dependency directly into a CameraSelectionActivity field,
 * with no checks or copying; a null argument leaves the field null. The field filled is the one in
 * each body: injectPreferences, for example, sets accessoryRepository from a CameraController, and
 * injectNavigator sets startupHelper.
 */
package com.garnelix.circle.presentation.activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import camera.CameraController;
import inject.FragmentInjector;
import inject.Injector;
import app.registration.PushTokenUpdater;
import stream.StreamHelper;

public final class CameraSelectionActivityMembersInjector implements Injector<CameraSelectionActivity> {
  public static void injectSessionStore(CameraSelectionActivity instance,
      StreamHelper configurationErrorHandler) {
    instance.configurationErrorHandler = configurationErrorHandler;
  }

  public static void injectFragmentInjector(CameraSelectionActivity instance,
      FragmentInjector<Fragment> fragmentInjector) {
    // The fragment injector is stored in the dispatchingAndroidInjector field.
    instance.dispatchingAndroidInjector = fragmentInjector;
  }

  public static void injectPreferences(CameraSelectionActivity instance,
      CameraController accessoryRepository) {
    instance.accessoryRepository = accessoryRepository;
  }

  public static void injectNavigator(CameraSelectionActivity instance,
      PushTokenUpdater startupHelper) {
    instance.startupHelper = startupHelper;
  }

  public static void injectViewModelFactory(CameraSelectionActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.factory = viewModelFactory;
  }
}
