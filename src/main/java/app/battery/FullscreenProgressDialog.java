/*
 * A full-screen, frameless, translucent dialog that shows only a progress bar over a dark overlay.
 * The factory makes it non-cancelable, so back press does not close it.
 */
package app.battery;

import dialogs.BaseDialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.garnelix.circle.R;

public class FullscreenProgressDialog extends BaseDialogFragment {
    public static final String TAG = "h";

    public static FullscreenProgressDialog newInstance() {
        FullscreenProgressDialog dialog = new FullscreenProgressDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        // setStyle has effect only before the dialog is built, so it is called ahead of
        // super.onCreate.
        setStyle(STYLE_NO_FRAME,theme);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fullscreen_layout = inflater.inflate(R.layout.settings_fullscreen_progress_bar, container, false);
        View progressBar = fullscreen_layout.findViewById(R.id.fullscreen_progressBar);
        // The overlay colour is applied in code to the bar view itself. The bar is forced visible
        // whatever the layout declares.
        int color = getResources().getColor(R.color.krypto_transparent_black_overlay);
        progressBar.setBackgroundColor(color);
        progressBar.setVisibility(View.VISIBLE);
        return fullscreen_layout;
    }
}
