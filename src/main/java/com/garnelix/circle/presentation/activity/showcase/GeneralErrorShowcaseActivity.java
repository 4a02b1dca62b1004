/*
 * Reuses ErrorActivity's intent for an ErrorKind but retargets it at this subclass, whose retry,
 * result and error callbacks do nothing, so each error screen can be viewed without acting on it;
 * back simply finishes.
 */
package com.garnelix.circle.presentation.activity.showcase;

import android.content.Context;
import android.content.Intent;

import com.garnelix.circle.presentation.activity.ErrorActivity;

public class GeneralErrorShowcaseActivity extends ErrorActivity
{
    public static Intent createIntent(Context context, ErrorKind errorKind)
    {
        Intent intent = ErrorActivity.createIntent(context, errorKind, false);
        intent.setClass(context, GeneralErrorShowcaseActivity.class);
        return intent;
    }

    @Override
    public void onRetry()
    {
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void onResult(int result)
    {
    }

    @Override
    public void onError2(ErrorKind errorKind)
    {
    }
}
