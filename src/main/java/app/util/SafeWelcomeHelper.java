/*
 * Sets the stored welcome-shown flag once the given user has a paid plan. It only ever sets the
 * flag to true and never clears it.
 */
package app.util;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.domain.model.plan.AccountAccessories;

public
class SafeWelcomeHelper
{
    public static
    void markSafeWelcomeShown( final AccountAccessories loadedAccountAccessories, String userId )
    {
        ApplicationPreferences preferences = CircleClientApplication.getInstance()
                .getPreferences();

        if ( loadedAccountAccessories.hasPaidPlan( userId ) && !preferences.getObroVanWelcomeShown() ) {
            preferences.setObroVanWelcomeShown( true );
        }
    }
}
