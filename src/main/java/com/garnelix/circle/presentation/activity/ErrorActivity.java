/*
 * Shows one error screen as an ErrorFragment in the fragment container, choosing it by the
 * ErrorKind in the launch intent. On resume, network kinds wait a random delay of under five
 * seconds and then run a connection check. A failed check shows the screen for that kind, a
 * passing one shows the service failure screen, and other kinds are shown at once. Each fragment
 * gets a ConnectionCheckPresenter with this activity as its listener, receiving onRetry, onError2
 * and onResult, where onResult sets the activity result and finishes. The applicationFailure flag
 * blocks back while the application failure screen is up.
 */
package com.garnelix.circle.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentTransaction;

import app.battery.PresenterFragment;
import app.presenter.ConnectionCheckPresenter;
import app.event.ConnectivityQuery;
import app.event.QueryClient;
import app.util.FragmentUtils;
import logging.Logger2;
import ui.error.ErrorFragment;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.connectivity.ConnectivityManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.util.Random;

/**
 * Displays the application error screen. It just displays the correct screen
 * For more detail, see the ErrorFragment class.
 */
public class ErrorActivity extends BaseActivity implements ConnectionCheckPresenter.ResultListener
{
  /**
   * Travels as a Serializable intent extra; isNetworkError groups the three kinds that get a
   * delayed connection check in onResume before any screen appears.
   */
  public enum ErrorKind {
    NO_CONNECTED_NETWORKS,
    NO_INTERNET,
    SERVICE_UNDER_MAINTENANCE,
    CLIENT_OUTDATED,
    SERVICE_FAILURE,
    APPLICATION_FAILURE,
    NO_INTERNET_ON_SETUP,
    INTERNAL_SERVICE_ERROR;

    public boolean isNetworkError()
    {
      return this == NO_INTERNET || this == NO_CONNECTED_NETWORKS || this == NO_INTERNET_ON_SETUP;
    }
  }

  /**
   * A connection check task, runs a connection check, if it fails
   * it shows the screen for the given error kind, if it succeeds it shows a
   * service failure.
   */
  private class ConnectionCheckTask implements Runnable
  {
    ErrorKind errorKind;
    public ConnectionCheckTask(ErrorKind errorKind)
    {
      this.errorKind = errorKind;
    }

    @Override
    public void run()
    {
      // The state is checked again here and in each callback, because the task runs after a delay
      // and the callbacks may arrive later; a paused or finishing activity shows nothing.
      if (!isDestroyed() && !isFinishing() && resumed)
      {
        Logger2.forTag(getClass().getSimpleName()).info("CheckConnectionTask starts, errorKind %s", errorKind);
        new ConnectivityManager().checkConnection(new LogiResultCallback<Void>()
        {
          @Override
          public boolean onError(LogiError e)
          {
            if (!isDestroyed() && !isFinishing() && resumed)
            {
              Logger2.forTag(getClass().getSimpleName()).info("CheckConnectionTask.onError, show screen for %s", errorKind);
              showErrorScreen(errorKind);
            }

            return true;
          }

          @Override
          public void onSuccess(Void result)
          {
            if (!isDestroyed() && !isFinishing() && resumed)
            {
              Logger2.forTag(getClass().getSimpleName()).info("CheckConnectionTask.onSuccess, show screen for SERVICE_FAILURE");
              // A working connection means the network was not at fault, so the generic service
              // failure screen is shown instead of the network one.
              showErrorScreen(ErrorKind.SERVICE_FAILURE);
            }

          }
        });
      }
    }
  }


  /**
   * True while the application failure screen is shown; onBackPressed then ignores back presses.
   */
  private boolean applicationFailure;

  /**
   * Read from the animate-exit extra before each screen is shown; decides whether finishing plays
   * the slide-out-right animation.
   */
  private boolean animateExit;

  /**
   * Holds the delayed connection check; cleared on pause, on back and before each new check is
   * posted.
   */
  private Handler handler = new Handler();



  /**
   * Builds the presenter for an error screen with the given pending error
   */
  private ConnectionCheckPresenter buildErrorListener(ErrorKind pendingError)
  {
    // Wires the pieces both ways: the presenter uses the query as its model, the query reports to
    // the presenter as its default listener, and the presenter reports to this activity.
    ConnectionCheckPresenter errorListener = new ConnectionCheckPresenter();
    ConnectivityQuery query = new ConnectivityQuery(this);
    errorListener.setModel(query);
    errorListener.setListener(this);
    errorListener.setPendingError(pendingError);
    query.setDefaultListener(errorListener);
    return errorListener;
  }

  private void finishWithAnimation()
  {
    // overridePendingTransition has to follow finish to apply to this exit; without the extra, the
    // default transition is used.
    finish();
    if (animateExit)
    {
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
  }

  private ErrorFragment createErrorFragment(ErrorKind errorKind)
  {
    Logger2.forTag(getClass().getSimpleName()).info("ErrorScreen: %s", errorKind);
    ErrorFragment errorFragment;
    // Picks a layout for each kind; the two no-internet kinds also pass a header string, and
    // application failure sets applicationFailure so that back is blocked.
    switch (errorKind)
    {
    case NO_CONNECTED_NETWORKS:
      errorFragment = ErrorFragment.newInstanceWithTitle(R.layout.fragment_no_internet_error, R.string.no_network_connection_header);
      break;
    case NO_INTERNET:
      errorFragment = ErrorFragment.newInstanceWithTitle(R.layout.fragment_no_internet_error, R.string.no_internet_connection_header);
      break;
      case SERVICE_UNDER_MAINTENANCE:
      errorFragment = ErrorFragment.newInstance(R.layout.fragment_service_under_maintenance_error);
      break;
      case CLIENT_OUTDATED:
      errorFragment = ErrorFragment.newInstance(R.layout.fragment_client_outdated_error);
      break;
      case SERVICE_FAILURE:
      errorFragment = ErrorFragment.newInstance(R.layout.fragment_service_failure_error);
      break;
    case APPLICATION_FAILURE:
      applicationFailure = true;
      errorFragment = ErrorFragment.newInstance(R.layout.fragment_app_error);
      break;
    case NO_INTERNET_ON_SETUP:
      errorFragment = ErrorFragment.newInstance(R.layout.fragment_no_internet_error);
      break;
      case INTERNAL_SERVICE_ERROR:
        errorFragment = ErrorFragment.newInstance(R.layout.fragment_service_internal_error);
        break;
      // Every current kind has its own case, so this branch applies only to kinds without one,
      // which are treated as application failure.
      default:
        applicationFailure = true;
        errorFragment = ErrorFragment.newInstance(R.layout.fragment_app_error);
        break;
    }
    errorFragment.setPresenter(buildErrorListener(errorKind));
    return errorFragment;
  }

  /**
   * Build an intent with the necessary parameters to show the error activity.
   * @param context A context.
   * @param errorKind The error kind, determines which error screen will be shown.
   * @param animateExit If an exit animation should be executed after finishing.
   * @return An intent with the necessary parameters to show the error activity.
   */
  public static Intent createIntent(Context context, ErrorKind errorKind, boolean animateExit) {
    Intent intent = new Intent(context, ErrorActivity.class);
    // The kind is stored as a Serializable extra, and getErrorKind reads it back under the same
    // key.
    intent.putExtra("com.garnelix.circle.presentation.fragment.error.extra.error_kind", errorKind);
    intent.putExtra("com.garnelix.circle.presentation.fragment.error.extra.animate_exit", animateExit);
    return intent;
  }
  private void showFragment(ErrorFragment fragment)
  {
    // An existing ErrorFragment found by its tag is removed and replaced in one transaction,
    // committed with state loss allowed; with no fragment present, FragmentUtils does the replace.
    ErrorFragment oldFragment = (ErrorFragment)getSupportFragmentManager().findFragmentByTag(ErrorFragment.class.getSimpleName());
    animateExit = getIntent().getBooleanExtra("com.garnelix.circle.presentation.fragment.error.extra.animate_exit", false);
    // Cleared after the caller has already built the fragment, so a caller that needs the flag has
    // to set it afterwards, as onError2 does.
    applicationFailure = false;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (oldFragment != null)
    {
      transaction.remove(oldFragment);
      transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
      transaction.commitAllowingStateLoss();
    }
    else
    {
      FragmentUtils.replaceFragment(this, fragment, fragment.getClass().getSimpleName());
    }
  }

  /**
   * Show an error screen for the given error kind.
   * @param errorKind The error kind.
   */
  private void showErrorScreen(ErrorKind errorKind)
  {
    animateExit = getIntent().getBooleanExtra("com.garnelix.circle.presentation.fragment.error.extra.animate_exit", false);
    // Cleared before createErrorFragment runs, so the application failure case can set it back to
    // true and keep back blocked.
    applicationFailure = false;
    ErrorFragment fragment = createErrorFragment(errorKind);
    FragmentUtils.replaceFragment(this, fragment, fragment.getClass().getSimpleName());
  }

  @Override
  public void onRetry()
  {
    // Retry always shows the internal service error layout, while its presenter keeps the kind
    // stored in the intent as its pending error.
    ErrorFragment fragment = ErrorFragment.newInstance(R.layout.fragment_service_internal_error);
    fragment.setPresenter(buildErrorListener(getErrorKind()));
    showFragment(fragment);
  }

  @Override
  public void onBackPressed()
  {
    // Back does nothing on the application failure screen.
    if (applicationFailure)
    {
      return;
    }
    // Drops any pending connection check so it cannot show a screen after finishing with result
    // code 2.
    handler.removeCallbacksAndMessages(null);
    setResult(2);
    finishWithAnimation();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_error);
    if (savedInstanceState != null)
    {
      // When recreated, attach a new presenter to the restored fragment
      PresenterFragment fragment = (ErrorFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
      if (fragment != null)
      {
        fragment.setPresenter(buildErrorListener(getErrorKind()));
      }
    }
  }

  @Override
  protected void onPause()
  {
    // Pending checks are dropped on pause; onResume posts a new one if no fragment is showing yet.
    handler.removeCallbacksAndMessages(null);
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Once a fragment is in the container, resuming keeps it instead of rerunning the check or
    // rebuilding the screen.
    if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null)
    {
      return;
    }
    // Clears any earlier task so at most one check is pending.
    handler.removeCallbacksAndMessages(null);
    ErrorKind errorKind = getErrorKind();
    Logger2.forTag(getClass().getSimpleName()).info("onResume, errorKind %s", errorKind);
    if (errorKind.isNetworkError())
    {
      // The delay is 0 to 4999 ms; for example, a draw of 3200 runs the check about 3.2 seconds
      // after resume.
      int random = new Random().nextInt(5000);
      handler.postDelayed(new ConnectionCheckTask(errorKind), random);
    }
    else
    {
      showErrorScreen(errorKind);
    }
  }

  @Override
  public void onError2(ErrorKind errorKind)
  {
    // Stores the new kind in the intent, so later getErrorKind calls, such as the one in onRetry,
    // use it.
    getIntent().putExtra("com.garnelix.circle.presentation.fragment.error.extra.error_kind", errorKind);
    showFragment(createErrorFragment(errorKind));
    // showFragment clears the flag, so it is set again for the application failure screen.
    applicationFailure = errorKind == ErrorKind.APPLICATION_FAILURE;
  }

  @Override
  public void onResult(int result)
  {
    // The presenter's result code goes straight to the caller before finishing.
    setResult(result);
    finishWithAnimation();
  }

  private ErrorKind getErrorKind()
  {
    // Returns the kind set by createIntent, or the one onError2 last stored.
    return (ErrorKind)getIntent().getSerializableExtra("com.garnelix.circle.presentation.fragment.error.extra.error_kind");
  }
}
