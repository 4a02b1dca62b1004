/*
 * Shows a live camera preview during setup and tells a DoneListener when the user is finished.
 * onCreateView restores the account id and LivePreviewState from a saved bundle and inflates the
 * layout. It then starts the native camera layer through CameraManager, builds a CameraControl
 * drawn into the texture view, and starts the live stream. A decoded frame hides the connecting
 * indicator. onPause stops the stream and onResume restarts it and schedules an automatic finish
 * after 30 seconds; startup failures open the error screen instead.
 */
package app.setup;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.FileUtils;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.activity.ErrorActivity;
import com.garnelix.circle.presentation.widget.TransformingTextureView;
import com.garnelix.circle.video.CameraControl;
import com.garnelix.circle.video.CameraManager;
import com.garnelix.circle.video.MWErrorListener;
import com.garnelix.circle.video.VideoDecoder;

public class CameraPreviewFragment extends app.setup.BaseSetupFragment {

    private String accountId;
    /**
     * Starts as a fresh instance so onCreateView can write restored values into it even when
     * setAccount was never called.
     */
    private LivePreviewState state = new LivePreviewState();

    private CameraManager cameraManager;
    private CameraControl cameraControl;
    private DoneListener listener;

    private TransformingTextureView textureView;
    private MWErrorListener errorListener = new MWErrorListener();
    private View connectingIndicator;
    /**
     * Holds only the delayed finish posted in onResume, which onPause clears with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    /**
     * Builds the CameraControl bound to textureView and configures it with the account, node URL,
     * PIR wake-up flag and the audio sample rate from state; streaming is started later by the
     * caller.
     */
    private void startCamera(String accountId, String nodeUrl, boolean pirWakeUp, int sampleRate) {
        try {
            // The visibility check runs inside the frame callback, but the change is posted
            // through the indicator view so it runs on that view's UI thread; once the indicator
            // is GONE, later frames skip the post.
            this.cameraControl = new CameraControl(new VideoDecoder.VideoFrameListener() {
                @Override
                public void onFrameUpdated(long clock) {
                    if (connectingIndicator.getVisibility() == View.VISIBLE) {
                        connectingIndicator.post(new Runnable() {
                            @Override
                            public void run() {
                                connectingIndicator.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, errorListener, textureView);
            this.cameraControl.refreshAuthToken();
            this.cameraControl.mAccessoryId = accountId;
            this.cameraControl.mNodeUrl = nodeUrl;
            this.cameraControl.setLiveTimeout(pirWakeUp);
            this.cameraControl.setAudioSampleRate(state.audioSampleRate);
        } catch (CameraControl.KryptoNativeException exception) {
            showErrorScreen();
        }
    }


    /**
     * Reads the app's versionName and copies the raw root certificate to a file, then hands both
     * to CameraManager before starting its native side; each failure opens the error screen.
     */
    private void startNativeCamera() {
        String version = null;
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            showErrorScreen();
        }
        String pemLocation = null;
        try {
            pemLocation = FileUtils.copyRawResourceToFile(getActivity(),
                    com.garnelix.circle.R.raw.rootcert,"rootcert.pem");
        } catch (Exception exception) {
            showErrorScreen();
        }
        cameraManager = new CameraManager(pemLocation, version);
        try {
            cameraManager.startNative();
        } catch (CameraControl.KryptoNativeException exception) {
            showErrorScreen();
        }
    }

    /**
     * Bound as a method reference to the OK button; the clicked view is not used.
     */
    private void onDoneClicked(View view) {
        if (listener != null) {
            listener.onDone();
        }
    }

    /**
     * Target of the 30-second timer from onResume, with the same effect as pressing OK.
     */
    private void notifyFinished() {
        if (listener != null) {
            listener.onDone();
        }
    }

    /**
     * Must be called before onCreateView, which reads state there; on recreation the saved bundle
     * overwrites fields of the object passed here, since that object itself is mutated.
     */
    public void setAccount(String accountId, LivePreviewState state) {
        this.accountId = accountId;
        this.state = state;
    }

    /**
     * Started from the activity with request code 305, so the result is delivered to the activity
     * rather than this fragment.
     */
    void showErrorScreen() {
        Intent intent = ErrorActivity.createIntent(getActivity(), ErrorActivity.ErrorKind.APPLICATION_FAILURE, false);
        getActivity().startActivityForResult(intent, 305);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Only set when the fragment is recreated; the keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            accountId = savedInstanceState.getString("extra_acc_id");
            state.audioSampleRate=savedInstanceState.getInt("extra_audio_sample_rate");
            state.nodeUrl=savedInstanceState.getString("extra_node_url");
            state.pirWakeUp=savedInstanceState.getBoolean("extra_pir_wake_up");
            state.isComet=savedInstanceState.getBoolean("extra_is_comet");
        }

        View rootView = inflater.inflate(R.layout.fragment_setup_live_preview, parent, false);

        textureView = rootView.findViewById(R.id.videoSurfaceView);
        textureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        connectingIndicator = rootView.findViewById(R.id.connectingIndicator);
        rootView.findViewById(R.id.btnOk).setOnClickListener(this::onDoneClicked);
        // The rotate hint is only shown when isComet is true.
        rootView.findViewById(R.id.text_view_camera_rotate_hint).setVisibility(state.isComet ? View.VISIBLE : View.GONE);
        // The native layer is started before the CameraControl is built, and the stream starts
        // only if the control was created.
        startNativeCamera();
        startCamera(accountId, state.nodeUrl, state.pirWakeUp, state.audioSampleRate);
        if (cameraControl != null) {
            cameraControl.startLive();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the camera when the view goes away; skipped if construction failed.
        if (cameraControl != null) {
            cameraControl.removeCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden here and shown again in onResume, so it is visible until the next frame arrives
        // after resuming.
        connectingIndicator.setVisibility(View.GONE);
        if (cameraControl != null) {
            cameraControl.stopLiveStream();
        }
        // Cancels the pending 30-second finish so it cannot fire while paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        connectingIndicator.setVisibility(View.VISIBLE);

        if (cameraControl != null) {
            cameraControl.startLive();
        }
        // 30000 ms is 30 seconds; because onPause clears the handler, each resume starts the count
        // again from zero.
        handler.postDelayed(()->notifyFinished(), 30000);
    }

    /**
     * Writes the same five keys that onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("extra_acc_id", accountId);
        outState.putInt("extra_audio_sample_rate", state.audioSampleRate);
        outState.putString("extra_node_url", state.nodeUrl);
        outState.putBoolean("extra_pir_wake_up", state.pirWakeUp);
        outState.putBoolean("extra_is_comet", state.isComet);
        super.onSaveInstanceState(outState);
    }

    public void setListener(DoneListener listener) {
        this.listener = listener;
    }

    /**
     * Receives onDone from both the OK button and the 30-second timer.
     */
    public interface DoneListener {
        void onDone();
    }

    /**
     * Plain holder for the preview settings; mutated in place on restore and read when the camera
     * starts.
     */
    public static class LivePreviewState {
        public int audioSampleRate;
        public String nodeUrl;
        public boolean isComet;
        public boolean pirWakeUp;
    }
}
