/*
 * Base for clients that send EventRequests to a bound Android service and route each result back
 * to the listener that asked for it. execute gives a request with no id a key, keeps its listener
 * by weak reference under that key, and binds the service for the first key. Requests wait in
 * pendingQueries until the binding is up. onResult hands each result to its listener once and
 * drops the key; the service is unbound when no keyed listener and no default listener is left. A
 * separate listener list receives every payload passed to broadcast.
 */
package app.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garnelix.circle.data.inner_services.query_service.BaseQueryService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.Logger2;

public abstract class QueryClient implements BaseQueryService.ResultListener {
    private final String tag = QueryClient.class.getSimpleName();
    /**
     * Static, so keys stay unique across all clients until the counter wraps.
     */
    private static long queryCounter;
    /**
     * One-shot listeners keyed by query key; when a weakly held listener is gone, its result is
     * discarded.
     */
    private HashMap<String, WeakReference<ResultListener>> listenersByKey = new HashMap<>();
    /**
     * Broadcast listeners, separate from the per-query ones; adding or removing them never binds
     * or unbinds.
     */
    private List<WeakReference<ResultListener>> listeners = new ArrayList<>();
    private List<EventRequest> pendingQueries = new ArrayList<>();
    private BaseQueryService.LocalBinder service;
    private final Context          context;
    private       ResultListener   defaultListener;
    /**
     * True while no bind has been requested since the last disconnect; a binding that completes
     * while this is true is released at once.
     */
    private       boolean          detached = true;

    public QueryClient(Context context) {
        this.context = context;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger2.forTag(QueryClient.this.getClass().getSimpleName()).info("onServiceConnected");
            if (detached) {
                service = null;

                if (context != null) {
                    context.unbindService(serviceConnection);
                }
                return;
            }

            service = (BaseQueryService.LocalBinder)binder;
            service.addResultListener(QueryClient.this);

            // Send the queries that were queued while the service was not bound
            for (int queryIndex = pendingQueries.size() - 1; queryIndex >= 0; queryIndex--) {
                EventRequest query = pendingQueries.get(queryIndex);
                execute(query);
                pendingQueries.remove(query);
            }
            pendingQueries.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.forTag(QueryClient.this.getClass().getSimpleName()).info("onServiceDisconnected");
            // detached stays false here, so registerListener does not bind again; new requests
            // queue until onServiceConnected runs again.
            if (service != null) {
                service.removeResultListener(QueryClient.this);
                service = null;
            }

        }
    };

    public abstract Class getServiceClass();

    /**
     * Hook that runs right after the bind is requested and before onServiceConnected, so service
     * may still be null.
     */
    public void onServiceBound() {

    }

    public void onServiceUnbound() {

    }

    private void startService() {
        detached = false;
        Intent intent = new Intent(getContext(), getServiceClass());
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        onServiceBound();
    }

    /**
     * Returns null rather than an empty list when nothing matches or the argument is null.
     */
    private List<String> getKeysOf(ResultListener clientToRemove) {

        if (clientToRemove == null) {
            return null;
        }

        List<String> result = null;
        for (Map.Entry<String, WeakReference<ResultListener>> entry : listenersByKey.entrySet()) {

            WeakReference<ResultListener> clientReference = entry.getValue();

            if (clientReference != null && clientReference.get() != null && clientReference.get().equals(clientToRemove)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(entry.getKey());
            }

        }
        return result;

    }

    private void incrementQueryCounter() {
        // At Long.MAX_VALUE the counter goes to 0 and then 1, so it never overflows and keys
        // restart from 1.
        if (queryCounter == Long.MAX_VALUE) {
            queryCounter = 0;
        }
        queryCounter++;
    }

    /**
     * Only a detached client binds here, so the first key after a disconnect starts the service
     * and later keys reuse it.
     */
    private void registerListener(String key, ResultListener client) {
        listenersByKey.put(key, new WeakReference<>(client));
        if (!detached) {
            return;
        }

        startService();

    }

    private synchronized void disconnectService() {
        listeners.clear();
        listenersByKey.clear();

        detached = true;
        // Unbinds only if connected; a bind still on its way is released by onServiceConnected
        // because detached is now true.
        if (service != null) {
            service.removeResultListener(QueryClient.this);
            service = null;
            getContext().unbindService(serviceConnection);
        }
        onServiceUnbound();
    }

    private void unregisterListener(String key) {
        listenersByKey.remove(key);
        // Unbinding needs all three conditions: no keyed listener left, no default listener, and a
        // live service.
        if (!listenersByKey.isEmpty() || defaultListener != null || service == null) {
            return;
        }

        disconnectService();
    }

    @Override
    public final void onResult(EventPayload info) {
        // Matched by signature, which is the id that execute set; unknown signatures are ignored.
        String key = info.getSignature();
        WeakReference<ResultListener> clientReference = listenersByKey.get(key);
        if (clientReference == null) {
            return;
        }

        ResultListener client = clientReference.get();

        // The key is dropped before delivery, so a listener hears one result per request, and the
        // last result may unbind the service before the callback runs.
        unregisterListener(key);
        if (client == null) {
            return;
        }

        client.onActionReceived(info);
    }

    public void addListener(ResultListener client) {
        if (client == null) {
            return;
        }
        for (WeakReference<ResultListener> weakRef : this.listeners) {
            if (client.equals(weakRef.get())) {
                return;
            }
        }
        this.listeners.add(new WeakReference<>(client));

    }

    /**
     * While set, this keeps the service bound, because unregisterListener will not unbind; each
     * non-null call requests a bind.
     */
    public void setDefaultListener(ResultListener client) {
        defaultListener = client;
        if (client == null) {
            return;
        }

        startService();
    }

    public final void broadcast(EventPayload info) {
        // Iterates a copy so callbacks can change the list; each listener is checked against the
        // live list again, so one removed by an earlier callback in the same broadcast is skipped.
        List<WeakReference<ResultListener>> clientsCopy = new ArrayList<>(listeners);
        for (WeakReference<ResultListener> listener : clientsCopy) {

            ResultListener currentClient = listener.get();

            if (currentClient == null) {
                continue;
            }

            boolean toReceiveResult = false;

            for (WeakReference<ResultListener> existingListenersWek : listeners) {
                if (currentClient.equals(existingListenersWek.get())) {
                    toReceiveResult = true;
                    break;
                }
            }

            if (!toReceiveResult) {
                continue;
            }

            listener.get().onActionReceived(info);

        }
    }

    public final void execute(EventRequest query) {

        if (query.getType() == null) {
            Logger2.forTag(getClass().getSimpleName()).warn("Query was executed but query.getType() is null. Skip query.");
            return;
        }

        ResultListener resultListener = query.getListener();
        if (resultListener == null) {
            Logger2.forTag(getClass().getSimpleName()).warn("Query was executed but query.getClient() is null. Skip query.");
            return;
        }

        // Only requests without an id get a key and a registered listener; binding starts only
        // from registerListener or setDefaultListener.
        if (query.getId() == null) {
            incrementQueryCounter();
            String queryKey = generateKey(query);
            query.setId(queryKey);
            registerListener(queryKey, resultListener);
        }

        if (service != null) {
            // The service gets the request without its listener; results come back through
            // onResult.
            query.clearListener();
            service.dispatch(query);
        }
        else {
            pendingQueries.add(query);
        }

    }

    public final void removeListener(ResultListener clientToRemove) {
        boolean toBeRemoved = false;
        if (clientToRemove != null) {
            if (clientToRemove.equals(defaultListener)) {
                defaultListener = null;
                toBeRemoved = true;
            }

        }
        List<String> removeKeys = getKeysOf(clientToRemove);
        if (removeKeys != null) {
            for (String key : removeKeys) {
                unregisterListener(key);
            }
        }
        else if (toBeRemoved) {
            // The default listener had no keys, so this runs only to let unregisterListener check
            // whether to unbind.
            unregisterListener(null);
        }
    }

    public void removeFromListeners(ResultListener clientToRemove) {
        Iterator<WeakReference<ResultListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<ResultListener> weakRef = iterator.next();
            if (weakRef.get() == null || weakRef.get().equals(clientToRemove)) {
                iterator.remove();
            }
        }
    }

    private String generateKey(EventRequest query) {
        // The counter followed by the type as text; for example, counter 42 and type GET_MEDIA_MAP
        // give "42GET_MEDIA_MAP" when the type prints as its name.
        return Long.toString(queryCounter) + query.getType();
    }

    public final Context getContext() {
        return context;
    }

    public interface ResultListener {
        void onActionReceived(EventPayload payload);
    }
}
