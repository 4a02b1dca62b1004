/*
 * Runs the setup step where the user names a camera, either by typing or by tapping one of the
 * preset names loaded from a string-array resource. Callbacks on the name field drive the rest of
 * the screen: the empty-state listener shows or hides the next-button container, and focus shows
 * or hides the clear button. Tapping next trims the text, locks the inputs, hides the keyboard,
 * shows progress and passes the name to the NameListener. setKeyboardHelper must be called before
 * the view resumes with the field focused, before a preset is tapped and before next is tapped,
 * because keyboardHelper is used there without a null check.
 */
package app.setup;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ScrollHelper;
import app.view.ScrollStateHolder;
import app.view.ViewPaddingHelper;
import androidx.core.widget.NestedScrollView;

import app.input.EmptyStateWatcher;
import app.input.KeyboardHelper;
import app.input.MaxBytesWatcher;
import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.SetupService.SetupService;

public class CameraNameFragment extends BaseSetupFragment {

    private EditText nameField;
    private ViewGroup nextContainer;

    private Button nextButton;
    private LinearLayout presetList;
    private NestedScrollView presetScroll;
    private View cancelButton;
    private View clearButton;
    private View progressView;

    private View rootView;

    KeyboardHelper keyboardHelper;

    /**
     * Pushes the next-button container up by a bottom margin read from resources; it is attached
     * in onViewCreated and detached in onDestroyView.
     */
    ViewPaddingHelper<ViewGroup> marginHelper = new ViewPaddingHelper<>();

    /**
     * Held on the fragment rather than the view, so the preset list's scroll position saved in
     * onDestroyView can be restored when the view is created again.
     */
    ScrollStateHolder<NestedScrollView> scrollStateStore = new ScrollHelper();

    NameListener nameListener;

    private final EmptyStateWatcher.Listener visibilityListener = new EmptyStateWatcher.Listener() {
        @Override
        public void onNotEmpty() {
            showNextButton();
        }

        @Override
        public void onEmpty() {
            hideNextButton();
        }
    };

    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showClearButton();
            } else {
                hideClearButton();
            }
        }
    };

    public static CameraNameFragment newInstance() {

        Bundle args = new Bundle();

        CameraNameFragment fragment = new CameraNameFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Copies the scroll view's left, top and right padding onto the preset list and replaces only
     * the bottom value.
     */
    private void setBottomPadding(int bottom) {
        presetList.setPadding(presetScroll.getPaddingLeft(),
                presetScroll.getPaddingTop(),
                presetScroll.getPaddingRight(),
                bottom);
    }

    /**
     * Sizes the list's bottom padding to the button's last measured height plus its bottom margin
     * and a third of its top margin; for example, height 48, bottom 16 and top 10 give 48 + 16 + 3
     * (10 / 3 truncates) = 67. If the button has not been measured yet, its height counts as 0.
     */
    protected void adjustBottomPadding() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) nextButton.getLayoutParams();
        final int p = nextButton.getMeasuredHeight();
        final int m = lp.bottomMargin + lp.topMargin / 3;
        final int totalPadding = p + m;
        setBottomPadding(totalPadding);
    }

    protected TextView createPresetItem(LayoutInflater inflater, ViewGroup rootView, String name) {
        // The item is inflated with the list as parent so it gets the list's layout params, but it
        // is not attached here; bindPresetList adds it.
        final TextView item = (TextView) inflater.inflate(R.layout.item_list_camera_name, rootView, false);
        item.setText(name);
        item.setOnClickListener(new PresetClickListener(name));
        return item;
    }

    /**
     * Hides the next button and the presets and disables the field, so the submitted name cannot
     * be changed or sent twice while progress is shown.
     */
    protected void disableInput() {
        clearButton.setEnabled(false);
        nextButton.setVisibility(View.GONE);
        nameField.setEnabled(false);
        presetScroll.setVisibility(View.GONE);
    }

    protected void hideClearButton() {
        clearButton.setOnClickListener(null);
        clearButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The visibility check stops repeated empty callbacks from redoing the work. Removing the
     * click listener means next is handled only while the container is shown.
     */
    protected void hideNextButton() {
        if (nextContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        nextButton.setOnClickListener(null);
        nextContainer.setVisibility(View.INVISIBLE);
        resetBottomPadding();
    }

    protected void showClearButton() {
        clearButton.setOnClickListener(clearClickListener);
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors hideNextButton: it installs the listener and then recomputes the padding, so the
     * list padding follows the button's visibility.
     */
    protected void showNextButton() {
        if (nextContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        nextButton.setOnClickListener(nextClickListener);
        nextContainer.setVisibility(View.VISIBLE);
        adjustBottomPadding();
    }

    /**
     * The caret goes after the last character, for example index 6 for "Garage". Empty text is
     * skipped.
     */
    protected void moveCursorToEnd() {
        final EditText nameField = getNameField();
        final String value = nameField.getText().toString();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        nameField.setSelection(value.length());
    }

    /**
     * The order matters: the text is set first, then focusing the field shows the clear button
     * through focusListener, then the caret moves to the end and the keyboard is forced open. A
     * null name is ignored.
     */
    protected void onPresetSelected(String name) {
        if (name == null) {
            return;
        }
        setNameText(name);
        requestNameFocus();
        moveCursorToEnd();
        showKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup_name, container, false);
        bindNameField(rootView);
        bindClearButton(rootView);
        // The preset views must be bound before bindNextButton, because hideNextButton can reach
        // resetBottomPadding, which uses presetList and presetScroll.
        bindPresetList(inflater, rootView);
        bindNextButton(rootView);
        bindProgress(rootView);
        bindCancelButton(rootView);

        // Debug loop: enter a fixed name and submit it automatically
        if (SetupService.SETUP_DEBUG_LOOP) {
            // Setting the text fires the field's watchers after all views are bound. callOnClick
            // only reaches nextClickListener if showNextButton has installed it.
            nameField.setText("Test");
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextButton.callOnClick();
                }
            }, 1000);
        }

        return rootView;
    }

    protected void bindClearButton(View rootView) {
        clearButton = rootView.findViewById(R.id.btn_clear);
        // Hidden at first; it appears only once the name field gains focus.
        hideClearButton();
    }

    protected void bindCancelButton(View rootView) {
        cancelButton = rootView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameListener != null) {
                    nameListener.onCancel();
                }
            }
        });
    }

    protected void bindNameField(View rootView) {
        nameField = (EditText) rootView.findViewById(R.id.edt_name);
        nameField.setOnFocusChangeListener(focusListener);
        // Two text watchers are stacked on the field: one for a byte limit and one that reports
        // empty or non-empty to visibilityListener.
        nameField.addTextChangedListener(new MaxBytesWatcher(nameField));
        nameField.addTextChangedListener(new EmptyStateWatcher(visibilityListener));
    }

    protected void bindNextButton(View rootView) {
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        nextContainer = (ViewGroup) rootView.findViewById(R.id.btn_next_container);
        Resources r = getResources();
        // The margin is configured here, before onViewCreated attaches the helper to the
        // container.
        marginHelper.setBottomMargin(r.getDimensionPixelSize(R.dimen.setup_name_button_bottom_margin));
        // Whether this takes effect depends on the layout's initial visibility of the container,
        // because hideNextButton returns early unless it is VISIBLE.
        hideNextButton();
    }

    @Override
    public void onDestroyView() {
        // The helper is detached and the scroll state saved before the view is torn down, while
        // presetScroll and nextContainer still refer to live views.
        marginHelper.detach(nextContainer);
        scrollStateStore.save(presetScroll);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The keyboard focus listener is attached only when the field already has focus, so
        // keyboardHelper is needed on resume only in that case.
        if (nameField.isFocused()) {
            keyboardHelper.attachFocusListener(getActivity(), rootView);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        marginHelper.attach(nextContainer);
        scrollStateStore.restore(presetScroll);
        super.onViewCreated(view, savedInstanceState);
    }

    protected void bindPresetList(LayoutInflater inflater, View rootView) {
        presetScroll = (NestedScrollView) rootView.findViewById(R.id.nsv_preset_list);
        presetList = (LinearLayout) rootView.findViewById(R.id.ll_preset_list);
        Resources r = getResources();
        // One item is created per array entry, in array order, and each carries its own
        // PresetClickListener.
        String names[] = r.getStringArray(R.array.setup_name_preset_list);
        for (String name : names) {
            final TextView item = createPresetItem(inflater, presetList, name);
            presetList.addView(item);
        }
    }

    protected void bindProgress(View rootView) {
        progressView = rootView.findViewById(R.id.pb);
        progressView.setVisibility(View.GONE);
    }

    protected void resetBottomPadding() {
        setBottomPadding(0);
    }

    protected EditText getNameField() {
        return nameField;
    }

    protected void requestNameFocus() {
        getNameField().requestFocus();
    }

    public void setKeyboardHelper(KeyboardHelper keyboardHelper) {
        this.keyboardHelper = keyboardHelper;
    }

    public void setNameListener(NameListener nameListener) {
        this.nameListener = nameListener;
    }

    protected void setNameText(String name) {
        getNameField().setText(name);
    }

    protected void showKeyboard() {
        keyboardHelper.showKeyboardForced(getContext(), getNameField());
    }

    protected void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nameListener == null || nameField == null) {
                return;
            }

            // The text is trimmed before the check, so "  Porch " is sent as "Porch" and
            // whitespace-only text is ignored.
            final String name = nameField.getText().toString().trim();
            if (name.isEmpty()) {
                return;
            }
            // Input is disabled before the callback, and this removes the next button, so a second
            // tap cannot submit again while the listener works.
            disableInput();
            keyboardHelper.hideKeyboardFromActivity(getContext());
            showProgress();
            nameListener.onNameEntered(name);
        }
    };

    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nameField.setText("");
        }
    };

    /**
     * Keeps the preset's own text, so a tap passes that exact string to onPresetSelected.
     */
    private class PresetClickListener implements View.OnClickListener {
        private String presetName;

        private PresetClickListener(String name) {
            presetName = name;
        }

        @Override
        public void onClick(View v) {
            onPresetSelected(presetName);
        }
    }

    /**
     * onCancel comes from CancelListener and is fired by the cancel button. onNameEntered receives
     * the trimmed, non-empty name.
     */
    public interface NameListener extends CancelListener {
        void onNameEntered(String name);
    }
}
