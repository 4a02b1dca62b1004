/*
 * Shows the BLE-not-supported screen and reports confirmation to the hosting activity when that
 * activity implements app.host.SetupHost. The OK button and the cancel path from
 * CancelableFragment both end in notifyOkClicked, so either way the host gets
 * onBleNotSupportedConfirmed.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnelix.circle.R;

public class BleNotSupportedErrorFragment extends CancelableFragment {

    private app.host.SetupHost listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Button okButton = (Button) rootView.findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOkClicked();
            }
        });
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blenot_supported_error;
    }

    @Override
    protected void notifyCancel() {
        this.notifyOkClicked();
    }

    protected void notifyOkClicked() {
        if (listener == null) {
            return;
        }
        listener.onBleNotSupportedConfirmed();
    }

    @Override
    public void onAttach(Context context) {
        // The listener is set only when the context implements SetupHost; otherwise it stays null
        // and notifyOkClicked returns without doing anything.
        super.onAttach(context);
        if (context instanceof app.host.SetupHost) {
            this.listener = (app.host.SetupHost) context;
        }
    }
}
