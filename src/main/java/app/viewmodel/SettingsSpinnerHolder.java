/*
 * Implements SettingsSpinner with one holder created in the constructor. showSpinner and
 * hideSpinner hand visibleInstance or invisibleInstance to it through k, and observeSpinner
 * returns that same holder.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.SettingsSpinnerResult;

public class SettingsSpinnerHolder implements SettingsSpinner {

    private androidx.lifecycle.q_2<SettingsSpinnerResult> spinnerResult;

    public SettingsSpinnerHolder() {
        this.spinnerResult = new androidx.lifecycle.q_2<>();
    }

    @Override
    public LiveData<SettingsSpinnerResult> observeSpinner() {
        return this.spinnerResult;
    }

    @Override
    public void showSpinner() {
        spinnerResult.k(SettingsSpinnerResult.visibleInstance());
    }

    @Override
    public void hideSpinner() {
        spinnerResult.k(SettingsSpinnerResult.invisibleInstance());
    }

}
