/*
 * Maps LogiError values to ErrorActivity kinds and request codes, then starts ErrorActivity for a
 * result from an activity or a fragment. toErrorType chooses the screen and toErrorCode chooses
 * the request code the caller's result handler receives. showError and showErrorFromFragment
 * return false when an error has no screen. The class also opens the app's store page and
 * arbitrary URLs.
 */
package ui.error;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.util.NetworkHelper;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.presentation.activity.ErrorActivity;

public class ErrorNavigator {

    public static ErrorActivity.ErrorKind toErrorType(LogiError error) {
        switch (error) {
            case ServiceOnMaintenance:
                return ErrorActivity.ErrorKind.SERVICE_UNDER_MAINTENANCE;
            case InternalServerError:
                return ErrorActivity.ErrorKind.INTERNAL_SERVICE_ERROR;
            case ClientUpdateRequired:
                return ErrorActivity.ErrorKind.CLIENT_OUTDATED;
            case ServiceNotReachable:
                // An unreachable service is reported as NO_INTERNET when a network is connected
                // and as NO_CONNECTED_NETWORKS otherwise; the check runs on each call.
                return new NetworkHelper().isNetworkConnected() ?
                        ErrorActivity.ErrorKind.NO_INTERNET :
                        ErrorActivity.ErrorKind.NO_CONNECTED_NETWORKS;
            case Unauthorized:
            case NoAuth:
            case UnexpectedServerError:
                return ErrorActivity.ErrorKind.SERVICE_FAILURE;
        }
        // Any LogiError not listed above has no error screen.
        return null;
    }

    private static boolean startErrorActivityForResult(Activity activity, LogiError error, int resultActivity) {
        ErrorActivity.ErrorKind errorKind = toErrorType(error);
        // When there is no matching kind, nothing is launched and the caller gets false.
        if (errorKind == null) return false;

        activity.startActivityForResult(createErrorIntent(activity, errorKind), resultActivity);

        return true;
    }

    private static boolean startErrorFragmentForResult(Fragment fragment, LogiError error, int resultActivity) {
        ErrorActivity.ErrorKind errorKind = toErrorType(error);
        if (errorKind == null) return false;

        fragment.startActivityForResult(createErrorIntent(fragment.getContext(), errorKind), resultActivity);

        return true;
    }

    private static void startErrorActivity(Activity activity, ErrorActivity.ErrorKind errorKind, int resultActivity) {
        Intent error = ErrorActivity.createIntent(activity, errorKind, false);
        // REORDER_TO_FRONT brings an existing ErrorActivity in the task forward instead of
        // stacking a new one.
        error.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(error, resultActivity);
    }

    public static void openAppMarket(Activity activity) {
        try {
            // Tries the store app intent first and falls back to the web store page when no app
            // can handle it.
            activity.startActivity(AppUtils.getAppMarketIntent(activity));
        }catch (ActivityNotFoundException e ) {
            activity.startActivity(AppUtils.getAppWebMarketIntent(activity));
        }
    }

    /**
     * InternalServerError and UnexpectedServerError share code 306, and NoAuth and Unauthorized
     * share 304. Every error that reaches the default case also gets null from toErrorType, so
     * showError returns false before -1 could be used as a request code.
     */
    static int toErrorCode(LogiError error) {
        switch (error) {
            case ServiceOnMaintenance:
                return 302;
            case InternalServerError:
                return 306;
            case UnexpectedServerError:
                return 306;
            case ClientUpdateRequired:
                return 301;
            default:
                return -1;
            case ServiceNotReachable:
                return 303;
            case NoAuth:
            case Unauthorized:
                return 304;
        }
    }

    private static Intent createErrorIntent(Context context, ErrorActivity.ErrorKind errorKind) {
        return ErrorActivity.createIntent(context, errorKind, false);
    }

    public static boolean showError(Activity activity, LogiError err) {
        return startErrorActivityForResult(activity, err, toErrorCode(err));
    }

    public static boolean showErrorFromFragment(Fragment fragment, LogiError err) {
        return startErrorFragmentForResult(fragment, err, toErrorCode(err));
    }

    public static void showServiceFailure(Activity activity) {
        // Uses 304, the same request code as NoAuth and Unauthorized, which also map to
        // SERVICE_FAILURE.
        ErrorNavigator.startErrorActivity(activity, ErrorActivity.ErrorKind.SERVICE_FAILURE, 304);
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no installed app can open the URL, the call ends without any feedback.
            context.startActivity(intent);
        }catch (ActivityNotFoundException e ){
        }
    }
}
