/*
 * Supplies the Bitmap-specific steps of SnapshotButtonHandler: checking that a bitmap source is
 * set and still alive, fetching a bitmap from it, and writing it as JPEG at quality 95, either to
 * a file after a free-space check or to any output stream. The source is held through a
 * WeakReference set by setBitmapProvider, so this handler does not keep it alive. The base class
 * reaches these steps through getSnapshotButtonHandlerImpl.
 */
package com.garnelix.circle.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import logging.Logger2;

public class BitmapSnapshotButtonHandler extends SnapshotButtonHandler {
    

    static final String TAG = "BitmapSnapshotButtonHandler";

    /**
     * Null until setBitmapProvider is called; checkImageSource treats both null and a cleared
     * reference as not ready.
     */
    private WeakReference<BitmapProvider> bitmapImageProvider;

    private final SnapshotButtonHandler.SnapshotButtonHandlerImpl<Bitmap> snapshotSmartButton = new SnapshotButtonHandler.SnapshotButtonHandlerImpl<Bitmap>() {

        @Override
        public boolean checkImageSource() {
            if (bitmapImageProvider == null || (bitmapImageProvider.get() == null)) {
                Logger2.tag(getClass().getSimpleName()).error("BitmapProvider is not ready");
                return false;
            }
            return true;
        }

        @Override
        public Bitmap getSnapshot() {
            Bitmap result;
            try {
                // get() is read again here, so the source may have been collected since
                // checkImageSource; the resulting exception is caught below and yields null.
                result = bitmapImageProvider.get().getBitmapImage();
                if (result == null) {
                    Logger2.tag(getClass().getSimpleName()).error("Failed to get live snapshot");
                    return null;
                }
            } catch (Exception | Error e) {
                Logger2.tag(getClass().getSimpleName()).exception(e);
                result = null;
            }

            return result;
        }

        @Override
        public SnapshotButtonHandler.ResultState saveSnapshot(Bitmap snapshot, FileOutputStream fos, long freeSpaceSize) {
            // getByteCount is the uncompressed size, e.g. a 1920x1080 ARGB_8888 bitmap counts
            // 8,294,400 bytes, so the check asks for more room than the JPEG will take.
            if (snapshot.getByteCount() > freeSpaceSize) {
                Logger2.tag(getClass().getSimpleName()).error("Not enough space to store image");
                return SnapshotButtonHandler.ResultState.NO_SPACE;
            }

            boolean result = false;
            try {
                // compress can return false without throwing; that maps to ERROR just as an
                // exception does.
                result = snapshot.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            } catch (Exception | Error e) {
                Logger2.tag(getClass().getSimpleName()).error("Failed to compress Bitmap to temp file");
                Logger2.tag(getClass().getSimpleName()).exception(e);
            }

            return result ? SnapshotButtonHandler.ResultState.SUCCESS : SnapshotButtonHandler.ResultState.ERROR;
        }


        @Override
        public SnapshotButtonHandler.ResultState saveSnapshot(Bitmap snapshot, OutputStream outputStream) {
            boolean result = false;
            try {
                result = snapshot.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                // Flushing pushes buffered bytes out; the stream is not closed here, so closing
                // stays with the caller.
                outputStream.flush();
            } catch (Exception | Error e) {
                Logger2.tag(getClass().getSimpleName()).error("Failed to compress Bitmap to temp file");
                Logger2.tag(getClass().getSimpleName()).exception(e);
            }

            return result ? SnapshotButtonHandler.ResultState.SUCCESS : SnapshotButtonHandler.ResultState.ERROR;
        }

        @Override
        public String getFileExtension() {
            // Extension and MIME type must match the JPEG format used by both save methods.
            return ".jpg";
        }

        @Override
        public String getMimeType() {
            return "image/jpeg";
        }
    };


    public BitmapSnapshotButtonHandler(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected SnapshotButtonHandlerImpl<Bitmap> getSnapshotButtonHandlerImpl() {
        return snapshotSmartButton;
    }

    public void setBitmapProvider(WeakReference<SnapshotButtonHandler.BitmapProvider> bitmapImageProvider) {
        this.bitmapImageProvider = bitmapImageProvider;
    }
}
