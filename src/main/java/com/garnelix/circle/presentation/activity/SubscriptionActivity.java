/*
 * Hosts a subscription web view fragment declared in the layout. It sets the fragment's page from
 * an optional intent extra and finishes when the fragment reports cancel.
 */
package com.garnelix.circle.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.fragment.SubscriptionWebViewFragment;

import analytics.Analytics2;

public class SubscriptionActivity
        extends BaseActivity
{
    /**
     * Passed through the intent as a serializable extra to pick which page the fragment shows.
     */
    public enum SubscriptionScreen
    {
        Subscription,
        MoreInfo,
    }

    SubscriptionWebViewFragment webFragment;

    public static void launchForResult(final Activity activity,
                                       final int requestCode,
                                       final SubscriptionScreen screen)
    {
        // A null activity makes this a no-op, and nothing is launched.
        if (activity == null)
        {
            return;
        }

        Intent intent = new Intent(activity, SubscriptionActivity.class);
        intent.putExtra("com.garnelix.circle.extra_data", screen);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_activity_layout);
        webFragment = (SubscriptionWebViewFragment) getFragmentManager().findFragmentById(R.id.subscription_fragment);

        // Without the extra, setPageType is not called.
        if (getIntent().hasExtra("com.garnelix.circle.extra_data"))
        {
            SubscriptionScreen screen = (SubscriptionScreen) getIntent().getSerializableExtra("com.garnelix.circle.extra_data");
            webFragment.setPageType(screen);
        }

        webFragment.setCancelListener(new SubscriptionWebViewFragment.CancelListener()
        {
            @Override
            public void onCancel()
            {
                // Finishes with no result set, so the caller of launchForResult receives
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Tracked on every resume, including a return from another screen.
        Analytics2.trackState("Circle Safe View");
    }
}
