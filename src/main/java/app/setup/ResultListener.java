package app.setup;

public interface ResultListener {

    /**
     * Gets the fragment whose setup step has produced a result.
     */
    void onResult(BaseSetupFragment fragment);

    /**
     * Hands over the step that should follow; it is shown like any other result.
     */
    default void onNextStep(OnBoardingStepFragment step) {
        onResult(step);
    }
}
