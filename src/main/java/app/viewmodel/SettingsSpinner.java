/*
 * Declares a LiveData of spinner visibility results, together with calls that show or hide the
 * spinner.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import com.garnelix.circle.data.core.vo.SettingsSpinnerResult;

public interface SettingsSpinner {

    LiveData<SettingsSpinnerResult> observeSpinner();

    void showSpinner();

    void hideSpinner();
}
