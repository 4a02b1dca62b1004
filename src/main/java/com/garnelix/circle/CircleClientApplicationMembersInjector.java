/*
 * Static setters that write values into CircleClientApplication's package-private fields: the
 * service and activity injectors returned by a() and b(), the RealmScheduler used on foreground
 * and background changes, the log tree passed to ke.a_2.d in onCreate, and the AccountManager. If
 * the account manager has not been set by onCreate, isFullyInitialized reports false.
 */
package com.garnelix.circle;

import android.app.Activity;
import android.app.Service;

import com.garnelix.circle.data.network.accounting.AccountManager;

import app.scheduling.RealmScheduler;

import nb.c_2;

public final class CircleClientApplicationMembersInjector implements mb.a_2<CircleClientApplication> {

  public static void injectActivityInjector(
      CircleClientApplication instance,
      c_2<Activity> activityInjector) {
    instance.activityInjector = activityInjector;
  }

  public static void injectServiceInjector(
      CircleClientApplication instance,
      c_2<Service> serviceInjector) {
    instance.serviceInjector = serviceInjector;
  }

  public static void injectLifecycle(CircleClientApplication instance,
      RealmScheduler lifecycle) {
    instance.lifecycle = lifecycle;
  }

  public static void injectLogTree(CircleClientApplication instance,
      ke.a_2.c_2 logTree) {
    instance.logTree = logTree;
  }

  public static void injectAccountManager(CircleClientApplication instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
