/*
 * Shows the manual camera reset error screen and reports the Ready press to the hosting activity.
 * CancelableFragment inflates the layout and wires the cancel button. This class then takes the
 * image, body text and subtitle visibility from ManualResetResourceMapper, based on the comet
 * flag. The host is taken in onAttach only if the activity implements SetupHost.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelix.circle.R;

import app.host.SetupHost;

public class CameraResetErrorFragment extends CancelableFragment {
    private SetupHost listener;
    private ImageView icon;
    private TextView message;
    private TextView subtitle;

    public CameraResetErrorFragment() {}

    /**
     * Stores the flag under the key that BaseSetupFragment.onCreate reads, so isComet reflects it
     * once the fragment has been created.
     */
    public static CameraResetErrorFragment newInstance(boolean isComet) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("ARGUMENT_IS_COMET", isComet);
        CameraResetErrorFragment fragment = new CameraResetErrorFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context is not a SetupHost, the listener stays null and the Ready button does
        // nothing.
        if (context instanceof SetupHost)
            listener = (SetupHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutId and already hooks up the cancel button if the layout
        // has one.
        View fragment = super.onCreateView(inflater, container, savedInstanceState);
        icon = fragment.findViewById(R.id.iv_camera);
        message = fragment.findViewById(R.id.tv_message);
        subtitle = fragment.findViewById(R.id.txtErrorSubTitle);

        ManualResetResourceMapper resources = new ManualResetResourceMapper();

        // isComet is already valid here because onCreate runs before onCreateView.
        icon.setImageResource(resources.getManualResetImageResId(isComet()));
        message.setText(resources.getManualResetBodyResId(isComet()));

        // The subtitle is shown only when the mapper's negate returns true for the comet flag.
        subtitle.setVisibility(resources.negate(isComet()) ? View.VISIBLE : View.GONE);

        Button ready = fragment.findViewById(R.id.btnReady);
        ready.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return ;
                listener.onCameraResetReady();
            }

        });
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_error_camera_reset;
    }
}
