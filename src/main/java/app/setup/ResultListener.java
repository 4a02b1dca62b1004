package app.setup;

public interface ResultListener {

    /**
     * Gets the fragment whose setup step has produced a result.
     */
    void onResult(BaseSetupFragment fragment);
}
