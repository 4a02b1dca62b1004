/*
 * Gives the three lifecycle callbacks empty bodies, so subclasses only need to implement onResult.
 */
package app.media;

import android.os.AsyncTask;

public abstract class FrameListener implements AccessoryFrameTask.FrameListener {

    @Override
    public void onStarted(AsyncTask task) {
    }

    @Override
    public void onFinished(AsyncTask task) {
    }

    @Override
    public void onCancelled(AsyncTask task) {
    }
}
