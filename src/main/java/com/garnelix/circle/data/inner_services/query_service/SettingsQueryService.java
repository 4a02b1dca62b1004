/*
 * Handles account settings requests: starting a password change, starting a lock change dialog,
 * and reading the service version. Password and lock changes go through a SignOutController placed
 * in the component field by injection, and success is reported as ON_PASSWORD_CHANGE_SET_SUCCESS
 * or ON_LOCK_CHANGE_SET_SUCCESS. Errors from those changes deliver no payload. handleRequest
 * returns true for each handled type and false otherwise, which lets a subclass check whether this
 * class took the request.
 */
package com.garnelix.circle.data.inner_services.query_service;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.info.InfoManager;
import com.garnelix.circle.data.network.manager.LogiResultDecoratorCondition;
import com.garnelix.circle.data.network.manager.LogiResultDecoratorWeakReference;
import com.garnelix.circle.data.network.manager.LogiResultWithDelegates;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import app.core.PresenterHost;

import app.di.ActivityListener;

import app.event.EventPayload;
import app.event.EventRequest;
import app.event.EventType;

import tracking.ActivityTracker;

import app.accessory.ui.SignOutController;

public class SettingsQueryService extends PresenterHost<SignOutController> implements ActivityListener {

    /**
     * Written by SettingsQueryServiceMembersInjector and null until then; the two change cases
     * call it directly, and createResultCallback passes results on only while it is non-null.
     */
    SignOutController component;

    @Override
    protected boolean handleRequest(EventRequest request) {
        // Captured once so that the lambdas and the anonymous callback all carry the id of this
        // request.
        final String requestId = request.getId();
        switch (request.getType()) {
            case ON_PASSWORD_CHANGE_START: {
                // request.getContext() and request.getCallback() are passed through to the handler
                // unchanged.
                component.createLockChangeHandler().changePassword(
                        request.getContext(), getAccountManager(),
                        createResultCallback(SettingsQueryService::ignoreError, v -> onPasswordChangeSuccess(requestId, v)),
                        request.getCallback());
            }
            break;
            case ON_LOCK_CHANGE_START: {
                component.createChangeRequest().
                        showLockChangeDialog(request.getContext(), getAccountManager(),
                                createResultCallback(SettingsQueryService::ignoreLockError, v -> onLockChangeSuccess(requestId, v)),
                                request.getCallback());
            }
            break;
            case GET_SERVICE_VERSION: {
                // The success payload uses GET_SERVICE_VERSION itself as its type, with the
                // version under SERVICE_VERSION; an error delivers nothing.
                getInfoManager().getServiceVersion(new LogiResultCallback<String>() {
                    @Override
                    public void onSuccess(String version) {
                        deliverResult(EventPayload.builder()
                                .setId(requestId)
                                .setType(EventType.GET_SERVICE_VERSION)
                                .put(EventPayload.PayloadKey.SERVICE_VERSION, version)
                                .build());
                    }

                    @Override
                    public boolean onError(LogiError error) {
                        return false;
                    }
                });
            }
            break;
            default:
                return false;
        }
        // Reached only for the three handled types, because the default case has already returned
        // false.
        return true;
    }

    /**
     * Both error handlers return false and deliver no payload, so listeners never hear of a failed
     * password or lock change.
     */
    private static boolean ignoreError(LogiError e) {
        return false;
    }

    private static boolean ignoreLockError(LogiError e) {
        return false;
    }

    private void onPasswordChangeSuccess(String requestId, Void v) {
        deliverResult(EventPayload.builder()
                .setId(requestId)
                .setType(EventType.ON_PASSWORD_CHANGE_SET_SUCCESS)
                .build());
    }

    private void onLockChangeSuccess(String requestId, Void v) {
        deliverResult(EventPayload.builder()
                .setId(requestId)
                .setType(EventType.ON_LOCK_CHANGE_SET_SUCCESS)
                .build());
    }

    @Override
    public void onCreate() {
        // Registers with ActivityTracker before the parent's onCreate runs.
        ActivityTracker.register(this);
        super.onCreate();
    }

    private boolean isComponentReady() {
        return component != null;
    }

    @Override
    public SignOutController createPresenter() {
        // Hands the injected component to PresenterHost; this is null if injection has not
        // happened yet.
        return component;
    }

    protected AccountManager getAccountManager() {
        return CircleClientApplication.getInstance().getAccountManager();
    }

    protected InfoManager getInfoManager() {
        return CircleClientApplication.getInstance().getInfoManager();
    }

    // Results are only passed on while the service is alive and its component is set.
    protected <M> LogiResultCallback<M> createResultCallback(LogiErrorCallback errorCallback, SuccessCallback<M> successCallback) {
         return new LogiResultDecoratorWeakReference<>(this, new LogiResultDecoratorCondition<>(this::isComponentReady, new LogiResultWithDelegates<>(errorCallback, successCallback)));
    }
}
