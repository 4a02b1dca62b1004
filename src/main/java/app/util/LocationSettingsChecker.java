/*
 * Checks whether the device's location settings satisfy a high-accuracy request and reports the
 * outcome through one of three callbacks. checkLocationSettings stores the callbacks, builds the
 * request, then submits it. The completion listener maps success to success, a resolvable failure
 * to resolution, and any other ApiException to fail.
 */
package app.util;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.garnelix.circle.presentation.activity.PermissionActivity;

import n4.k_2;
import n4.l_2;
import n4.m_2;

import com.google.android.gms.tasks.Task;
import v4.f_2;

import ke.a_2;

public class LocationSettingsChecker {

    public interface FailCallback {
        void onFail();
    }

    public interface ResolutionCallback {
        void onResolutionRequired(ResolvableApiException exception);
    }

    public interface SuccessCallback2 {
        void onSuccess();
    }    //==============================================================================================================
    // callbacks

    SuccessCallback2 successCallback;
    /**
     * All three callbacks are called without null checks, so callers must pass non-null ones.
     */
    FailCallback failCallback;
    ResolutionCallback resolutionCallback;
    /**
     * Built by createLocationRequest and read when the settings request is assembled, so it must
     * be set first.
     */
    LocationRequest locationRequest;

    private void requestLocationSettings(PermissionActivity activity) {
        l_2.a_2 builder = new l_2.a_2()
                .a(locationRequest);
        k_2.d(activity)
                .e(builder.b())
                .addOnCompleteListener(new f_2<m_2>() {
            @Override
            public void onComplete(@NonNull Task<m_2> task) {
                a_2.e(this.getClass().getSimpleName()).i("checkLocationSettings, onComplete");
                try {
                    // getResult(ApiException.class) rethrows an ApiException failure so it can be
                    // examined here. A failure of any other type is wrapped in
                    // RuntimeExecutionException and escapes this listener uncaught.
                    m_2 result = task.getResult(ApiException.class);
                    // All location settings are satisfied
                    a_2.e(this.getClass().getSimpleName()).i("checkLocationSettings, notifySuccess");
                    successCallback.onSuccess();
                } catch (ApiException exception) {

                    switch (exception.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED: {
                            // A resolvable exception goes to the caller, which can start its
                            // resolution; a RESOLUTION_REQUIRED status without one counts as a
                            // failure.
                            if (exception instanceof ResolvableApiException) {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                                // Location settings are not satisfied; the caller may resolve them
                                a_2.e(this.getClass().getSimpleName()).i("checkLocationSettings, notifyResolving");
                                resolutionCallback.onResolutionRequired(resolvableApiException);
                            } else {
                                a_2.e(this.getClass().getSimpleName()).i("checkLocationSettings, notifyFail");
                                failCallback.onFail();
                            }
                            break;
                        }

                        // The settings cannot be changed from here, so no resolution is offered.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                            a_2.e(this.getClass().getSimpleName()).i("checkLocationSettings, SETTINGS_CHANGE_UNAVAILABLE");
                            failCallback.onFail();
                            break;
                        }

                        default: {
                            a_2.e(this.getClass().getSimpleName()).i("checkLocationSettings, other problem");
                            failCallback.onFail();
                        }
                    }
                }
            }
        });
    }

    public void checkLocationSettings(PermissionActivity activity, SuccessCallback2 successCallback, FailCallback failCallback, ResolutionCallback resolutionCallback) {
        a_2.e(this.getClass().getSimpleName()).i("checkLocationSettings");
        this.successCallback = successCallback;
        this.failCallback = failCallback;
        this.resolutionCallback = resolutionCallback;

        // Order matters: the request must exist before requestLocationSettings reads it.
        createLocationRequest();
        requestLocationSettings(activity);
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Interval 1000 ms, fastest 100 ms, high-accuracy priority: the settings check asks for
        // what this request would need.
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(100);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
}
