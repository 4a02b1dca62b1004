/*
 * Static setters that assign a FeedbackViewModel to a ContactUsFragment's contactViewModel field
 * and a ViewModelProvider.Factory to its viewModelFactory field; nothing else is done.
 */
package app.settings;

import androidx.lifecycle.a0_2;

import app.viewmodel.FeedbackViewModel;

import mb.a_2;

public final class LogitechPopViewFragmentInjector implements a_2<ContactUsFragment> {

  public static void injectSettings(ContactUsFragment instance, FeedbackViewModel settings) {
    instance.contactViewModel = settings;
  }

  public static void injectViewModelFactory(ContactUsFragment instance,
      androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
