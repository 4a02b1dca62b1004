/*
 * Shares a downloaded clip when the snackbar's share action is tapped, by opening a chooser with a
 * video ACTION_SEND intent.
 */
package app.camera.removal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garnelix.circle.R;

class ShareClickListener implements View.OnClickListener {
    final ShowSnackbarTask snackbarTask;

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // The scanner's content URI is used when it exists; otherwise the file URI of the
        // downloaded file is used.
        shareIntent.putExtra(Intent.EXTRA_STREAM, snackbarTask.uri != null ? snackbarTask.uri : Uri.fromFile(snackbarTask.scanListener.result.getFile()));
        snackbarTask.scanListener.downloadTask.clipDownloader.context.startActivity(Intent.createChooser(shareIntent, snackbarTask.scanListener.downloadTask.clipDownloader.context.getString(R.string.download_clip_share_with)));
    }

    ShareClickListener(ShowSnackbarTask ref1) {
        snackbarTask = ref1;
    }
}
