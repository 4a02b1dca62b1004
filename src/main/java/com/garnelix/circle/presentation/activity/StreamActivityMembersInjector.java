/*
 * Static setters that each write one dependency straight into a StreamActivity field, with no
 * checks, so a null argument leaves the field null. The target is the field in each body:
 * injectStreamSettings sets accountStore from a ConfigurationChangeManager, injectPlayerState sets
 * startupChecker from a StreamModel, and injectCameraRepository sets presenter.
 */
package com.garnelix.circle.presentation.activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import controller.StreamPresenter;
import dispatch.DispatchingInjector;
import app.event.StreamModel;
import inject.Injector;
import app.registration.PushTokenUpdater;
import app.camera.removal.ConfigurationChangeManager;
import stream.StreamHelper;

public final class StreamActivityMembersInjector implements Injector<StreamActivity> {
  public static void injectStreamSession(StreamActivity instance,
      StreamHelper configChangeHandler) {
    instance.configChangeHandler = configChangeHandler;
  }

  public static void injectStreamSettings(StreamActivity instance,
      ConfigurationChangeManager accountStore) {
    instance.accountStore = accountStore;
  }

  public static void injectFragmentInjector(StreamActivity instance,
      DispatchingInjector<Fragment> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }

  public static void injectPlayerState(StreamActivity instance,
      StreamModel startupChecker) {
    instance.startupChecker = startupChecker;
  }

  public static void injectCameraRepository(StreamActivity instance,
      StreamPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectNavigator(StreamActivity instance,
      PushTokenUpdater permissionHelper) {
    instance.permissionHelper = permissionHelper;
  }

  public static void injectViewModelFactory(StreamActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Here the view-model factory goes into a field named viewModelFactory, where
    // CameraSelectionActivity's injector uses one named factory.
    instance.viewModelFactory = viewModelFactory;
  }
}
