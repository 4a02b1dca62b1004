/*
 * Access to a replaceable listener holder plus a way to unregister it.
 */
package app.location.fused;

import com.google.android.gms.common.api.internal.ListenerHolder;

public interface ListenerRegistry {
    void setHolder(ListenerHolder holder);

    ListenerHolder getHolder();

    void unregister();
}
