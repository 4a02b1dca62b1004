/*
 * A password field built from a TextInputLayout and an eye icon placed side by side in this frame.
 * refreshInputType picks a masked or visible input type and the matching eye image. It runs once
 * at setup, on every text change and on every eye click. Text is masked only when it is non-empty,
 * passwordVisible is false and showClearTextAlways is off. Each click also stores the new
 * visibility in preferences, and each edit reports the text length to an optional listener.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;
import com.garnelix.circle.R;

import app.support2.StyleableIds;
import app.util.PreferencesUtil;

public class KryptoInput extends FrameLayout implements View.OnClickListener, TextWatcher {

    /**
     * Toggled by the eye icon. It starts false, so text is masked once it is non-empty.
     */
    boolean passwordVisible;
    TextChangeListener textChangeListener;
    TextInputLayout inputLayout;
    EditText editText;
    ImageView eyeIcon;
    /**
     * When true, the text is never masked. A change takes effect on the next refresh from a text
     * change or a click.
     */
    boolean showClearTextAlways;


    public interface TextChangeListener {
        void onTextLengthChanged(int length);
    }

    public KryptoInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    /**
     * Reads the text and hint from the KryptoInput styleable by index, and inflates the input
     * layout and the eye icon without attaching them, then adds both. The click and text listeners
     * are wired before the first refresh.
     */
    private void init(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.KryptoInput, 0, 0);
        String textValue = a.getString(1);
        String hintValue = a.getString(0);
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputLayout = (TextInputLayout) inflater
            .inflate(R.layout.layout_krypto_input_edit_text, this, false);
        // The built-in toggle is turned off because the eye icon does the switching.
        inputLayout.setPasswordVisibilityToggleEnabled(false);

        editText = (EditText) inputLayout.findViewById(R.id.edtPassword);
        editText.setText(textValue);
        editText.setHint(hintValue);

        eyeIcon = (ImageView) inflater.inflate(R.layout.layout_krypto_input_eye, this, false);

        this.addView(inputLayout);
        this.addView(eyeIcon);

        eyeIcon.setOnClickListener(this);
        editText.addTextChangedListener(this);

        refreshInputType();
    }

    public void hideEyeIcon() {
        eyeIcon.setVisibility(View.GONE);
    }

    public void setHint(String hintText) {
        inputLayout.setHint(hintText);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setShowClearTextAlways(boolean showClearTextAlways) {
        this.showClearTextAlways = showClearTextAlways;
    }

    public void setText(String text) {
        this.editText.setText(text);
    }

    public void setTextChangeListner(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setDoneImeAction() {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private void refreshInputType() {
        // 129: masked password text, 144: visible password text
        int inputType;
        // Empty text always uses the visible type, so only non-empty text that is not shown gets
        // masked.
        if (!passwordVisible && !TextUtils.isEmpty(editText.getText()) && !showClearTextAlways) {
            inputType = 129;
        } else {
            inputType = 144;
        }
        int resId = passwordVisible ? 2131230985 : R.drawable.ic_eye;

        // The input type is replaced only when it differs, and after a switch the cursor goes back
        // to the end of the text.
        if (editText.getInputType() != inputType) {
            editText.setInputType(inputType);
            editText.setSelection(editText.getText().length());
        }
        eyeIcon.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        // Flips visibility, refreshes the field and stores the new value under the passwordShow
        // preference. This class never reads that value back.
        passwordVisible = !passwordVisible;
        refreshInputType();
        PreferencesUtil.putBooleanPreference(getContext(), "passwordShow", passwordVisible);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Refreshes on every edit because masking depends on whether the text is empty, then
        // passes the new length to the listener.
        refreshInputType();
        if (textChangeListener != null) {
            textChangeListener.onTextLengthChanged(s.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
