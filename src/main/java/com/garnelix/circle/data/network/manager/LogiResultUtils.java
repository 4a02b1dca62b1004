package com.garnelix.circle.data.network.manager;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;

import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

/**
 * Creating safe callbacks to avoid memory leaks when callbacks does not use lifecycle objects
 */

public class LogiResultUtils {

    /**
     * Use the "value" object to getLogiResultSafeCb objects, callbacks in this mode won't trigger on Fragment destruction time
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final SuccessCallback<T> callback, LogiErrorCallback errorCallback, final Fragment value) {
        return getLogiResultSafeCb(new LogiResultWithDelegates<T>(errorCallback, callback), value);
    }

    /**
     * Use the "value" object to getLogiResultSafeCb objects, callbacks in this mode won't trigger on Fragment destruction time
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final LogiResultCallback<T> callbacks, final Fragment value) {
        // The overload is picked by the static type of value. A Fragment-typed argument gets the
        // isAdded check, but the same fragment passed as Object gets only the weak-reference
        // check.
        return new LogiResultDecoratorWeakFragment<>(value, callbacks);
    }



    /**
     * Use the "value" object to getLogiResultSafeCb objects, callbacks in this mode won't trigger on Activity destruction time
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final SuccessCallback<T> callback, LogiErrorCallback errorCallback, final Activity value) {
        return getLogiResultSafeCb(new LogiResultWithDelegates<T>(errorCallback, callback), value);
    }

    /**
     * Use the "value" object to getLogiResultSafeCb objects, callbacks in this mode won't trigger on Activity destruction time
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final LogiResultCallback<T> callbacks, final Activity value) {
        // A finishing activity is treated the same as a collected one.
        return new LogiResultDecoratorWeakActivity<>(value, callbacks);
    }

    /**
     * Use the "value" object to getLogiResultSafeCb objects, callbacks in this mode won't trigger once the Service is garbage collected
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final SuccessCallback<T> callback, LogiErrorCallback errorCallback, final Service value) {
        return getLogiResultSafeCb(new LogiResultWithDelegates<T>(errorCallback, callback), value);
    }

    /**
     * Use the "value" object to getLogiResultSafeCb objects, callbacks in this mode won't trigger once the Service is garbage collected
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final LogiResultCallback<T> callbacks, final Service value) {
        // Builds the same wrapper as the Object overload. For a Service, only garbage collection
        // stops callbacks; there is no lifecycle check.
        return new LogiResultDecoratorWeakReference<>(value, callbacks);
    }

    /**
     * Use the "value" object to getLogiResultSafeCb objects, callbacks in this mode won't trigger once the Service is garbage collected
     *
     * @param condition to extract the callback of callbacks object
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final LogiResultCallback<T> callbacks, final LogiResultDecoratorCondition.AllowCondition condition, final Service value) {
        // The weak reference is the outer layer, so the condition is only asked while the service
        // is still reachable.
        return getLogiResultSafeCb(new LogiResultDecoratorCondition<>(condition, callbacks), value);
    }

    /**
     * Use the "value" object to getLogiResultSafeCb objects, callbacks in this mode won't trigger once the Object is garbage collected
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final LogiResultCallback<T> callbacks, final Object value) {
        return new LogiResultDecoratorWeakReference<>(value, callbacks);
    }

    /**
     * Use the "value" object to getLogiResultSafeCb objects, callbacks in this mode won't trigger once the Object is garbage collected
     *
     * @param condition to extract the callback of callbacks object
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final LogiResultCallback<T> callbacks, final LogiResultDecoratorCondition.AllowCondition condition, final Object value) {
        // Same layering: the reference is checked first, then the condition, then the callbacks.
        return getLogiResultSafeCb(new LogiResultDecoratorCondition<>(condition, callbacks), value);
    }


    /**
     * Use the value object and the condition to decide if the callbacks can be called.
     */
    public static <T> LogiResultCallback<T> getLogiResultSafeCb(final SuccessCallback<T> callback, LogiErrorCallback errorCallback, final LogiResultDecoratorCondition.AllowCondition condition, final Object value) {
        // LogiResultWithDelegates takes the error callback first, which is the reverse of this
        // method's parameter order.
        return getLogiResultSafeCb(new LogiResultDecoratorCondition<>(condition, new LogiResultWithDelegates<T>(errorCallback, callback)), value);
    }
}
