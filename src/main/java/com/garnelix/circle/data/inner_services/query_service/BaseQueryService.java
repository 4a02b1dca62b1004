/*
 * Base for bound services that answer EventRequest objects with EventPayload results. Clients
 * bind, register ResultListeners and call dispatch through the LocalBinder. Subclasses implement
 * handleRequest and call deliverResult, usually from asynchronous callbacks, and deliverResult
 * broadcasts each payload to every registered listener. onDestroy drops all listeners and cancels
 * the tracked requests.
 */
package com.garnelix.circle.data.inner_services.query_service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.garnelix.circle.data.network.CancelableRequest;

import app.event.EventPayload;
import app.event.EventRequest;

import java.util.ArrayList;
import java.util.List;

import app.logging.LoggingService;

public abstract class BaseQueryService extends LoggingService{

    public class LocalBinder extends Binder {

        public void dispatch(EventRequest type) {
            // The boolean returned by handleRequest is discarded here.
            handleRequest(type);
        }

        public void addResultListener(ResultListener listener) {
            resultListeners.add(listener);
        }

        public void removeResultListener(ResultListener listener) {
            resultListeners.remove(listener);
        }

    }

    public interface ResultListener{
        void onResult(EventPayload payload);
    }

    private List<ResultListener> resultListeners = new ArrayList<>();
    private List<CancelableRequest> cancelableRequests = new ArrayList<>();
    /**
     * Delivery loops over this copy, so a listener may add or remove listeners inside onResult
     * without a ConcurrentModificationException.
     */
    private List<ResultListener> copyListeners() {
        return new ArrayList<>(resultListeners);
    }

    protected abstract boolean handleRequest(EventRequest request);
    protected final void deliverResult(EventPayload result){

        // A payload without a signature is dropped with a warning and reaches no listener.
        if (result.getSignature() == null) {
            logger.Logger.tag(getClass().getSimpleName()).warn("deliveryResult was called but signature of result is null!");
            return;
        }

        for (ResultListener listener : copyListeners()) {
            listener.onResult(result);
        }
    }

    protected final LocalBinder binder = new LocalBinder();
    @Override
    public IBinder onBind(Intent intent) {
        logOnBind(intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        resultListeners.clear();
        for (CancelableRequest request : cancelableRequests) {
            request.cancel();
        }
        cancelableRequests.clear();
        super.onDestroy();
    }
}
