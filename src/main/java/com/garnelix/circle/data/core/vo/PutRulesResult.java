/*
 * Outcome of saving rules, tagged with the rule type it concerns; both constructors are private,
 * so instances come from the static factories.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.data.network.LogiError;

public class PutRulesResult extends LiveDataResult {

    /**
     * Only errorInstance sets it; loading and success instances leave it null unless a caller
     * assigns the public field.
     */
    public RulesType type;

    public static PutRulesResult loadingInstance() {
        PutRulesResult result = newInstance();
        result.loadingStatus();
        return result;
    }

    public static PutRulesResult successInstance() {
        PutRulesResult result = newInstance();
        result.successStatus();
        return result;
    }

    public static PutRulesResult newInstance() {
        return new PutRulesResult();
    }

    private PutRulesResult() {
        error = null;
        this.resetStatus();
    }

    /**
     * A null error gives status NONE rather than FAIL, so errorInstance(null, type) does not count
     * as a failure.
     */
    private PutRulesResult(LogiError error, RulesType type) {
        this.error = error;
        this.type = type;
        if (error != null) {
            failStatus();
        } else {
            resetStatus();
        }
    }

    public LogiError error() {
        return error;
    }

    public static PutRulesResult errorInstance(LogiError circleError, RulesType type) {
        return new PutRulesResult(circleError, type);
    }

    @Override
    public String toString() {
        return "PutRulesResult{" +
                "error=" + error +
                '}';
    }

    public enum RulesType {
        NOTIFICATIONS, CAMERA_ON_OF, RECORDING_ON_OFF
    }
}
