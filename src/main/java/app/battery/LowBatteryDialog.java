/*
 * A full-screen, frameless dialog showing a low battery charging message, with its title, text and
 * image chosen by a model flag. The flag lives in the arguments bundle, so the choice survives
 * recreation. The single button dismisses the dialog.
 */
package app.battery;

import dialogs.BaseDialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garnelix.circle.R;

public class LowBatteryDialog extends BaseDialogFragment {

    private static final String IS_CIRCLE_2_MODEL_KEY = "IS_CIRCLE_2_MODEL_KEY";

    private TextView   titleView;
    private TextView   messageView;
    private ImageView  imageView;

    public static LowBatteryDialog newInstance(boolean isCircle2Model) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CIRCLE_2_MODEL_KEY, isCircle2Model);
        LowBatteryDialog dialog = new LowBatteryDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int theme = android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen;
        // setStyle has effect only before the dialog is built, hence it runs before
        // super.onCreate.
        setStyle(STYLE_NO_FRAME,theme);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_low_battery_dialog, container, false);
        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_message);
        imageView = view.findViewById(R.id.iv_camera);

        // true selects the first set of title, message and image. false, or a missing bundle,
        // selects the second.
        if (isCircle2Model()) {
            titleView.setText(getResources().getString(R.string.low_battery_charging_comet_title));
            messageView.setText(getResources().getString(R.string.low_battery_charging_comet_msg));
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.headmmount_on));
        } else {
            titleView.setText(getResources().getString(R.string.low_battery_charging_krypto_title));
            messageView.setText(getResources().getString(R.string.low_battery_charging_krypto_msg));
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.krypto_battery));
        }

        Button okBtn = view.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State loss is allowed so the button still closes the dialog after instance state
                // has been saved.
                LowBatteryDialog.this.dismissAllowingStateLoss();
            }
        });

        return view;
    }

    private boolean isCircle2Model() {
        // With no arguments, as in an instance not made by newInstance, this returns false and the
        // second branch is used.
        return getArguments() != null && getArguments().getBoolean(IS_CIRCLE_2_MODEL_KEY);
    }
}
