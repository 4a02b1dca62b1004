/*
 * Runs on the UI thread after a scan completes and shows a snackbar on the downloader's view, with
 * a share action for the new clip.
 */
package app.camera.removal;

import android.net.Uri;

import com.google.android.material.snackbar.Snackbar;
import com.garnelix.circle.R;

import app.ui.SnackbarBuilder;

class ShowSnackbarTask implements Runnable {
    final Uri uri;
    final MediaScanListener scanListener;
    @Override
    public void run() {
        Snackbar snackbar = new SnackbarBuilder(scanListener.downloadTask.clipDownloader.view).build();
        // Event clips get their own message; both summary kinds share the summary message.
        int stringId = ClipDownloader.ClipType.EVENT_CLIP == scanListener.downloadTask.clipType ? R.string.download_clip_event_downloaded_message :
                R.string.download_clip_summary_downloaded_message;
        snackbar.setText(scanListener.downloadTask.clipDownloader.context.getResources().getString(stringId));
        // The share listener gets this task so it can reach the scan URI and the downloaded file.
        snackbar.setAction(R.string.download_clip_downloaded_share_button, new ShareClickListener(ShowSnackbarTask.this));
        snackbar.show();
    }

    ShowSnackbarTask(MediaScanListener ref1, Uri uri) {
        scanListener = ref1;
        this.uri = uri;
    }
}
