/*
 * Shows the scan layout as the fragment's view and inflates it again on a configuration change,
 * after emptying the container, so the views pick up resources for the new configuration.
 */
package app.setup;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garnelix.circle.R;

public class ScanFragment extends BaseSetupFragment {

    private View scanView;

    protected void inflateScanView(LayoutInflater inflater) {
        // During onCreateView getView() is still null, so the layout is inflated without a parent;
        // on a configuration change it is inflated into the existing view.
        scanView = inflater.inflate(R.layout.fragment_setup_scan, (ViewGroup)getView());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // To handle configuration changes we do the following:
        // - remove all the views from the container layout
        // - reinflate the views
        RelativeLayout fragmentContainer = (RelativeLayout)scanView.findViewById(R.id.container);
        fragmentContainer.removeAllViews();
        inflateScanView(inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        inflateScanView(inflater);

        return scanView;
    }
}
