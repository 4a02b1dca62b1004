/*
 * Lists the cameras found by a BLE scan and lets the user pick one, rescan or cancel, reporting
 * each choice to a SelectCameraListener. setCameras wraps each BleCameraPeripheral in a
 * DetectedCamera that carries a selected flag. onCreateView copies that list into an array for
 * DeviceListAdapter, which draws the name, MAC address, icon and signal using
 * CameraStatusResources. Cameras set after onCreateView do not reach the adapter, which keeps the
 * array built there.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelix.circle.R;
import com.garnelix.circle.data.bleservice.BleCameraPeripheral;

import java.util.ArrayList;
import java.util.List;

public class SelectCameraFragment extends BaseSetupFragment implements View.OnClickListener {
    private ListView cameraList;
    private Button rescanButton;
    private ImageView cancelView;
    private List<DetectedCamera> cameras = new ArrayList<>();
    private SelectCameraListener listener;

    /**
     * Checks each flag in turn and returns true once any camera has been picked; the item click
     * handler uses this to block further picks.
     */
    private boolean hasSelectedCamera() {
        for (DetectedCamera camera : cameras) {
            if (camera.isSelected()) {
                return true;
            }
        }

        return false;
    }

    public void setCameras(List<BleCameraPeripheral> cameras) {
        // Replaces the list instead of adding to it, so every camera starts unselected.
        this.cameras = new ArrayList<>();
        for (BleCameraPeripheral camera : cameras) {
            this.cameras.add(new DetectedCamera(camera));
        }
    }


    @Override
    public void onClick(View v) {
        // Rescan and cancel are both dropped when no listener is set; clicks from other view ids
        // do nothing.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnRescan) {
            listener.onRescan();
        } else if (id == R.id.button_cancel) {
            listener.onCancel();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setup_select_camera, container, false);
        cancelView = (ImageView) rootView.findViewById(R.id.button_cancel);
        cancelView.setOnClickListener(this);

        rescanButton = (Button) rootView.findViewById(R.id.btnRescan);
        rescanButton.setOnClickListener(this);
        cameraList = (ListView) rootView.findViewById(R.id.detectedCameras);
        // The adapter gets its own array copy of cameras, and its positions match indexes in
        // cameras only while the list is not replaced afterwards.
        final DeviceListAdapter adapter =
                new DeviceListAdapter(getActivity(), cameras.toArray(new DetectedCamera[cameras.size()]));
        cameraList.setAdapter(adapter);

        cameraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one camera can be picked
                if (!hasSelectedCamera()) {
                    // Marks the tapped row's name view selected right away, then records the
                    // choice on the model and refreshes the list. Every later tap is ignored, so
                    // the listener hears onCameraSelected at most once for a given list of
                    // cameras.
                    view.findViewById(R.id.cameraName).setSelected(true);
                    DetectedCamera detectedCamera = cameras.get(position);
                    detectedCamera.setSelected(true);
                    adapter.notifyDataSetChanged();
                    listener.onCameraSelected(detectedCamera.getPeripheral());
                }
            }
        });
        return rootView;
    }

    public void setListener(SelectCameraListener listener) {
        this.listener = listener;
    }

    public interface SelectCameraListener extends CancelListener {
        void onRescan();

        void onCameraSelected(BleCameraPeripheral camera);
    }

    /**
     * Row adapter for the detected cameras; it keeps the array it was built with and reads from it
     * directly in getView.
     */
    class DeviceListAdapter extends ArrayAdapter<DetectedCamera> {
        private final Context context;
        private final DetectedCamera[] items;

        public DeviceListAdapter(Context context, DetectedCamera[] items) {
            super(context, R.layout.view_device_list_item, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Reuses a recycled row when the list supplies one and inflates a new row only when it
            // does not.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.view_device_list_item, parent, false);
            }

            DetectedCamera item = items[position];

            // CameraStatusResources gives the name string, camera icon and signal icon for this
            // camera; getString here is the enclosing fragment's method.
            CameraStatusResources cameraStatusResource = new CameraStatusResources(item);
            TextView name = (TextView) rowView.findViewById(R.id.cameraName);
            name.setText(getString(cameraStatusResource.getCameraNameRes()));

            TextView macAddress = (TextView) rowView.findViewById(R.id.description);
            macAddress.setText(item.getPeripheral().getMacAddress());

            ImageView image = (ImageView) rowView.findViewById(com.facebook.stetho.R.id.icon);
            image.setImageResource(cameraStatusResource.getCameraIcon());

            ImageView signal = (ImageView) rowView.findViewById(R.id.rssi);
            signal.setImageResource(cameraStatusResource.getSignalIcon());

            return rowView;
        }
    }

    /**
     * Pairs a scanned peripheral with whether the user picked it; the flag starts false.
     */
    static class DetectedCamera {

        private BleCameraPeripheral peripheral;
        private boolean selected;

        public DetectedCamera(BleCameraPeripheral peripheral) {
            setPeripheral(peripheral);
            setSelected(false);
        }

        public BleCameraPeripheral getPeripheral() {
            return peripheral;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setPeripheral(BleCameraPeripheral peripheral) {
            this.peripheral = peripheral;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
