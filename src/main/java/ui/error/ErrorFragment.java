package ui.error;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.battery.PresenterFragment;

import app.presenter.ConnectionCheckPresenter;

import com.garnelix.circle.R;

import org.joda.time.DateTime;

/**
 * Fragment to communicate any error state to the user.
 */
public class ErrorFragment extends PresenterFragment<ConnectionCheckPresenter> {

    /**
     * Time the spinner was last shown, or null once the retry button is back. retryAfterDelay
     * measures its one-second minimum from this value.
     */
    DateTime lastSpinnerTime;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * posted runnables run on that thread.
     */
    Handler handler = new Handler();
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Cancel any other runnable that was submitted, so it
            // does not overlaps with this one.
            handler.removeCallbacksAndMessages(null);

            // Clearing the time marks the spinner as finished, so a later retryAfterDelay restores
            // the button at once.
            lastSpinnerTime = null;

            // When the activity is gone or closing, the views are left alone, but the cancellation
            // and time reset above still happen.
            if(getActivity() != null
                    && !getActivity().isDestroyed()
                    && !getActivity().isFinishing()) {
                showView(R.id.btnRetry);
                hideView(R.id.pb_retry);
            }
        }
    };

    private void hideView(int viewId) {
        if (!hasView(viewId)) return;

        // INVISIBLE keeps the view's layout space, so swapping the button and the spinner does not
        // shift the rest of the layout.
        getView().findViewById(viewId).setVisibility(View.INVISIBLE);
    }

    private void bindCancelButton() {
        if (!hasView(R.id.btnCancel)) return;

        getView().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().notifyCancelled();
            }
        });
    }

    private void bindExitButton() {
        if (!hasView(R.id.btnExit)) return;

        getView().findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().notifyAborted();
            }
        });
    }

    private void bindUpdateButton() {
        if (!hasView(R.id.btnUpdate)) return;

        getView().findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().notifyFinished();
            }
        });
    }


    private void bindRetryButton() {
        if (!hasView(R.id.btnRetry)) return;

        getView().findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a visible retry button restarts the connection.
                if (v.getVisibility() == View.VISIBLE)
                    getPresenter().restartConnection();
            }
        });

        // The presenter is notified through requestRetry each time the view is created and the
        // layout contains a retry button.
        getPresenter().requestRetry();
    }

    private void initLinkText() {
        if (!hasView(R.id.text_link_status)) return;

            ((TextView) getView().findViewById(R.id.text_link_status)).
                    setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindStillNotWorkingButton() {
        if (!hasView(R.id.btnStillNotWorking)) return;

        getView().findViewById(R.id.btnStillNotWorking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().notifyRetry();
            }
        });
    }

    /**
     * Every view helper relies on this check. Layouts without a given view, and calls made while
     * no view exists, are skipped without error.
     */
    private boolean hasView(int viewId) {
        if (getView() == null) return false;

        return getView().findViewById(viewId) != null;
    }

    public static ErrorFragment newInstance(int layoutId) {
        Bundle args = new Bundle();
        ErrorFragment fragment = new ErrorFragment();
        // This key must match the one getLayoutResId reads.
        args.putInt("extra layout id", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    public static ErrorFragment newInstanceWithTitle(int layoutId, int titleRes) {
        Bundle args = new Bundle();
        ErrorFragment fragment = new ErrorFragment();
        args.putInt("extra layout id", layoutId);
        // onViewCreated reads this value; when it is absent, the default -1 leaves the layout's
        // own title in place.
        args.putInt("extra_title_res", titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    private void showView(int viewId) {
        if (!hasView(viewId)) return;

        getView().findViewById(viewId).setVisibility(View.VISIBLE);
        // When the retry button reappears, it also takes focus.
        if (viewId == R.id.btnRetry) {
            // Request focus after view becomes visible
            getView().findViewById(R.id.btnRetry).requestFocus();
        }
    }

    /**
     * Ends the spinner at least 1000 ms after it started. With no start time, it ends at once. If
     * the spinner started 400 ms ago, the runnable is posted 600 ms later; at 1200 ms, it runs
     * immediately. At exactly 1000 ms the check fails and the runnable is posted with a zero
     * delay.
     */
    public void retryAfterDelay() {
        final DateTime now = DateTime.now();
        if (lastSpinnerTime == null) {
            retryRunnable.run();
            return;
        }

        final long startSpinnerTimeMs = now.getMillis() - lastSpinnerTime.getMillis();
        final boolean passedEnoughTime = startSpinnerTimeMs > 1000;
        if (passedEnoughTime) retryRunnable.run();
        else {
            final long deltaMs = 1000 - startSpinnerTimeMs;
            handler.postDelayed(retryRunnable, deltaMs);
        }
    }


    public void startSpinner() {
        // Drops any pending end-of-spinner runnable, so an earlier retry cannot hide this new
        // spinner early.
        handler.removeCallbacksAndMessages(null);

        lastSpinnerTime = DateTime.now();
        hideView(R.id.btnRetry);
        showView(R.id.pb_retry);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved before the runnable below clears the field, so the recreated fragment knows when
        // the spinner began.
        outState.putSerializable("state_last_time_spinner_shown", lastSpinnerTime);

        // Force Runnable to execute if it is waiting
        retryRunnable.run();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get any passed arguments
        @StringRes final int titleRes = getArguments().getInt("extra_title_res", -1);
        // The -1 default together with the > 0 check leaves the title untouched when no title
        // resource was passed.
        if (titleRes > 0) ((TextView) view.findViewById(R.id.errorTitle)).setText(titleRes);

        // Setup standard buttons
        bindExitButton();
        bindUpdateButton();
        bindCancelButton();
        bindRetryButton();

        // Setup custom buttons & text
        bindStillNotWorkingButton();
        initLinkText();

        // Re-apply spinner & delay if needed
        if (savedInstanceState != null) {
            // startSpinner shows the spinner and clears pending callbacks. The saved time then
            // replaces the current one, so retryAfterDelay waits only for the part of the second
            // that had not yet passed. If the saved time is null, it ends the spinner at once.
            startSpinner();
            lastSpinnerTime = (DateTime) savedInstanceState.getSerializable("state_last_time_spinner_shown");
            retryAfterDelay();
        }
    }

    @Override
    public int getLayoutResId() {
        // The layout id comes from the argument that newInstance or newInstanceWithTitle stored
        // under this key.
        return getArguments().getInt("extra layout id");
    }
}
