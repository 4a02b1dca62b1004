/*
 * Turns a Handler Message into a step record, after Validator checks the ranges: what selects the
 * step status and arg1 selects the step type.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import android.os.Message;

import logging.Logger2;

public class SetupStep {
    SetupService.StepType type;
    SetupService.StepStatus status;

    private Validator validator = new Validator();

    /**
     * Returns null for an invalid message. Otherwise what indexes StepStatus and arg1 indexes
     * StepType; type is null when arg1 is outside the StepType range.
     */
    public SetupStep with(Message msg) {
        if (!validator.isValid(msg)) {
            return null;
        }
        // Fields are overwritten on this instance, which is also the one returned; an invalid
        // message leaves the previous values untouched.
        status = SetupService.StepStatus.values()[msg.what];
        type = (msg.arg1 >= 0 && msg.arg1 < SetupService.StepType.values().length)
                ? SetupService.StepType.values()[msg.arg1] : null;
        return this;
    }

    static class Validator {
        private static final String TAG = "SetupStepValidator";

        boolean isValid(Message msg) {
            if (msg == null) {
                Logger2.tag(getClass().getSimpleName()).w("Message mustn't be null!");
                return false;
            }
            // Highest valid index, so what must lie in 0 to values().length - 1.
            int stepStatusSize = SetupService.StepStatus.values().length - 1;

            if (msg.what > stepStatusSize || msg.what < 0) {
                Logger2.tag(getClass().getSimpleName()).w("Msg.what is incorrect: " + msg.what);
                return false;
            }

            SetupService.StepStatus receivedStatus = SetupService.StepStatus.values()[msg.what];

            // arg1 is range-checked only for these two statuses. For any other status an
            // out-of-range arg1 passes here, and with then sets type to null.
            if (receivedStatus == SetupService.StepStatus.START_STATE || receivedStatus == SetupService.StepStatus.STATE_CHANGED) {
                int stepTypeSize = SetupService.StepType.values().length - 1;
                if ((msg.arg1 > stepTypeSize) || (msg.arg1 < 0)) {
                    Logger2.tag(getClass().getSimpleName()).w("Msg.arg1 is incorrect: " + msg.arg1);
                    return false;
                }
            }
            return true;
        }
    }
}
