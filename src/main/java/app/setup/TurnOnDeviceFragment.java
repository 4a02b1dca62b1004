/*
 * An onboarding step that asks the user to turn on the device, with a header, an optional
 * sub-header and an image chosen by SetupStatusResources from isComet and the CircleType.
 * newInstance stores the type as an ordinal and onCreate turns it back into circleType.
 * createContentView builds the view and wires the cancel, confirm and back buttons to onCancel,
 * notifyStepChanged and dispatchNext. onConfigurationChanged clears the container and builds the
 * content again.
 */
package app.setup;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.SetupService.CircleType;
import com.garnelix.circle.presentation.widget.OnBoardingProgress;

public class TurnOnDeviceFragment extends OnBoardingStepFragment {

    private SetupStatusResources statusResources;
    private CircleType circleType;

    public TurnOnDeviceFragment() {
        statusResources = new SetupStatusResources();
    }

    public static TurnOnDeviceFragment newInstance(boolean isComet, CircleType circleType) {
        TurnOnDeviceFragment turnOnDeviceFragment = new TurnOnDeviceFragment();
        Bundle args = new Bundle();
        args.putBoolean("ARGUMENT_IS_COMET", isComet);
        // A null type is stored as OLDER_GENERATION, so onCreate still finds an ordinal to read.
        args.putInt("ARGUMENT_CIRCLE_TYPE", circleType != null ? circleType.ordinal() : CircleType.OLDER_GENERATION.ordinal());
        turnOnDeviceFragment.setArguments(args);
        return turnOnDeviceFragment;
    }

    /**
     * Takes the same arguments as newInstance, plus three listeners that are set on the fragment
     * before it is returned.
     */
    public static TurnOnDeviceFragment newInstanceWithListeners(boolean isComet, CircleType circleType, OnBoardingProgress.Step progressListener, StepChangeListener stepListener, ResultListener resultListener) {
        TurnOnDeviceFragment fragment = newInstance(isComet, circleType);
        fragment.setProgressStep(progressListener);
        fragment.setStepListener(stepListener);
        fragment.setProgressListener(resultListener);
        return fragment;
    }

    protected View createContentView(LayoutInflater inflater) {
        // Uses the fragment's current view as parent. On first creation getView() is null, so the
        // inflated layout is returned unattached; during a rebuild it is attached to that view,
        // and the parent is what comes back.
        View rootView = inflater.inflate(R.layout.fragment_setup_turn_on_device,
                (ViewGroup) getView());


        final TextView header = (TextView) rootView.findViewById(R.id.setupHeader);
        header.setText(statusResources.getMessage(isComet()));

        final TextView subHeader = (TextView) rootView.findViewById(R.id.setup_sub_header);
        final Integer subMessage = statusResources.getSubMessage(isComet());
        // A null sub-message hides the sub-header entirely rather than leaving it blank.
        if (subMessage != null) {
            subHeader.setText(subMessage);
        } else {
            subHeader.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) rootView.findViewById(com.facebook.stetho.R.id.image);
        imageView.setImageResource(statusResources.getCircleImage(circleType));

        rootView.findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClicked);
        rootView.findViewById(R.id.btnOk).setOnClickListener(this::onConfirmClicked);
        rootView.findViewById(R.id.back_button).setOnClickListener(this::onBackClicked);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuild the content for the new configuration
        if (getView() != null) {
            // Empties the container view before the content is built again; when there is no view
            // yet, only the rebuild runs.
            final ViewGroup group = (ViewGroup) getView().findViewById(R.id.container);
            group.removeAllViews();
        }
        createContentView(LayoutInflater.from(getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Needs the arguments from newInstance, since getArguments() is used without a null check;
        // the stored ordinal is mapped back through CircleType.values().
        circleType = CircleType.values()[arguments.getInt("ARGUMENT_CIRCLE_TYPE")];
    }

    private void onCancelClicked(View v) {
        onCancel();
    }

    private void onConfirmClicked(View v) {
        notifyStepChanged();
    }

    private void onBackClicked(View v) {
        dispatchNext();
    }

    @Override
    public boolean canGoBack() {
        this.dispatchNext();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_turn_on_device;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater);
    }
}
