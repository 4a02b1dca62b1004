/*
 * Receives instance-ID token refresh callbacks and forwards each one to the injected
 * PushTokenRegistrar, passing this service as the TokenRefreshListener.
 */
package com.garnelix.circle.data.inner_services.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.garnelix.circle.data.core.listeners.TokenRefreshListener;
import com.garnelix.circle.domain.logic.registration.PushTokenRegistrar;

import javax.inject.Inject;

public class CircleInstanceIDListenerService extends InstanceIDListenerService implements TokenRefreshListener {

    /**
     * Field injection; onTokenRefresh uses this without a null check, so it must be filled before
     * a refresh arrives.
     */
    @Inject
    PushTokenRegistrar tokenRegistrar;

    @Override
    public void onCreate() {
        a.a.a_2.a(this);
        super.onCreate();
    }

    @Override
    public void onTokenRefresh() {
        d.a.a_2.a(getClass().getSimpleName()).c("onTokenRefresh");
        tokenRegistrar.refreshToken(this);
    }
}
