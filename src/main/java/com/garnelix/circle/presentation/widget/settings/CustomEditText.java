/*
 * Tells a BackButtonListener when the back key is released. onKeyPreIme sees the key before the
 * input method does, and the super result is returned unchanged, so normal back handling still
 * goes on after the listener runs.
 */
package com.garnelix.circle.presentation.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result = super.onKeyPreIme(keyCode, event);
        // Checking ACTION_UP makes one press notify once rather than on both down and up.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (backListener != null) {
                backListener.onBackPressed();
            }
        }
        return result;
    }

    public BackButtonListener backListener;

    public interface BackButtonListener {
        void onBackPressed();
    }

    public void setOnBackButtonListener(BackButtonListener listener) {
        this.backListener = listener;
    }
}
