/*
 * Lists setup video choices and reports which one was tapped, or a back press, to the hosting
 * activity. It is a framework android.app.Fragment rather than one of the setup base classes, so
 * it inflates its own layout. It registers itself as the click listener for the six video rows and
 * the back button. The listener comes from the activity in onAttach, through both the Context and
 * the Activity overloads. The other lifecycle callbacks only log their name before calling super.
 */
package app.setup;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.vo.SetupVideo;

import logging.Logger2;

public class SetupVideoListFragment extends Fragment implements View.OnClickListener {


    public interface VideoListListener {
        /**
         * Notify the listener that a video has been selected
         * @param type The selected video instructions
         */
        void onVideoSelected(SetupVideo type);

        /**
         * Notify the listener that the back button has been pressed
         */
        void onBackPressed2();
    }

    /**
     * Null when the activity does not implement VideoListListener; video and back taps are then
     * dropped.
     */
    private VideoListListener listener;

    public SetupVideoListFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the field once into a local before the null check, as CancelableFragment.notifyCancel
     * does.
     */
    private void notifyVideoSelected(SetupVideo videoType) {
        VideoListListener listener = this.listener;
        if (listener != null) {
            listener.onVideoSelected(videoType);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Tagged with the runtime class's simple name, so a subclass would log under its own name.
        Logger2.tag(getClass().getSimpleName()).i("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof VideoListListener) {
            listener = (VideoListListener) context;
        }
    }

    @Override
    public void onClick(View v) {

        // Each row id maps to exactly one SetupVideo value, and ids not listed have no effect. A
        // new row therefore needs both a case here and a setOnClickListener call in onCreateView.
        switch (v.getId()) {
            case R.id.wired_item:
                notifyVideoSelected(SetupVideo.WIRED);
                break;
            case R.id.wire_free_item:
                notifyVideoSelected(SetupVideo.WIRE_FREE);
                break;
            case R.id.window_mount_item:
                notifyVideoSelected(SetupVideo.WINDOW);
                break;
            case R.id.rechargeable_battery_item:
                notifyVideoSelected(SetupVideo.RECHARGEABLE_BATTERY);
                break;
            case R.id.plug_mount_item:
                notifyVideoSelected(SetupVideo.PLUG);
                break;
            case R.id.weatherproof_ext_item:
                notifyVideoSelected(SetupVideo.WEATHERPROOF_EXT);
                break;
            // Back calls onBackPressed2 instead of reporting a video, behind the same null guard.
            case R.id.back_button:
                if (listener != null) {
                    listener.onBackPressed2();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.tag(getClass().getSimpleName()).i("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment framework adds the returned
        // view.
        View fragment = inflater.inflate(R.layout.fragment_setup_vodeo_list, container, false);


        // Every id here must exist in the layout; if findViewById returns null, the
        // setOnClickListener call that follows throws.
        View wired = fragment.findViewById(R.id.wired_item);
        wired.setOnClickListener(this);

        View wirefree = fragment.findViewById(R.id.wire_free_item);
        wirefree.setOnClickListener(this);

        View windowMount = fragment.findViewById(R.id.window_mount_item);
        windowMount.setOnClickListener(this);

        View rechargeableBattery = fragment.findViewById(R.id.rechargeable_battery_item);
        rechargeableBattery.setOnClickListener(this);

        View plugMount = fragment.findViewById(R.id.plug_mount_item);
        plugMount.setOnClickListener(this);

        View weatherproof = fragment.findViewById(R.id.weatherproof_ext_item);
        weatherproof.setOnClickListener(this);

        View backButton = fragment.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        return fragment;
    }

    @Override
    public void onDestroy() {
        Logger2.tag(getClass().getSimpleName()).i("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger2.tag(getClass().getSimpleName()).i("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        Logger2.tag(getClass().getSimpleName()).i("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        Logger2.tag(getClass().getSimpleName()).i("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.tag(getClass().getSimpleName()).i("onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger2.tag(getClass().getSimpleName()).i("onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger2.tag(getClass().getSimpleName()).i("onStop");
        super.onStop();
    }

    /**
     * The framework's onAttach(Context) also calls this overload when the host is an Activity, so
     * the listener may be assigned twice, to the same object.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof VideoListListener) {
            listener = (VideoListListener) activity;
        }
    }

    /**
     * Sets no arguments, since the fragment reads none.
     */
    public static SetupVideoListFragment newInstance() {
        SetupVideoListFragment fragment = new SetupVideoListFragment();
        return fragment;
    }
}
