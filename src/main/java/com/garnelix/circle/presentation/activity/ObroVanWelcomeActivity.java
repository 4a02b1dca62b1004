/*
 * Shows a one-time welcome screen on phones, then forwards to StreamActivity using a copy of the
 * intent that started it. startWelcomeIfNeeded launches it only when the device is not a tablet
 * and the welcome-shown preference is still false, and reports whether it did. Leaving by the
 * link, the live button or back marks the welcome as shown and opens the stream with the welcome,
 * home kit and start-video flags. Only the link adds the integration flag.
 */
package com.garnelix.circle.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;

import analytics.Analytics2;
import app.util.AppUtils;

/**
 * Circle Safe welcome screen, shown once. Both choices continue to the stream screen,
 * the link also opens the integration option there.
 */
public class ObroVanWelcomeActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Returns true only when it started the welcome; the copy keeps the given intent's extras and
     * only changes its target class.
     */
    public static boolean startWelcomeIfNeeded(Context context, Intent intent)
    {
        if (!AppUtils.isTablet(context))
        {
            if (!ApplicationPreferences.createInstance(context).getObroVanWelcomeShown())
            {
                // Start welcome screen
                Intent i = new Intent(intent);
                i.setClass(context, ObroVanWelcomeActivity.class);
                context.startActivity(i);
                return true;
            }
            return false;
        }
        return false;
    }

    void openStream(boolean enableHub)
    {
        // Saved before navigating, so startWelcomeIfNeeded returns false from then on.
        ApplicationPreferences.createInstance(this).setObroVanWelcomeShown(true);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, StreamActivity.class);
        intent.putExtra("com.garnelix.circle.presentation.activity.StreamActivity.welcome", true);
        intent.putExtra("com.garnelix.circle.presentation.activity.StreamActivity.enable.home.kit", true);
        if (enableHub)
        {
            intent.putExtra("com.garnelix.circle.presentation.activity.StreamActivity.welcome.integration", true);
        }
        intent.putExtra("com.garnelix.circle.presentation.activity.StreamActivity.welcome.start.video", true);
        startActivity(intent);
        // Finishing removes the welcome from the back stack, so back from the stream does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.link:
                openStream(true);
                break;
            case R.id.live_button:
                Analytics2.trackAction("circle.action.welcome.golive");
                openStream(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_safe_welcome);

        final Button link = (Button) findViewById(R.id.link);
        final View liveButton = findViewById(R.id.live_button);

        link.setOnClickListener(this);
        liveButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // Back continues to the stream like the live button, but without the analytics event.
        openStream(false);
    }
}
