/*
 * Button that switches its text appearance on focus changes, using the selected style when it
 * gains focus and the normal style when it loses focus.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.garnelix.circle.R;

public class TextButtonExtended extends Button {

    public TextButtonExtended(Context context) {
        super(context);
        setupFocusListener();
    }

    public TextButtonExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFocusListener();
    }

    /**
     * Both constructors install this listener. A listener set later by callers replaces it and
     * stops the style switching. Nothing applies either style before the first focus change.
     */
    private void setupFocusListener(){
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    setTextAppearance(getContext(), R.style.kryptoOtherBtnSelected);
                }else {
                    setTextAppearance(getContext(), R.style.kryptoOtherBtn);
                }
            }
        });
    }

}
