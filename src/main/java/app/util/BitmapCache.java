package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import com.garnelix.circle.CircleClientApplication;

import java.io.File;

/**
 * The last frame kept for each camera, read from the thumbs folder as "cameraId.jpg" and kept in
 * memory once read. Loading runs in the background and one load is pending at a time.
 */
public class BitmapCache {

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private static BitmapCache instance;

    /**
     * Sized in kilobytes: an eighth of the memory the process may use.
     */
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    private LoadTask task;

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * The listener is called on the main thread, and only when a frame was found; a newer load or
     * cancelTask drops the call.
     */
    public void loadBitmap(String cameraId, OnBitmapLoadedListener listener) {
        cancelTask();
        Bitmap cached = cameraId != null ? memoryCache.get(cameraId) : null;
        if (cached != null && !cached.isRecycled()) {
            listener.onBitmapLoaded(cached);
            return;
        }
        if (cameraId == null) {
            return;
        }
        task = new LoadTask(cameraId, listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String cameraId;
        private final OnBitmapLoadedListener listener;

        LoadTask(String cameraId, OnBitmapLoadedListener listener) {
            this.cameraId = cameraId;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            File file = new File(CircleClientApplication.getInstance().getThumbsDir(), cameraId + ".jpg");
            if (!file.exists()) {
                return null;
            }
            return BitmapFactory.decodeFile(file.getPath());
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (task == this) {
                task = null;
            }
            if (bitmap == null) {
                return;
            }
            memoryCache.put(cameraId, bitmap);
            listener.onBitmapLoaded(bitmap);
        }
    }
}
