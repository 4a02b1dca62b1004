/*
 * Default logging hooks for service lifecycle callbacks, one per callback. Each writes an info
 * message naming only the callback, under a tag taken from the implementing class's simple name.
 * Intents, flags, start ids and trim levels are accepted but never logged. Implementers get the
 * hooks without writing code and may override any one of them.
 */
package app.logging;

import android.content.Intent;
import android.content.res.Configuration;

import logging.Logger2;

public interface ServiceLifecycleLogger {
    default void logOnBind(Intent intent) {
        // getClass() resolves at runtime, so the tag is the concrete subclass's name rather than
        // the interface's.
        Logger2.tag(getClass().getSimpleName()).i("onBind");
    }

    default void logOnConfigurationChanged(Configuration newConfig) {
        Logger2.tag(getClass().getSimpleName()).i("onConfigurationChanged");
    }

    default void logOnCreate() {
        Logger2.tag(getClass().getSimpleName()).i("onCreate");
    }

    default void logOnDestroy() {
        Logger2.tag(getClass().getSimpleName()).i("onDestroy");
    }

    default void logOnLowMemory() {
        Logger2.tag(getClass().getSimpleName()).i("onLowMemory");
    }

    default void logOnRebind(Intent intent) {
        Logger2.tag(getClass().getSimpleName()).i("onRebind");
    }

    default void logOnStartCommand(Intent intent, int flags, int startId) {
        Logger2.tag(getClass().getSimpleName()).i("onStartCommand");
    }

    /**
     * Different trim levels produce identical messages.
     */
    default void logOnTrimMemory(int level) {
        Logger2.tag(getClass().getSimpleName()).i("onTrimMemory");
    }

    default void logOnUnbind(Intent intent) {
        Logger2.tag(getClass().getSimpleName()).i("onUnbind");
    }
}
