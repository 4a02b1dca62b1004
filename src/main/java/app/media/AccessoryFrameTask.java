/*
 * Loads a named accessory frame bitmap on the AsyncTask background thread through a FrameLoader
 * and reports it to a FrameListener. onPostExecute first lets the base class send onFinished, then
 * delivers the bitmap with its frame name, unless there is no listener or the task was cancelled.
 * A null bitmap from the loader reaches onResult unchanged.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;

import accessory.frame.FrameLoader;

public class AccessoryFrameTask extends ListenerAsyncTask<Void, Void, Bitmap, AccessoryFrameTask.FrameListener> {

    protected Context context;
    protected String frameName;
    protected FrameLoader frameSource;

    public AccessoryFrameTask (Context context, String frameName, FrameLoader frameSource, FrameListener listener){
        super(listener);
        this.context = context;
        this.frameName = frameName;
        this.frameSource = frameSource;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (getListener() !=null && !isCancelled()) {
            getListener().onResult(bitmap, frameName);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return frameSource.loadAccessoryFrame(context, frameName);
    }

    public interface FrameListener extends ListenerAsyncTask.Listener {
        void onResult(Bitmap bitmap, String frameName);
    }
}
