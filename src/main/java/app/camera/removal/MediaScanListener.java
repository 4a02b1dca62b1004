/*
 * Receives the media scanner's completion for a downloaded clip and posts a snackbar task to the
 * Handler, carrying the task and result forward.
 */
package app.camera.removal;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ClipDownloader.DownloadTask downloadTask;
    final Handler handler;
    final ClipDownloader.DownloadResult result;

    MediaScanListener(ClipDownloader.DownloadTask downloadTask, Handler handler, ClipDownloader.DownloadResult result) {
        this.downloadTask = downloadTask;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The Handler was made on the UI thread, so the snackbar is built there whatever thread
        // delivers this callback.
        handler.post(new ShowSnackbarTask(MediaScanListener.this, uri));
    }
}
