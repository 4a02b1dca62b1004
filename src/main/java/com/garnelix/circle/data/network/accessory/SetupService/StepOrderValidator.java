/*
 * Decides whether a step may follow the previous one. The first step must be the start of
 * BLE_CHECK or BLE_SERVICE_RESTART_ERASE_CAMERA, another start right after BLE_CONNECTION starts
 * is rejected, and every other pair is allowed.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

public class StepOrderValidator {
    boolean isPossible(SetupStep prevStep, SetupStep currentStep) {
        if (prevStep == null) {
            if (currentStep == null) {
                return false;
            } else {
                return ((currentStep.type == SetupService.StepType.BLE_CHECK ||
                        currentStep.type == SetupService.StepType.BLE_SERVICE_RESTART_ERASE_CAMERA) &&
                        currentStep.status == SetupService.StepStatus.START_STATE);
            }
        }
        // For example, a START_STATE of any type directly after BLE_CONNECTION's START_STATE
        // returns false.
        if (prevStep.status == SetupService.StepStatus.START_STATE && prevStep.type == SetupService.StepType.BLE_CONNECTION) {
            return (currentStep.status != SetupService.StepStatus.START_STATE);
        }
        return true;
    }

}
