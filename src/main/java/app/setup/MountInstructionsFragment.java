/*
 * Shows the mounting instructions step of onboarding, with a header, two step texts and two images
 * chosen for the device's CircleType. create builds the fragment, links it after prev in the step
 * chain and attaches the progress step and listeners. newInstance stores the type as its ordinal
 * in the arguments, and onViewCreated turns it back into a CircleType and looks up each resource
 * through PlugWindowResources. OK advances through notifyStepChanged, while the back button and
 * system back both call dispatchNext; the video link opens the video list for the same type.
 */
package app.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.SetupService.CircleType;
import com.garnelix.circle.presentation.activity.SetupVideoListActivity;
import com.garnelix.circle.presentation.widget.OnBoardingProgress;

public class MountInstructionsFragment extends OnBoardingStepFragment {

    public static MountInstructionsFragment create(CircleType type, OnBoardingProgress.Step step, OnBoardingStepFragment prev, StepChangeListener listener, ResultListener resultListener) {
        MountInstructionsFragment selectFragment = newInstance(type);
        // Links the chain in both directions: prev points forward to the new fragment and the new
        // fragment points back to prev.
        prev.setNextStep(selectFragment);
        selectFragment.setProgressStep(step);
        selectFragment.setPreviousStep(prev);
        selectFragment.setStepListener(listener);
        selectFragment.setProgressListener(resultListener);
        return selectFragment;
    }

    private static MountInstructionsFragment newInstance(CircleType type) {
        MountInstructionsFragment fragment = new MountInstructionsFragment();
        Bundle bundle=new Bundle();
        // The Comet flag is derived from isCircle2 and is not read back in this class.
        bundle.putBoolean("ARGUMENT_IS_COMET", type.isCircle2());
        bundle.putInt("com.garnelix.circle.presentation.fragment.setup.MountInstructionsFragment.ARGUMENT_CIRCLE_TYPE", type.ordinal());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CircleType circleType=CircleType.UNDEFINED;

        if (getArguments() != null) {
            int typeId = getArguments().getInt("com.garnelix.circle.presentation.fragment.setup.MountInstructionsFragment.ARGUMENT_CIRCLE_TYPE");
            // The ordinal only maps back correctly while CircleType keeps its order; without
            // arguments the type stays UNDEFINED.
            circleType=CircleType.values()[typeId];
        }
        PlugWindowResources devicetype= new PlugWindowResources();

        TextView titleView= getView().findViewById(R.id.setupHeader);
        TextView step2=  getView().findViewById(R.id.tv_step_1);
        TextView step4= getView().findViewById(R.id.tv_step_2);
        ImageView iv2 = getView().findViewById(R.id.iv_instructions_1);
        ImageView iv4 = getView().findViewById(R.id.iv_instructions_2);

        titleView.setText(getResources().getString(devicetype.getHeaderResId(circleType)));
        step2.setText(getResources().getString(devicetype.getStepOneTextResId(circleType)));
        step4.setText(getResources().getString(devicetype.getStepTwoTextResId(circleType)));
        iv2.setImageDrawable(getResources().getDrawable(devicetype.getFirstImageResId(circleType)));
        iv4.setImageDrawable(getResources().getDrawable(devicetype.getSecondImageResId(circleType)));

        getView().findViewById(R.id.btnOk).setOnClickListener(this::onOkClicked);
        getView().findViewById(R.id.back_button).setOnClickListener(this::onBackClicked);
        // Copied to an effectively final local so the click lambda can capture it.
        CircleType finalCircleType = circleType;
        getView().findViewById(R.id.tv_watch_videos).setOnClickListener((v) -> startWatchVideos(finalCircleType,v));
    }

    private void startWatchVideos(CircleType type, View view) {
        Intent intent = SetupVideoListActivity.getVideoIntent(getActivity(), type);
        // Started from the activity with request code 9, so the result goes to the activity.
        getActivity().startActivityForResult(intent, 9);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_mount_instructions;
    }

    private void onBackClicked(View view) {
        dispatchNext();
    }

    private void onOkClicked(View view) {
        notifyStepChanged();
    }

    @Override
    public boolean canGoBack() {
        dispatchNext();
        return true;
    }

}
