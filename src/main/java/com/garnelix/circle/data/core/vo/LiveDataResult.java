/*
 * Mutable result wrapper holding a Status, an optional value and an optional error. The with* and
 * *Status methods change this object and return it, so calls chain, for example
 * successStatus().withValue(list). Status and completeness are separate: isComplete looks only at
 * whether a value or an error is set. So a LOADING result that still holds an earlier value counts
 * as complete.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.data.network.LogiError;

public class LiveDataResult<T> implements HasStatus {

    private Status status;
    private T value;
    /**
     * Protected so subclasses can read and assign it directly in constructors, equals and
     * hashCode.
     */
    protected LogiError error;

    /**
     * Starts in NONE with no value and no error.
     */
    public LiveDataResult() {
        status = Status.NONE;
    }

    public LiveDataResult(Status status) {
        this.status = Status.NONE;
        this.status = status;
    }

    public LiveDataResult(Status status, T value) {
        this.status = Status.NONE;
        this.status = status;
        this.value = value;
    }

    public LiveDataResult(LogiError error, Status status) {
        this.status = Status.NONE;
        this.error = error;
        this.status = status;
    }

    public LiveDataResult(Status status, LogiError error, T value) {
        this.status = Status.NONE;
        this.error = error;
        this.status = status;
        this.value = value;
    }

    public final LogiError getError() {
        return error;
    }

    public final LiveDataResult<T> withError(LogiError E) {
        this.error = E;
        return this;
    }

    public final LiveDataResult<T> withValue(T value) {
        set(value);
        return this;
    }

    public final LiveDataResult<T> failStatus() {
        this.status = Status.FAIL;
        return this;
    }

    public final LiveDataResult<T> successStatus() {
        this.status = Status.SUCCESS;
        return this;
    }

    public final LiveDataResult<T> loadingStatus() {
        this.status = Status.LOADING;
        return this;
    }

    public final void resetStatus() {
        this.status = Status.NONE;
    }

    public final boolean isSuccess() {
        return this.status == Status.SUCCESS;
    }

    public final boolean isLoading() {
        return this.status == Status.LOADING;
    }

    public final boolean isNone() {
        return this.status == Status.NONE;
    }

    public final boolean isFail() {
        return this.status == Status.FAIL;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    /**
     * LocationAutomationResult and RegisteredDevicesResult override this with their own rules.
     */
    public boolean isComplete() {
        return value != null || error != null;
    }

    public final T get() {
        return value;
    }

    public final void set(T data) {
        this.value = data;
    }
}
