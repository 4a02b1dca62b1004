/*
 * Connects an authentication request to app-wide events and the process lifecycle. attach stores
 * the context and builds an AuthContainer. It then subscribes to AuthResultEvent, AuthErrorEvent
 * and CustomTabClosedEvent on EventBus, and finally registers itself with ProcessLifecycleOwner.
 * The handlers read the callback fields when an event arrives, so callbacks installed later
 * through the getters still get events from earlier subscriptions. unsubscribe disposes the
 * subscriptions and removes the observer.
 */
package com.garnelix.lids.android.auth

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import auth.AuthError
import auth.AuthResult
import container.AuthContainer
import event.AuthErrorEvent
import event.AuthResultEvent
import event.CustomTabClosedEvent
import event.EventBus

class RequestContext : LifecycleObserver {
    private var errorCallback: ic.a_2? = null
    private var successCallback: ic.c_2<AuthResult>? = null
    private var context: Context? = null
    private var disposables = tb.a_2()
    private lateinit var authContainer: AuthContainer

    private fun subscribeEvents() {
        // Resubscribing first runs unsubscribe, which also removes the lifecycle observer, so
        // attach must call addObserver after this method.
        if (disposables.f() > 0) unsubscribe()
        disposables = tb.a_2()
        disposables.d(
                EventBus.observe(AuthResultEvent::class.java).q({ event ->
                    if (!disposables.i()) {
                        if (event.isSuccess) {
                            // event.data must be an AuthResult when isSuccess is true and an
                            // AuthError otherwise; any other type makes the cast throw inside the
                            // handler.
                            successCallback?.onSuccess(event.data as AuthResult)
                        } else {
                            successCallback?.onError(event.data as AuthError)
                        }
                    }

                }),
                EventBus.observe(AuthErrorEvent::class.java).q({ event ->
                    errorCallback?.let {
                        // The completion callback receives events only when its r() check passes:
                        // a success calls a(), and a failure passes the error, which must be
                        // non-null.
                        if (!disposables.i() && it.r()) {
                            if (event.isSuccess)
                                it.a()
                            else
                                it.onError(event.error!!)
                        }
                    }
                }),
                EventBus.observe(CustomTabClosedEvent::class.java).q({ event ->
                    if (!disposables.i()) {
                        // The closed tab belongs to the completion flow when that flow is pending,
                        // otherwise to the result flow.
                        if (event.isCompletableRequest && errorCallback != null) {
                            errorCallback?.onError(Throwable("Custom tab closed"))
                        } else {
                            successCallback?.onError(Throwable("Custom tab closed"))
                        }

                    }
                }))

    }

    fun unsubscribe() {
        disposables.dispose()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {

        if (LIDSAuthManager.isSessionActive()) {
            // attach sets authContainer before adding the observer, so this lateinit field is
            // initialized whenever the lifecycle calls in.
            authContainer.customTab.close()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        LIDSAuthManager.isSessionActive()
    }

    fun attach(context: Context): RequestContext {
        this.context = context
        this.authContainer = AuthContainer(context)
        subscribeEvents()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        return this
    }


    fun getErrorCallback(): ic.a_2? {
        // Each call replaces the stored callback with the value from ic.a_2.q(), so a callback
        // returned earlier no longer gets events from this context.
        setErrorCallback(ic.a_2.q())
        return errorCallback
    }

    private fun setErrorCallback(errorCallback: ic.a_2?) {
        this.errorCallback = errorCallback
    }

    fun getSuccessCallback(): qb.l_2<AuthResult>? {
        setSuccessCallback(ic.c_2.v())
        return successCallback
    }

    private fun setSuccessCallback(successCallback: ic.c_2<AuthResult>?) {
        this.successCallback = successCallback
    }

    fun getContext(): Context? {
        return context
    }

    /**
     * Throws UninitializedPropertyAccessException if attach has not run, because authContainer is
     * lateinit.
     */
    fun getAuthContainer(): AuthContainer {
        return authContainer
    }


}
