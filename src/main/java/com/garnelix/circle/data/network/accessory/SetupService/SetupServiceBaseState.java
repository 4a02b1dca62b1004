/*
 * Common lifecycle for setup steps. Each step is an Android Handler, so subclasses can post
 * delayed work that stop clears in one call. A subclass supplies execute. start attaches the
 * observer, publishes the start status and then runs execute, and each later statusChanged stores
 * the status and forwards it with the step type. stop clears the queue, resets the status to the
 * initial value and detaches the observer.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import android.os.Handler;

import java.lang.ref.WeakReference;

import logging.Logger2;

public abstract class SetupServiceBaseState<T> extends Handler {
    final String TAG = getClass().getName();

    /**
     * The observer given at construction, held weakly. It is copied into observer on each start,
     * so reports go out only between start and stop.
     */
    private WeakReference<StateStatusObserver> storedObserver;
    private WeakReference<StateStatusObserver> observer;
    private SetupService.StepType stepType;
    private T initStatus;
    private T startStatus;
    protected StateStatusWithPayload<T> stateStatus;

    public SetupServiceBaseState(SetupService.StepType stepType, StateStatusObserver observer, T initStatus, T startStatus) {
        this.storedObserver = new WeakReference<>(observer);
        this.stepType = stepType;
        this.startStatus = startStatus;
        this.initStatus = initStatus;
        stateStatus = new StateStatusWithPayload<>(initStatus);
    }

    public class StateStatusWithPayload<T> {
        public T status;
        public Object payload;

        public StateStatusWithPayload(T status) {
            this.status = status;
        }

        public StateStatusWithPayload<T> setPayload(Object payload) {
            this.payload = payload;
            return this;
        }
    }

    public interface StateStatusObserver {
        void onStatusChanged(SetupService.StepType stepType, Object status);
    }

    protected abstract void execute();

    public void start() {
        Logger2.tag(getClass().getSimpleName()).i("start ");
        this.observer = storedObserver;
        statusChanged(new StateStatusWithPayload<>(startStatus));
        execute();
    }

    /**
     * Stores the status even when nobody is listening, so getStatus stays current. The report is
     * dropped with a warning before start, after stop, or once the observer has been collected.
     */
    protected void statusChanged(StateStatusWithPayload<T> stateStatus) {
        Logger2.tag(getClass().getSimpleName()).i("statusChanged %s", stateStatus);
        this.stateStatus = stateStatus;
        if (observer == null) {
            Logger2.tag(getClass().getSimpleName()).w("Listener is null");
            return;
        }

        StateStatusObserver obs = observer.get();

        if (obs == null) {
            Logger2.tag(getClass().getSimpleName()).w("Listener is null");
            return;
        }
        obs.onStatusChanged(stepType, stateStatus);
    }

    public void stop() {
        Logger2.tag(getClass().getSimpleName()).i("stop ");
        removeCallbacksAndMessages(null);
        // Changes the current status object in place rather than replacing it, so a caller holding
        // it from getStatus sees the reset.
        stateStatus.status = initStatus;
        observer = null;
    }

    public StateStatusWithPayload<T> getStatus() {
        return stateStatus;
    }
}
