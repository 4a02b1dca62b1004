/*
 * Builds the two-field email form for the password-reset screen and forwards OK and cancel taps to
 * the host through ForgotPasswordCallback. The host reads emailEdit and confirmEmailEdit directly
 * and drives setLoading. A global layout listener sizes the scroll view to the visible window
 * area, so the form shrinks when the keyboard covers part of the screen. initViews assigns the
 * view fields that the later methods dereference.
 */
package com.garnelix.circle.presentation.fragment.forgot_password;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.view.ViewPaddingHelper;
import app.input.KeyboardHelper;
import com.garnelix.circle.R;
import fragments.InflatingFragment;

public class ForgotPasswordFragment extends InflatingFragment {

    private View                     container;
    EditText    emailEdit;
    EditText    confirmEmailEdit;

    NestedScrollView scrollView;

    ViewPaddingHelper<ViewGroup> buttonContainerHolder = new ViewPaddingHelper<>();
    ViewGroup buttonContainer;

    private Button            okButton;
    private View              loadingIndicator;
    private View              cancelButton;
    private ForgotPasswordCallback listener;

    /**
     * Disables OK and shows the spinner while loading, and does the reverse otherwise. It must not
     * run before initViews, because both views are dereferenced.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            okButton.setEnabled(false);
            loadingIndicator.setVisibility(View.VISIBLE);
        } else {
            okButton.setEnabled(true);
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every layout pass of container. The scroll view height is the bottom of the visible
     * window frame minus the cancel button size and the reset button height. For example, a bottom
     * of 1200 with 100 and 150 gives 950. When the keyboard shrinks the visible frame, the height
     * drops with it. The isAdded check guards getResources, which throws on a detached fragment.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Reused on each pass instead of allocating one per layout.
        Rect r = new Rect();
        int cancelButtonSize;
        int resetButtonHeight;

        @Override
        public void onGlobalLayout() {
            if (container == null) {
                return;
            }

            final View rootView = container.getRootView();
            if (rootView != null) {

                if (scrollView != null && isAdded()) {
                    cancelButtonSize = (int) getResources().getDimension(R.dimen.on_boarding_cancel_button_size);
                    resetButtonHeight = (int) getResources().getDimension(R.dimen.reset_password_button_height);

                    rootView.getWindowVisibleDisplayFrame(r);
                    final ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                    layoutParams.height = r.bottom - cancelButtonSize - resetButtonHeight;
                    scrollView.setLayoutParams(layoutParams);
                }
            }
        }
    };

    public static ForgotPasswordFragment newInstance() {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        return fragment;
    }

    /**
     * The listener is set only when the host is a ForgotPasswordActivity. Otherwise the cast fails
     * and listener stays unset.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ForgotPasswordActivity) activity;
        } catch (ClassCastException cce) {

        }
    }

    @Override
    protected void initViews(LayoutInflater inflater) {

        rootView = inflater.inflate(R.layout.activity_forgot_password, (ViewGroup) getView());

        loadingIndicator = rootView.findViewById(R.id.workingIndicator);

        emailEdit = (EditText) rootView.findViewById(R.id.edtEmail);

        confirmEmailEdit = (EditText) rootView.findViewById(R.id.edtConfirmEmail);
        confirmEmailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // The action id is masked with IME_MASK_ACTION before comparing, and Done is
               // treated as a tap on OK and consumes the event.
               if((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE){
                   okButton.callOnClick();
                   return true;
               }
               return false;
            }
        });

        okButton = (Button) rootView.findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new KeyboardHelper().hideKeyboardFromActivity(getActivity());

                listener.reset();
            }
        });

        cancelButton = rootView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel();
            }
        });

        buttonContainer = rootView.findViewById(R.id.btn_forgot_password_container);
        scrollView = rootView.findViewById(R.id.nsv_forgot_password);
        container = rootView.findViewById(R.id.container);
        // Registered on container's observer here and removed from the same observer in
        // onDestroyView.
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on super having assigned rootView and emailEdit. Focus is requested only on a
        // fresh creation so that restored focus is kept.
        super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState == null) {
            emailEdit.requestFocus();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with attach in onViewCreated.
        buttonContainerHolder.detach(buttonContainer);
        container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        buttonContainerHolder.attach(buttonContainer);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implemented by the host activity: cancel leaves the screen, and reset checks the fields and
     * starts the request.
     */
    public interface ForgotPasswordCallback {
        void cancel();

        void reset();
    }
}
