/*
 * Fetches an accessory's current frame over HTTPS. It asks AccessoryManager which node serves the
 * accessory, then requests the image from that node with user-agent and authentication headers. It
 * decodes the response as a mutable RGB_565 bitmap and scales it to the default view size when
 * needed. It saves the bitmap to FrameCache with the response's Last-Modified time before
 * returning it. Lookup, network and decode failures all return null instead of throwing.
 */
package accessory.frame;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.HttpHelper;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.Node;

import logging.Logger2;
import app.util.DateTimeUtils;
import app.util.ViewUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

import org.joda.time.DateTime;

import retrofit.RetrofitError;

public class NetworkFrameLoader extends BaseFrameLoader {

    private AccessoryManager accessoryManager;
    private boolean refreshRequested;

    public NetworkFrameLoader(ApplicationPreferences preferences, boolean refreshRequested) {
        super(preferences);
        this.accessoryManager = new AccessoryManager();
        this.refreshRequested = refreshRequested;
    }

    /**
     * Reads the Last-Modified header of the finished request and parses it as an RFC date. Returns
     * null when the header is absent or parsing throws, so a missing timestamp never fails the
     * load.
     */
    private DateTime parseLastModified(final URLConnection connection, final String accessoryId) {
        try {
            String timestampString = connection.getHeaderField("last-modified");
            Logger2.e(getClass().getSimpleName()).i(accessoryId + ": timestampString = " + timestampString);
            if (timestampString == null) {
                return null;
            }
            DateTime lastModifiedTime = DateTimeUtils.parseRfcDateTime(timestampString);
            Logger2.e(getClass().getSimpleName()).i(accessoryId + ": lastModifiedTime = " + lastModifiedTime);
            return lastModifiedTime;
        } catch (Exception e) {
            Logger2.e(getClass().getSimpleName()).d(e);
            return null;
        }
    }

    @Override
    public Bitmap loadAccessoryFrame(Context context, String accessoryId) {
        Bitmap bitmap = null;
        DateTime lastModifiedTime;
        try {
            Node node;
            try {
                node = accessoryManager.findNodeForAccessory(accessoryId);
            } catch (RetrofitError ex) {
                return null;
            }
            // An empty or null host leaves no server to ask.
            if (TextUtils.isEmpty(node.node)) {
                return null;
            }
            String nodeAddress = String.format("%s:%s", node.node, node.port);

            // %B prints the boolean in upper case, e.g. a refresh request produces refresh=TRUE.
            String url = String.format("https://%s/api/accessories/%s/image?refresh=%B", nodeAddress, accessoryId, refreshRequested);

            URLConnection connection = new URL(url).openConnection();
            // 30-second connect timeout; no read timeout is set here.
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestProperty(HttpHelper.getUserAgentHeaderName(), HttpHelper.getUserAgentHeaderValue());
            connection.setRequestProperty(HttpHelper.getAuthenticationHeaderName(), HttpHelper.getAuthenticationHeaderValue());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // RGB_565 stores 2 bytes per pixel and drops alpha; inMutable makes the decoded bitmap
            // mutable.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // Headers are read after the body has been consumed, so the response has already
            // arrived.
            lastModifiedTime = parseLastModified(connection, accessoryId);
        } catch (Exception | Error e) {
            Logger2.e(getClass().getSimpleName()).d(e);
            return null;
        }

        // decodeStream returns null when the data is not a decodable image.
        if (bitmap == null) {
            return null;
        }
        // Any size mismatch is scaled to the default size without filtering, and the original is
        // recycled right away to release its pixels.
        if (bitmap.getWidth() != ViewUtils.defaultSize().x || bitmap.getHeight() != ViewUtils.defaultSize().y) {
            final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, ViewUtils.defaultSize().x, ViewUtils.defaultSize().y, false);
            bitmap.recycle();
            bitmap = scaled;
        }

        // The context is wrapped and held only weakly for the cache write.
        FrameCache.saveCameraFrame(bitmap, lastModifiedTime, accessoryId, new WeakReference<>(new ContextWrapper(context)));
        return bitmap;
    }

}
