/*
 * Shows the manage-account screen with two menu items, change password and lock changes, and sends
 * their taps to a LockStatePresenter. The item references are looked up in onViewCreated and
 * cleared in onDestroyView, so the setters and click handling only work between those two
 * callbacks. The presenter and an external caller drive the lock item's label and clickability
 * through setLockState.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.settings.MenuItem;

import analytics.Analytics2;
import app.accessory.settings.LockStatePresenter;

public class ManageAccountFragment extends ViewModelFragment<LockStatePresenter> implements View.OnClickListener {
    MenuItem changePasswordItem;
    MenuItem lockChangesItem;

    public ManageAccountFragment() { }

    public static ManageAccountFragment newInstance() {
        final Bundle args = new Bundle();

        final ManageAccountFragment fragment = new ManageAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_manage_accounts;
    }

    /**
     * There is no null check here, unlike setLockState, so this must only be called while the view
     * exists, between onViewCreated and onDestroyView.
     */
    public void setChangePasswordDisabled(boolean disabled) {
        changePasswordItem.setDisabled(disabled);
    }

    public static String getClassName() {
        return ManageAccountFragment.class.getCanonicalName();
    }

    @Override
    public int getTitleId() {
        return R.string.settings_manage_accounts;
    }

    /**
     * The label names the action the tap would perform: a locked state shows the unlock title and
     * an unlocked state shows the lock title. Making the item clickable again undoes the
     * setClickable(false) done when it was tapped.
     */
    public void setLockState(boolean isLocked) {
        if (lockChangesItem != null) {
            lockChangesItem.setName(isLocked ? R.string.lock_changes_alert_title_unlock : R.string.lock_changes_alert_title_lock);
            lockChangesItem.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The change-password tap calls registerListeners and the lock-changes tap calls
        // unregisterListeners; any other view id is ignored.
        switch (v.getId()) {

            case R.id.mi_change_password:
                getPresenter().registerListeners();
                break;

            case R.id.mi_lock_changes:
                // The item stays unclickable until setLockState runs, which blocks repeated taps
                // while the lock change is in progress.
                lockChangesItem.setClickable(false);
                getPresenter().unregisterListeners();
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onDestroyView() {
        // The references are dropped before the view is destroyed, so later calls to setLockState
        // see null and do nothing.
        this.changePasswordItem = null;
        this.lockChangesItem = null;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics2.trackState("Manage Account");
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The items are looked up from the inflated layout and this fragment is registered as
        // their click listener, which sends both taps to onClick.
        changePasswordItem = getView().findViewById(R.id.mi_change_password);
        lockChangesItem = getView().findViewById(R.id.mi_lock_changes);

        changePasswordItem.setOnClickListener(this);
        lockChangesItem.setOnClickListener(this);
    }
}
