/*
 * Gives a fragment a string resource id to use as its title.
 */
package app.settings;

import androidx.annotation.StringRes;

public interface TitledFragment {
    @StringRes
    int getTitleId();
}
