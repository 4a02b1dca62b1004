/*
 * Downloads an image from a URL, decodes it into a mutable RGB_565 bitmap and produces one cropped
 * bitmap for each requested CropShape. loadSnapshots drives the flow. loadSnapshot opens the
 * stream and retries once after a pause. If decoding returns null, reloadSnapshot downloads the
 * image again into a file and decoding is retried from that file. cropAll then gets each shape's
 * area from AreaResolver using the first connection's headers.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.HttpHelper;
import com.garnelix.circle.data.network.accounting.AccountManager;

import app.notifications.AreaResolver;
import app.util.FileUtils;
import app.util.KeyStoreCipher;
import c0.d_2;
import ke.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SnapshotLoader {
    private static final String TAG = "d";

    private Context context;
    private AccountManager accountManager;
    private ApplicationPreferences preferences;
    private KeyStoreCipher tokenService;
    private AreaResolver cacheStore;
    private SnapshotFileStore fileStore;

    public SnapshotLoader(Context context,
                          AccountManager accountManager,
                          ApplicationPreferences preferences,
                          KeyStoreCipher tokenService,
                          AreaResolver cacheStore,
                          SnapshotFileStore fileStore) {

        this.context = context;
        this.accountManager = accountManager;
        this.preferences = preferences;
        this.tokenService = tokenService;
        this.cacheStore = cacheStore;
        this.fileStore = fileStore;
    }

    /**
     * RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, so a 1920x1080 image
     * needs about 4.1 MB rather than 8.3 MB. BitmapFactory returns null when the stream does not
     * decode.
     */
    private Bitmap decodeStream(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // To implement crop method it is necessary to have mutable Bitmap
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    /**
     * Works on a copy so the source bitmap stays intact for the next shape in cropAll. If
     * cacheStore.isInside returns false, it returns the uncropped copy. If the copy is null or an
     * exception is caught before the crop is made, it returns null. Otherwise it returns the new
     * cropped bitmap and recycles the copy.
     */
    private Bitmap cropBitmap(Bitmap bitmap, CropShape shape, URLConnection connection) {
        Bitmap croppedBitmap = null;
        try {
            Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
            if (mutableBitmap == null) {
                a_2.e(getClass().getSimpleName()).c("getCroppedBitmap, can not get copy from %s %s ", bitmap.getWidth(), bitmap.getHeight());
                return null;
            }
            a_2.e(getClass().getSimpleName()).i("getCroppedBitmap %s %s %s ", shape, mutableBitmap.getWidth(), mutableBitmap.getHeight());
            Rect area;
            area = cacheStore.getAreaFromHeaders(shape, connection, mutableBitmap.getWidth(), mutableBitmap.getHeight());
            a_2.e(getClass().getSimpleName()).i("Cropped area " + area);

            if (!cacheStore.isInside(mutableBitmap, area)) {
                return mutableBitmap;
            } else {
                croppedBitmap = Bitmap.createBitmap(mutableBitmap, area.left, area.top, area.width(), area.height());
            }

            mutableBitmap.recycle();
        } catch (Exception e) {
            a_2.e(getClass().getSimpleName()).c("Can not crop notification snapshot %s", shape);
            a_2.e(getClass().getSimpleName()).d(e);
        }

        return croppedBitmap;
    }

    /**
     * Crops the same source once per shape, in the order given, and keeps only non-null results. A
     * shape that fails is missing from the map, a repeated shape overwrites its earlier entry, and
     * no shapes gives an empty map.
     */
    private Map<CropShape, Bitmap> cropAll(Bitmap bitmap, URLConnection bitmapConnection, CropShape... shapes) {
        Map<CropShape, Bitmap> map = new HashMap<CropShape, Bitmap>();
        for (CropShape shape : shapes) {
            Bitmap croppedBitmap = cropBitmap(bitmap, shape, bitmapConnection);
            if (croppedBitmap != null) {
                map.put(shape, croppedBitmap);
            }
        }

        return map;
    }

    private HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setRequestProperty(HttpHelper.getUserAgentHeaderName(), HttpHelper.getUserAgentHeaderValue());
        connection.setRequestProperty(HttpHelper.getAuthenticationHeaderName(), HttpHelper.getAuthenticationHeaderValue());

        return connection;
    }

    /**
     * Reloads notification snapshot from url and saves it into specific file
     *
     * @return stream together with corrupted file object
     */
    private d_2<InputStream, File> reloadSnapshot(URL url) {
        // Called only after the first decode returned null. The whole body is copied to a file
        // named with Calendar's current milliseconds, and the network stream is closed. The file
        // is then reopened, so the caller's stream no longer depends on the connection, which the
        // finally block always disconnects. An IOException or NullPointerException yields null.
        a_2.e(TAG).c("Notification snapshot decoding failed");
        HttpURLConnection relodedConnection = null;
        try {
            relodedConnection = createConnection(url);
            InputStream reloadedInputStream = relodedConnection.getInputStream();
            File errorFile = FileUtils.saveStreamToFile(context, reloadedInputStream, "corrupted_snapshot_" + Calendar.getInstance().getTimeInMillis());
            FileUtils.closeQuietly(reloadedInputStream);
            InputStream inputStream = new FileInputStream(errorFile);
            return new d_2<>(inputStream, errorFile);
        } catch (IOException | NullPointerException e) {
            a_2.e(TAG).c("Notification snapshot reloading failed");
            a_2.e(TAG).d(e);
        } finally {
            if (relodedConnection != null) {
                relodedConnection.disconnect();
            }
        }

        return null;
    }

    /**
     * If the first attempt throws, the response code is read. On 401 or 403 the account token is
     * refreshed synchronously; any other failure goes straight to a 5000 ms sleep on the calling
     * thread, followed by one attempt on a new connection. If reading the code, the retry or the
     * sleep fails, the method returns null.
     */
    private d_2<InputStream, URLConnection> loadSnapshot(URL url) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = createConnection(url);
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            try {
                if (connection != null) {
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        a_2.e(TAG).c("Snapshot load response code = %s", responseCode);
                        accountManager.refreshAccountTokenSync(preferences);
                    }
                }

                Thread.sleep(5000);
                connection = createConnection(url);
                inputStream = connection.getInputStream();
            } catch (IOException | InterruptedException ie) {
                a_2.e(TAG).c("Notification snapshot loading failed");
                a_2.e(TAG).d(ie);
                return null;
            }
        }

        return new d_2<>(inputStream, connection);
    }

    /**
     * Returns an empty map for a malformed URL, a failed load or an OutOfMemoryError during
     * decoding. For example, a corrupt first download decodes to null, the image is fetched again
     * into a file and decoded from there. Success deletes the file and crops; a second null hands
     * the file to discardFile and returns an empty map.
     */
    public Map<CropShape, Bitmap> loadSnapshots(String urlString, CropShape... shapes) {
        Map<CropShape, Bitmap> map = new HashMap<CropShape, Bitmap>();
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return map;
        }

        d_2<InputStream, URLConnection> progressPair = loadSnapshot(url);
        if (progressPair == null || progressPair.a == null) {
            return map;
        }

        Bitmap bitmap;
        // The first connection is used for cropping even on the reload path, because cropAll reads
        // the crop areas from its headers.
        URLConnection bitmapConnection = progressPair.b;
        try {
            try {
                bitmap = decodeStream(progressPair.a);
            } catch (OutOfMemoryError error) {
                a_2.e(TAG).d(error);
                return map;
            }
            if (bitmap != null) {
                return cropAll(bitmap, bitmapConnection, shapes);
            }

            d_2<InputStream, File> progressFilePair = reloadSnapshot(url);
            if (progressFilePair == null) {
                return map;
            }

            try {
                bitmap = decodeStream(progressFilePair.a);
            } catch (OutOfMemoryError error) {
                a_2.e(TAG).d(error);
                return map;
            } finally {
                FileUtils.closeQuietly(progressFilePair.a);
            }
            if (bitmap != null) {
                progressFilePair.b.delete();
                return cropAll(bitmap, bitmapConnection, shapes);
            }

            a_2.e(TAG).c("Notification snapshot retry decoding failed");
            discardFile(progressFilePair.b);

            return map;
        } finally {
            FileUtils.closeQuietly(progressPair.a);
            if (bitmapConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) bitmapConnection).disconnect();
            }
        }
    }

    private void discardFile(File file) {
        fileStore.store(file);
    }

    public enum CropShape {
        Square,
        Rect
    }
}
