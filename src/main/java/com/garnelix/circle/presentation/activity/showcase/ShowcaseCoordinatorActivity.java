/*
 * Builds a debug menu with one button per error case. A button is made for every
 * ErrorActivity.ErrorKind constant, then one for every
 * OnBoardingErrorShowcaseActivity.OnBoardingErrorType constant. Each button is labelled with its
 * constant's toString. Tapping one starts the matching showcase activity through that activity's
 * createIntent, so the menu grows by itself when either enum gains constants.
 */
package com.garnelix.circle.presentation.activity.showcase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.activity.ErrorActivity;

public class ShowcaseCoordinatorActivity extends AppCompatActivity
{
    /**
     * Assigned in onCreate before any button is built; createButton needs it as the parent for
     * inflation.
     */
    ViewGroup buttonsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_showcase_coordinator);

        buttonsContainer = (ViewGroup)this.findViewById(R.id.ll_buttons_container);

        // The loop variable is final so the anonymous listener can capture it, giving each button
        // its own errorKind.
        for (final ErrorActivity.ErrorKind errorKind : ErrorActivity.ErrorKind.values())
        {
            View button = createButton(errorKind.toString(), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = GeneralErrorShowcaseActivity.createIntent(getApplicationContext(), errorKind);
                    startActivity(intent);
                }
            });

            buttonsContainer.addView(button);
        }

        // Onboarding buttons are added after the general ones, so they appear below them in enum
        // order.
        for (final OnBoardingErrorShowcaseActivity.OnBoardingErrorType type : OnBoardingErrorShowcaseActivity.OnBoardingErrorType.values())
        {
            View button = createButton(type.toString(), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = OnBoardingErrorShowcaseActivity.createIntent(getApplicationContext(), type);
                    startActivity(intent);
                }
            });

            buttonsContainer.addView(button);
        }
    }

    /**
     * Inflating against buttonsContainer with attachToRoot false applies the container's layout
     * params without adding the view, leaving the caller to add buttons in loop order.
     */
    private View createButton(String text, View.OnClickListener onClickListener)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Button button = (Button)inflater.inflate(R.layout.debug_showcase_error_button, buttonsContainer, false);
        button.setText(text);
        button.setOnClickListener(onClickListener);
        return button;
    }
}
