/*
 * Base for onboarding steps that form a linked chain. Each step holds its previous and next step,
 * its position on the OnBoardingProgress bar, and two listeners. dispatchNext hands the next step
 * to the ResultListener, and notifyStepChanged reports the previous step to the
 * StepChangeListener. Both calls do nothing while their listener is unset, so the setters must run
 * before them.
 */
package app.setup;

import com.garnelix.circle.presentation.widget.OnBoardingProgress;

public abstract class OnBoardingStepFragment extends CancelableFragment {

    public interface StepChangeListener {
        /**
         * Notify of the step change.
         *
         * @param from The previous step.
         */
        void onStepChanged(OnBoardingStepFragment from);
    }

    private OnBoardingProgress.Step progressStep;
    private OnBoardingStepFragment previousStep;
    private OnBoardingStepFragment nextStep;

    private StepChangeListener stepListener;

    private ResultListener progressListener;


    protected void dispatchNext() {
        if (progressListener == null) return;
        // nextStep may still be null if setNextStep was never called; it is passed on without a
        // check.
        progressListener.onNextStep(nextStep);
    }

    protected void notifyStepChanged() {
        if (stepListener == null) return;

        // Sends previousStep, which matches the listener's from parameter.
        stepListener.onStepChanged(previousStep);
    }

    public OnBoardingProgress.Step getProgressStep() {
        return progressStep;
    }

    protected void setPreviousStep(OnBoardingStepFragment previousStep) {
        this.previousStep = previousStep;
    }

    protected void setProgressStep(OnBoardingProgress.Step progressStep) {
        this.progressStep = progressStep;
    }

    protected void setStepListener(StepChangeListener stepListener) {
        this.stepListener = stepListener;
    }

    protected void setProgressListener(ResultListener progressListener) {
        this.progressListener = progressListener;
    }


    /**
     * Set the next step so we can dispatch to it.
     *
     * @param nextStep The step that we want to display next.
     */
    public void setNextStep(OnBoardingStepFragment nextStep) {
        this.nextStep = nextStep;
    }

    /**
     * Cancelling a step goes through the activity's CancelListener, not the step listeners.
     */
    protected void onCancel() {
        notifyCancel();
    }
}
