/*
 * Shows one setup screen chosen by an enum passed in the launch intent. createIntent stores the
 * OnBoardingErrorType as a serializable extra under TYPE_EXTRA. onCreate reads it back and maps it
 * through createScreen to a new BaseSetupFragment. It then places that fragment into the
 * activity_fragment layout, tagged with the fragment's simple class name. The intent must come
 * from createIntent or carry the same extra, because createScreen switches on the value that
 * onCreate reads.
 */
package com.garnelix.circle.presentation.activity.showcase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.activity.PermissionActivity;

import app.setup.BaseSetupFragment;
import app.setup.BleFailureErrorFragment;
import app.setup.BleNotSupportedErrorFragment;
import app.setup.CameraResetErrorFragment;
import app.setup.ChooseCircleFragment;
import app.setup.NoCameraErrorFragment;
import app.setup.NoInternetOnCameraFragment;
import app.setup.NoWifiErrorFragment;
import app.setup.ScanFailedErrorFragment;
import app.setup.ServiceFailureFragment;
import app.setup.WifiFailedFragment;

import app.util.FragmentUtils;

public class OnBoardingErrorShowcaseActivity extends PermissionActivity
{
    /**
     * One constant per setup screen the showcase can open; createScreen has a case for each, so a
     * new constant needs a matching case or it falls through to the default BLE failure screen.
     */
    public enum OnBoardingErrorType
    {
        SETUP_ERROR_BLE_FAILURE,
        SETUP_ERROR_BLE_NOT_SUPPORTED,
        SETUP_ERROR_BLE_START_SCAN_FAILED,
        SETUP_ERROR_CAMERA_RESET,
        SETUP_ERROR_NO_CAMERA,
        SETUP_ERROR_NO_INTERNET_ON_CAMERA,
        SETUP_ERROR_NO_WI_FI,
        SETUP_ERROR_SERVICE_FAILURE,
        SETUP_ERROR_WI_FI_FAILED,
        SETUP_CHOOSE_CIRCLE
    }

    /**
     * Extra key shared by createIntent and onCreate; both sides must use it for the type to
     * round-trip through the intent.
     */
    public static String TYPE_EXTRA = "type";

    public static Intent createIntent(Context context, OnBoardingErrorType errorType)
    {
        Intent intent = new Intent(context, OnBoardingErrorShowcaseActivity.class);
        intent.putExtra(TYPE_EXTRA, errorType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        // The enum travels as a Serializable, so it comes back through getSerializableExtra and
        // has to be cast to its type.
        OnBoardingErrorType type = (OnBoardingErrorType) getIntent().getSerializableExtra(TYPE_EXTRA);

        BaseSetupFragment fragment = createScreen(type);
        FragmentUtils.replaceFragment(this, fragment, fragment.getClass().getSimpleName());
    }

    /**
     * Builds a fresh fragment for each request; ChooseCircleFragment is the only one created
     * through its factory method rather than a constructor.
     */
    BaseSetupFragment createScreen(OnBoardingErrorType errorType)
    {
        BaseSetupFragment fragment;
        switch (errorType)
        {
            case SETUP_ERROR_BLE_FAILURE:
                fragment = new BleFailureErrorFragment();
                break;
            case SETUP_ERROR_BLE_NOT_SUPPORTED:
                fragment = new BleNotSupportedErrorFragment();
                break;
            case SETUP_ERROR_BLE_START_SCAN_FAILED:
                fragment = new ScanFailedErrorFragment();
                break;
            case SETUP_ERROR_CAMERA_RESET:
                fragment = new CameraResetErrorFragment();
                break;
            case SETUP_ERROR_NO_CAMERA:
                fragment = new NoCameraErrorFragment();
                break;
            case SETUP_ERROR_NO_INTERNET_ON_CAMERA:
                fragment = new NoInternetOnCameraFragment();
                break;
            case SETUP_ERROR_NO_WI_FI:
                fragment = new NoWifiErrorFragment();
                break;
            case SETUP_ERROR_SERVICE_FAILURE:
                fragment = new ServiceFailureFragment();
                break;
            case SETUP_ERROR_WI_FI_FAILED:
                fragment = new WifiFailedFragment();
                break;
            case SETUP_CHOOSE_CIRCLE:
                fragment = ChooseCircleFragment.newInstance();
                break;
            // Reached only by a constant without its own case; it also keeps fragment definitely
            // assigned so the return compiles.
            default:
                fragment = new BleFailureErrorFragment();
                break;
        }
        return fragment;
    }
}
