/*
 * Extends AsyncTask so that each lifecycle step is reported to an optional listener: onPreExecute
 * sends onStarted, onPostExecute sends onFinished, and onCancelled sends onCancelled, each after
 * the superclass method runs. A null listener is allowed and simply skips every callback.
 * Subclasses reach the listener through getListener.
 */
package app.media;

import android.os.AsyncTask;

public abstract class ListenerAsyncTask<PARAM, PROGRESS, RESULT, LISTENER extends ListenerAsyncTask.Listener> extends AsyncTask<PARAM, PROGRESS, RESULT> {
    private LISTENER listener;

    public ListenerAsyncTask(LISTENER listener){
        this.listener = listener;
    }

    @Override
    protected void onCancelled(RESULT result) {
        super.onCancelled(result);
        if (getListener() != null){
            getListener().onCancelled(this);
        }
    }

    @Override
    protected void onPostExecute(RESULT result) {
        super.onPostExecute(result);
        if (getListener() != null){
            getListener().onFinished(this);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (getListener() != null){
            getListener().onStarted(this);
        }
    }

    protected LISTENER getListener(){
        return listener;
    }

    protected interface Listener {
        void onStarted(AsyncTask task);
        void onFinished(AsyncTask task);
        void onCancelled(AsyncTask task);
    }
}
