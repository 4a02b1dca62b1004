/*
 * Lists the devices opted in for one accessory and opens a device's settings screen when its row
 * is tapped. onCreate reads the accessory id and camera title from the arguments. onViewCreated
 * fetches that accessory's devices from the view model once, hands them to an adapter that sorts
 * them, and shows the camera title above the list. Each row's click listener builds a
 * DeviceSettingsFragment from that row's device data and pushes it onto the back stack in place of
 * this screen.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnelix.circle.R;
import com.garnelix.circle.data.core.vo.OptedInDeviceInfo;

import app.base.BaseScreenFragment;
import app.di.ActivityListener;
import app.util.LocalizedDateFormatter;
import app.viewmodel.AccessorySettingsViewModel;
import settingstext.DeviceListText;

import java.util.Collections;
import java.util.List;

public class DevicesListSettingsFragment extends BaseScreenFragment implements ContentLayoutProvider, ActivityListener {
    private TextView cameraName;
    private String cameraTitle;

    /**
     * Turns a device's modified value into the text shown on the detail screen.
     */
    LocalizedDateFormatter lastModifiedFormatter;

    private class DevicesAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
        DeviceListText infoFormatter = new DeviceListText();
        List<OptedInDeviceInfo> devices;

        DevicesAdapter(List<OptedInDeviceInfo> devices) {
            this.devices = devices;
            // Sorts the given list in place with OptedInDeviceInfo's natural ordering, so the list
            // object passed in is reordered too and positions follow the sorted order.
            Collections.sort(devices);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            OptedInDeviceInfo info = devices.get(position);
            holder.nameView.setText(this.infoFormatter.deviceNameText(info, DevicesListSettingsFragment.this.getResources()));
            holder.descriptionView.setText(this.infoFormatter.deviceStatusText(info, DevicesListSettingsFragment.this.getResources()));
            // A new listener per bind captures the row's current device, so a recycled row opens
            // the device it now shows.
            holder.itemView.setOnClickListener(new DeviceClickListener(info));
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DevicesListSettingsFragment.this.getActivity()).inflate(R.layout.settings_devices_list_item, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.devices.size();
        }
    }

    private class DeviceClickListener implements View.OnClickListener {
        OptedInDeviceInfo info;

        DeviceClickListener(OptedInDeviceInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // The modified date is passed already formatted as text, and accessoryId leads the
            // argument list as newInstance expects.
            BaseScreenFragment deviceSettingsFragment = DeviceSettingsFragment.newInstance(DevicesListSettingsFragment.this.accessoryId, this.info.deviceId, this.info.name, this.info.deviceModel, DevicesListSettingsFragment.this.lastModifiedFormatter.format(DevicesListSettingsFragment.this.getContext(), this.info.modified));
            String fragmentName = deviceSettingsFragment.getScreenTag();
            // Added to the back stack under its screen tag, so popping it, as
            // DeviceSettingsFragment.closeScreen does, returns to this list.
            DevicesListSettingsFragment.this.getFragmentManager().beginTransaction().replace(R.id.fl_view_container, deviceSettingsFragment, fragmentName).addToBackStack(fragmentName).commit();
        }
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView descriptionView;

        public DeviceViewHolder(View view) {
            super(view);
            this.nameView = ((TextView) view.findViewById(R.id.menu_item_name));
            this.descriptionView = ((TextView) view.findViewById(R.id.menu_item_description));
        }
    }

    private String accessoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must be set by the creator; a missing key leaves the field null.
        this.accessoryId = getArguments().getString("EXTRA_ACCESSORY_ID");
        this.cameraTitle = getArguments().getString("EXTRA_CAMERA_NAME");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.devicesList = ((RecyclerView) view.findViewById(R.id.devices_list));
        this.devicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.devicesList.setNestedScrollingEnabled(false);
        // The device list is read once per view creation and nothing in this class refreshes it.
        DevicesAdapter adapter = new DevicesAdapter(((AccessorySettingsViewModel) getViewModel()).getDevicesForAccessory(this.accessoryId));
        this.devicesList.setAdapter(adapter);
        this.cameraName = ((TextView) view.findViewById(R.id.camera_name));
        this.cameraName.setText(getString(R.string.settings_smart_location_devices_list_camera, new Object[]{this.cameraTitle}));
    }

    private RecyclerView devicesList;

    @Override
    public int getTitleId() {
        return R.string.settings_smart_location_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devices_list_settings, container, false);
    }
}
