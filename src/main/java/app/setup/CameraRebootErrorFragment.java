/*
 * Shows reboot instructions after a camera setup error and passes retry taps to a
 * RebootRetryListener. newInstance stores the CircleType in the arguments as its ordinal.
 * onCreateView reads it back, asks RebootResourceMapper for the image and body resources, then
 * hooks up the scroll shadows and the retry button.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.stetho.R;
import com.garnelix.circle.data.network.accessory.SetupService.CircleType;

import app.util.ViewUtils;

public class CameraRebootErrorFragment extends CancelableFragment {
    private ImageView icon;
    private TextView bulletContent;
    private RebootRetryListener listener;

    /**
     * Stores both the isCircle2 flag and the enum ordinal. The ordinal is turned back into a
     * CircleType with values()[...], so it maps to the same constant only while the enum order
     * matches between writing and reading.
     */
    public static CameraRebootErrorFragment newInstance(CircleType type) {
        Bundle args = new Bundle();
        args.putBoolean("ARGUMENT_IS_COMET", type.isCircle2());
        args.putInt("com.garnelix.circle.presentation.fragment.setup.SetupErrorCameraRebootFragment.ARGUMENT_CIRCLE_TYPE", type.ordinal());
        CameraRebootErrorFragment rebootFragment = new CameraRebootErrorFragment();
        rebootFragment.setArguments(args);
        return rebootFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        icon = (ImageView) rootView.findViewById(R.id.icon);
        bulletContent = (TextView) rootView.findViewById(com.garnelix.circle.R.id.bullet_content);
        // Without arguments, for example when the fragment was built with the default constructor
        // instead of newInstance, the type stays UNDEFINED.
        CircleType circleType = CircleType.UNDEFINED;
        if (getArguments() != null) {
            circleType = CircleType.values()[getArguments().getInt("com.garnelix.circle.presentation.fragment.setup.SetupErrorCameraRebootFragment.ARGUMENT_CIRCLE_TYPE")];
        }

        RebootResourceMapper rebootResourceMapper = new RebootResourceMapper();
        icon.setImageDrawable(getResources().getDrawable(rebootResourceMapper.getRebootImageResId(circleType)));
        // The body text depends only on whether the type is wired, while the image depends on the
        // full type.
        bulletContent.setText(getResources().getString(rebootResourceMapper.getRebootBodyResId(circleType.isWired())));
        ScrollView scrollView = (ScrollView) rootView.findViewById(com.garnelix.circle.R.id.instructions_scroll_view);
        // Hooks the top and bottom shadow views to the instructions scroll view through ViewUtils.
        ViewUtils.addScrollListeners(scrollView, rootView.findViewById(com.garnelix.circle.R.id.instructions_scroll_view_top_shadow),
                rootView.findViewById(com.garnelix.circle.R.id.instructions_scroll_view_bottom_shadow));


        Button cancelButton = (Button) rootView.findViewById(com.garnelix.circle.R.id.retry_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after the view exists still
                // gets the retry.
                if (listener == null) {
                    return;
                }
                listener.onRetry();
            }
        });
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return com.garnelix.circle.R.layout.fragment_setup_error_camera_reboot;
    }

    public void setListener(RebootRetryListener listener) {
        this.listener = listener;
    }

    public interface RebootRetryListener {
        void onRetry();
    }
}
