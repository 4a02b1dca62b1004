/*
 * Shows the cloud connection failure screen. The retry button calls the RetryListener set through
 * setListener, while the inherited cancel button still goes to the activity's CancelListener.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnelix.circle.R;

public class ConnectingCloudFailedFragment extends CancelableFragment {

    public interface RetryListener {
        void onRetry();
    }

    private RetryListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = super.onCreateView(inflater, container, savedInstanceState);
        // Returns null only if the base inflation gave null, before findViewById is called on it.
        if (fragment == null) return null;

        Button retry = (Button) fragment.findViewById(R.id.btnRetry);
        retry.setOnClickListener(v -> onCancelClicked(v));

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_connecting_to_cloud_failed;
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    /**
     * Private, so it is separate from CancelableFragment's private method of the same name; the
     * retry lambda binds to this one, which calls onRetry.
     */
    private void onCancelClicked(View v) {
        RetryListener listener = this.listener;
        if (listener != null){
            listener.onRetry();
        }
    }
}
