/*
 * Builds the first onboarding fragment for a setup status: a TurnOnDeviceFragment, wrapped in a
 * MountInstructionsFragment for window and plug mounts. Both get the same progress step and
 * listeners.
 */
package app.setup;

import com.garnelix.circle.data.network.accessory.SetupService.CircleType;
import com.garnelix.circle.data.network.accessory.SetupService.SetupService;
import com.garnelix.circle.presentation.widget.OnBoardingProgress;

public class SetupFragmentFactory {
    public SetupFragmentFactory() {
    }

    public OnBoardingStepFragment createStep(SetupService.SetupStatus status, OnBoardingStepFragment.StepChangeListener stepListener, ResultListener progressResultListener) {
        SetupService.StepType type = status.step;
        CircleType circleType = status.circleType;
        // QR support is on for every circle type except OLDER_GENERATION.
        boolean supportsQr = circleType != CircleType.OLDER_GENERATION;

        // The progress bar shows CHOOSE_YOUR_CIRCLE unless the step is CAMERA_INSTRUCTIONS.
        OnBoardingProgress.Step progressStep = OnBoardingProgress.Step.CHOOSE_YOUR_CIRCLE;
        if (type == SetupService.StepType.CAMERA_INSTRUCTIONS) {
            progressStep = OnBoardingProgress.Step.CAMERA_INSTRUCTIONS;
        }
        OnBoardingStepFragment fragment = TurnOnDeviceFragment.newInstanceWithListeners(supportsQr, circleType, progressStep, stepListener, progressResultListener);

        // see if we need additional steps
        CircleType turnOnType = status.circleType;
        if (turnOnType == CircleType.WINDOW_MOUNT || turnOnType == CircleType.PLUG_MOUNT) {
            // The turn-on fragment is handed to the mount instructions fragment, so for
            // WINDOW_MOUNT or PLUG_MOUNT the caller gets the mount fragment back in its place.
            fragment = MountInstructionsFragment.create(turnOnType, progressStep, fragment, stepListener, progressResultListener);
        }
        return fragment;
    }
}
