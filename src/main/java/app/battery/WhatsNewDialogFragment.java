/*
 * Dialog that shows a scrolling content layout with shadow views at its top and bottom, tied to
 * scrolling through ViewUtils.addScrollListeners, and a cancel image that dismisses it.
 */
package app.battery;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.garnelix.circle.R;

import app.base.BaseDialogFragment2;
import app.util.ViewUtils;

public class WhatsNewDialogFragment extends BaseDialogFragment2 {

    public static WhatsNewDialogFragment newInstance() {
        return new WhatsNewDialogFragment();
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = super.createDialog(savedInstanceState);
        // requestFeature must be called before the window gets its content, so it comes right
        // after the base class creates the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    /**
     * Used by onCreateView below to pick the layout to inflate.
     */
    public int getLayoutResId() {
        return R.layout.fragment_whats_new_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        ScrollView scrollViewContent = rootView.findViewById(R.id.scroll_view_whats_new_content);
        View bottomShadow = rootView.findViewById(R.id.scroll_view_bottom_shadow);
        View topShadow = rootView.findViewById(R.id.scroll_view_top_shadow);
        ImageView cancelButton = rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the base class's dismissDialog.
                WhatsNewDialogFragment.this.dismissDialog();
            }
        });
        // Both shadow views are passed so the listeners can update them as the content scrolls.
        ViewUtils.addScrollListeners(scrollViewContent, topShadow, bottomShadow);
        return rootView;
    }

}
