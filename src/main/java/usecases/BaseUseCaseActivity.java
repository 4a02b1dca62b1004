package usecases;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garnelix.circle.presentation.activity.PermissionActivity;

import app.accessory.ui.BaseRetainedFragment;

/**
 * An activity whose long-running work (its use cases) lives in a retained fragment, so it
 * survives the activity being recreated. The fragment is found again under the pool name, or made
 * with createUseCases (or createPresenter) and initialized once.
 */
public abstract class BaseUseCaseActivity<T extends BaseRetainedFragment> extends PermissionActivity {

    protected T useCases;

    private AlertDialog loadingDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment existing = getSupportFragmentManager().findFragmentByTag(getPoolName());
        if (existing != null) {
            useCases = (T) existing;
        } else {
            useCases = createUseCases();
            useCases.initialize();
            getSupportFragmentManager().beginTransaction().add(useCases, getPoolName()).commitNow();
        }
        registerObserver();
        onUseCasesAttached();
    }

    @Override
    protected void onDestroy() {
        if (useCases != null) {
            unregisterObserver();
            onUseCasesDetached();
        }
        setLoading(false);
        super.onDestroy();
    }

    protected T createUseCases() {
        return createPresenter();
    }

    /**
     * The other name of createUseCases; a subclass overrides one of the two.
     */
    protected T createPresenter() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " overrides neither createUseCases nor createPresenter");
    }

    protected String getPoolName() {
        return getUseCasesPoolName();
    }

    protected String getUseCasesPoolName() {
        return getClass().getSimpleName() + "UseCasesPool";
    }

    protected void registerObserver() {
        // Subclasses listen to their use cases here.
    }

    protected void unregisterObserver() {
        // Subclasses stop listening here.
    }

    protected void onUseCasesAttached() {
        // Subclasses react to the use cases being available here.
    }

    protected void onUseCasesDetached() {
        // Subclasses react to the use cases going away here.
    }

    /**
     * Called by subclasses that switch the live view on or off.
     */
    protected void setLiveMode(boolean enabled) {
        // Screens without a live view ignore it.
    }

    /**
     * Stops listening while paused; the work itself goes on in the retained fragment.
     */
    protected void pauseUseCases() {
        if (useCases != null) {
            unregisterObserver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (useCases != null) {
            registerObserver();
        }
    }

    /**
     * The work is ended for good when the activity finishes for real; a recreated activity keeps
     * it.
     */
    protected void releaseUseCases() {
        if (useCases == null || !isFinishing()) {
            return;
        }
        unregisterObserver();
        useCases.releaseResources();
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().beginTransaction().remove(useCases).commitNowAllowingStateLoss();
        }
        useCases = null;
    }

    /**
     * A resumed activity that is only being recreated, as on rotation, counts as still resumed.
     */
    protected boolean shouldRestoreResumedByDefault() {
        return isChangingConfigurations();
    }

    /**
     * Shows or hides a modal progress dialog.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            if (loadingDialog == null && !isFinishing()) {
                loadingDialog = new AlertDialog.Builder(this)
                        .setView(new ProgressBar(this))
                        .setCancelable(false)
                        .create();
                loadingDialog.show();
            }
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
