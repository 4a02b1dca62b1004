/*
 * Fetches the firmware versions available for one model, lists them, and passes the chosen row's
 * firmware id and version to a listener. The model travels through the fragment arguments set in
 * newInstance. onResume starts a fetch only while the list is empty, onPause cancels a request
 * still in flight, and onSuccess swaps in the result for the adapter, which reads firmwareList on
 * every call.
 */
package firmware;

import app.base.BaseDialogFragment2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.FirmwareInfoResponse;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

/**
 * Dialog to list available FW versions for a given model
 */
public class FirmwareListDialog extends BaseDialogFragment2
        implements LogiResultCallback<List<FirmwareInfoResponse>> {

    private String model;

    private ListView listView;

    private FirmwareAdapter adapter;

    /**
     * Starts empty rather than null, so the adapter can count it before the first response.
     */
    private List<FirmwareInfoResponse> firmwareList = new ArrayList<>();

    /**
     * Holds the pending fetch; cleared on success or when cancelled in onPause.
     */
    private CancelableRequest request;

    private OnFirmwareSelectedListener listener;

    public static FirmwareListDialog newInstance (String model) {
        Bundle args = new Bundle();
        // Read back by the same key in onCreateView; arguments survive fragment recreation.
        args.putString("model", model);
        FirmwareListDialog firmwareListDialog = new FirmwareListDialog ();
        firmwareListDialog.setArguments(args);
        return firmwareListDialog;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("Firmware List");
        return dialog;
    }

    @Override
    public void onSuccess (List<FirmwareInfoResponse> data) {
        request = null;
        // The adapter reads firmwareList directly, so replacing the reference and notifying is
        // enough to show the new rows.
        firmwareList = data;
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_fw_list, container, false);
        listView = rootView.findViewById(R.id.lv_fw_list);
        model = getArguments().getString("model");
        adapter = new FirmwareAdapter();
        // Shown whenever the adapter count is zero, including while the first fetch is pending.
        listView.setEmptyView(rootView.findViewById(R.id.tvEmptyView));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                // A listener must be set through setOnFirmwareSelectedListener before any row is
                // clicked.
                listener.onFirmwareSelected(FirmwareListDialog.this, firmwareList.get(position).firmwareId, firmwareList.get(position).version);
            }
        });
        return rootView;
    }

    @Override
    public void onPause () {
        //cancel request
        if (request != null) {
            // With no result yet the list stays empty, so the next onResume starts a fresh fetch.
            request.cancel();
            request = null;
        }
        super.onPause();
    }

    @Override
    public void onResume () {
        super.onResume();
        // Once rows exist, resuming does not reload them.
        if ((firmwareList == null || firmwareList.isEmpty())) {
            request = CircleClientApplication.getInstance().getAccessoryManager().listAvailableFirmwareVersions(model, this);
        }
    }

    public static String getDialogTag() {
        return FirmwareListDialog.class.getCanonicalName();
    }

    @Override
    public boolean onError (LogiError error) {
        // Only logs; a later resume retries while the list is still empty.
        Logger2.tag(getClass().getSimpleName()).error("Failed to get FW list");
        return true;
    }

    public void setOnFirmwareSelectedListener (OnFirmwareSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFirmwareSelectedListener {
        void onFirmwareSelected(BaseDialogFragment2 dialogFragment2, String firmwareId, String version);
    }

    private class FirmwareAdapter extends BaseAdapter {

        @Override
        public int getCount () {
            return firmwareList.size();
        }

        @Override
        public FirmwareInfoResponse getItem (int position) {
            return firmwareList.get(position);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            View rootView;
            ViewHolder holder;
            // A recycled row already carries its TextView in its tag, so findViewById runs only
            // for newly inflated rows.
            if (convertView == null) {
                holder = new ViewHolder();
                rootView = getActivity().getLayoutInflater().inflate(R.layout.item_list_fw_info, parent, false);
                holder.infoText = rootView.findViewById(R.id.tvFirmwareShortInfo);
                rootView.setTag(holder);
            } else {
                rootView = convertView;
                holder = (ViewHolder) rootView.getTag();
            }

            FirmwareInfoResponse item = getItem(position);
            if (item != null) {
                // E.g. version 1.2.0 with release type beta shows as "1.2.0 - beta".
                holder.infoText.setText(String.format("%s - %s", item.version, item.releaseType));
            }
            return rootView;
        }

        private class ViewHolder {
            TextView infoText;
        }
    }
}
