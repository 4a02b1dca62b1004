package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.activity.BaseActivity;

/**
 * Utilities/helper class for handling {@link Fragment}s and {@code FragmentManager}s
 */
public class FragmentUtils
{
    /**
     * Gets the current {@link Fragment} on the screen according to the {@code tag} associated with it.
     *
     * @param activity for which you want to find the fragment
     * @param tag      {@link String} that you used when adding the fragment using FragmentManager
     * @return {@link Fragment} on the screen with that {@code tag} or {@code null} if it doesn't exist.
     */
    public static
    Fragment findFragmentByTag( final BaseActivity activity, final String tag )
    {
        return activity.getSupportFragmentManager()
                .findFragmentByTag( tag );
    }

    /**
     * Remove the fragment with the specific {@code fragmentId} from the {@code fragmentManager}
     *
     * @param fragmentManager {@link FragmentManager} that is currently used
     * @param fragmentId      id of the {@link Fragment} that should be removed
     */
    public static
    void removeFragmentById( FragmentManager fragmentManager, int fragmentId )
    {
        // get the fragment you want to remove by passing its id
        Fragment fragment = fragmentManager.findFragmentById( fragmentId );
        // if the fragment is already added in containers
        if ( fragment != null ) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove( fragment );
            transaction.commitNow();
        }
    }

    /**
     * Replaces one fragment with another of the same class, handing the saved state of the old one to the new one.
     * Does nothing if the fragments are of different classes.
     *
     * @param newFragment which replaces the {@code oldFragment}
     * @param oldFragment to be replaced
     * @param tag         under which the {@code newFragment} is added
     */
    public static
    void replaceFragmentPreservingState( BaseActivity activity,
                                         Fragment newFragment,
                                         Fragment oldFragment,
                                         String tag )
    {
        if ( !newFragment.getClass()
                .equals( oldFragment.getClass() ) ) {
            return;
        }

        // Nothing is saved or replaced once the activity is finishing or destroyed.
        if ( activity.isFinishing() || activity.isDestroyed() ) {
            return;
        }

        // Hand the state of the old fragment to the new fragment.
        Fragment.SavedState oldState = activity.getSupportFragmentManager()
                .saveFragmentInstanceState( oldFragment );
        // setInitialSavedState is valid only on a fragment not yet added, so it must run before
        // the transaction below.
        newFragment.setInitialSavedState( oldState );

        // Now replace the old fragment with the new one.
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.remove( oldFragment );
        // The activity's layout must contain R.id.fragment_container.
        transaction.replace( R.id.fragment_container, newFragment, tag );
        transaction.commitAllowingStateLoss();
    }

    public static
    void replaceFragment( FragmentActivity activity,
                          Fragment fragment,
                          String tag )
    {
        // Returns silently for a finishing or destroyed activity, so the fragment is never shown.
        if ( activity.isFinishing() || activity.isDestroyed() ) {
            return;
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace( R.id.fragment_container, fragment, tag );
        transaction.commitAllowingStateLoss();
    }
}
