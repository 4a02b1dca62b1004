/*
 * Shows the device-found setup screen with an image chosen by the isComet flag, which newInstance
 * stores in the fragment arguments.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnelix.circle.R;

public class DeviceFoundFragment extends BaseSetupFragment {

    public static DeviceFoundFragment newInstance(boolean isComet) {
        Bundle args = new Bundle();
        args.putBoolean("ARGUMENT_IS_COMET", isComet);
        DeviceFoundFragment fragment = new DeviceFoundFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setup_device_found, container, false);
        ImageView imageView = (ImageView) view.findViewById(com.facebook.stetho.R.id.image);
        // Picks one of two drawable resource ids according to isComet(), which is inherited from
        // BaseSetupFragment.
        imageView.setImageResource(isComet() ? 2131230978 : 2131231007);
        return view;
    }
}
