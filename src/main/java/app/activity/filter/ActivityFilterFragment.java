/*
 * Drives a D-pad navigated side panel that offers four activity filter selections, each shown as a
 * text with an icon and kept in two maps keyed by Selection that onCreateView fills. Shared key
 * and focus listeners on the texts track the focused row in focusedSelection and restyle every row
 * through refreshViewAlphas, while Center or Enter applies the focused row through selectFilter.
 * showPanel posts a runnable that arms focus, makes the help icon and texts focusable and focuses
 * the current selection's text; hidePanel undoes this and, when armed, asks the host to dismiss.
 * The maps and handler live from onCreateView until onDetach clears them.
 */
package app.activity.filter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DialogUtils;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.ActivityFilters.Selection;
import com.garnelix.circle.presentation.activity.StreamActivity;

import java.util.HashMap;
import java.util.Map;

public class ActivityFilterFragment extends EventFilterFragment {

    /**
     * Icon per selection, filled in onCreateView alongside textsBySelection and resized in
     * refreshViewAlphas; null after onDetach.
     */
    protected HashMap<Selection, ImageView> iconsBySelection;
    private TextView allText;
    private TextView highText;
    private TextView daysText;
    private TextView personText;
    private ImageView allIcon;
    private ImageView highIcon;
    private ImageView daysIcon;
    private ImageView personIcon;
    private ImageView helpIcon;

    /**
     * Created in onCreateView, so the no-argument Handler constructor binds it to the looper of
     * the thread running onCreateView; it carries only the focus runnable posted by showPanel, and
     * onDestroyView drops any that is still pending.
     */
    private Handler handler2;
    protected DismissListener dismissListener;
    /**
     * True only from the moment the posted showPanel runnable runs until the next hidePanel.
     * resetFocusState reads it, so dismiss is called at most once per shown panel, and not at all
     * when the panel is hidden before that runnable ran.
     */
    private boolean focusArmed;
    private Map<Selection, TextView> textsBySelection;

    /**
     * Selection whose text currently holds focus, or null when none does; refreshViewAlphas styles
     * that row as focused.
     */
    private Selection focusedSelection;

    /**
     * Arguments are built by the parent's createPanelArgs, so the template view id travels in the
     * fragment's argument Bundle.
     */
    public static ActivityFilterFragment newInstance(int templateViewId) {
        ActivityFilterFragment instance = new ActivityFilterFragment();
        instance.setArguments(EventFilterFragment.createPanelArgs(templateViewId));
        return instance;
    }

    public ActivityFilterFragment() {
    }

    /**
     * Moves focus to the help icon; the null check makes this a no-op before onCreateView has
     * found the icon.
     */
    @Override
    public void onTipAction() {
        if (helpIcon != null) {
            helpIcon.requestFocus();
        }
    }

    /**
     * Shows a message dialog built from the subscription and cancel string resources, passing
     * filterHelper along to showDialogSafely.
     */
    @Override
    protected void showSubscriptionDialog() {
        DialogUtils.showDialogSafely(DialogUtils.showDialogResMessage(getActivity(),
                R.string.event_filter_circle_safe_subscription,
                R.string.event_filter_circle_safe_cancel, null),filterHelper);
    }

    /**
     * Clearing focusability after the parent hides the panel keeps D-pad navigation from landing
     * on the hidden help icon and texts; resetFocusState then dismisses through the host if the
     * panel was armed. Needs onCreateView to have run, since helpIcon is dereferenced.
     */
    @Override
    public void hidePanel() {
        super.hidePanel();
        helpIcon.setFocusable(false);
        setTextsFocusable(false);
        resetFocusState();
    }

    @Override
    public void showPanel() {
        super.showPanel();
        // Posting defers the focus work to a later pass of the handler's queue, so selectFilter
        // below runs first. focusArmed is set here rather than directly in showPanel, and that
        // flag is what gates the dismiss in resetFocusState.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                focusArmed = true;
                helpIcon.setFocusable(true);
                setTextsFocusable(true);
                textsBySelection.get(filters.getSelection()).requestFocus();
            }
        });

        // Reapplies the current selection with the flag false, whereas a Center or Enter key press
        // passes true.
        selectFilter(filters.getSelection(), false);
    }

    /**
     * Only a StreamActivity host becomes the dismiss listener, which requires StreamActivity to
     * implement DismissListener; any other host leaves it null, and resetFocusState then skips the
     * dismiss.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StreamActivity) {
            dismissListener = (StreamActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent inflates the root. Both maps are rebuilt each time a view is created, and the
        // lookups below need the layout to contain all four texts and icons plus the help icon.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        handler2 = new Handler();
        textsBySelection = new HashMap<>();
        iconsBySelection = new HashMap<>();

        helpIcon = (ImageView) root.findViewById(R.id.iv_help);
        // Gives the help icon the look of a focused row: selected drawable, full alpha and the
        // larger icon size. When focus leaves, it falls back to the unselected drawable, alpha 0.4
        // and the normal size.
        helpIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ViewGroup.LayoutParams linearParams = helpIcon.getLayoutParams();
                if (hasFocus) {
                    helpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_selected_tv));
                    helpIcon.setAlpha(1.0f);
                    linearParams.width = (int) getResources().getDimension(R.dimen.event_filter_icon_size_selected_tv);
                    linearParams.height = (int) getResources().getDimension(R.dimen.event_filter_icon_size_selected_tv);
                } else {
                    helpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_unselected));
                    helpIcon.setAlpha(0.4f);
                    linearParams.width = (int) getResources().getDimension(R.dimen.event_filter_icon_size_tv);
                    linearParams.height = (int) getResources().getDimension(R.dimen.event_filter_icon_size_tv);
                }
                helpIcon.setLayoutParams(linearParams);
            }
        });
        // On key down, Left hides the panel and Right is consumed so focus cannot move out to the
        // right; every other key, and every key up, returns false and keeps default handling.
        helpIcon.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            hidePanel();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            return true;
                    }
                }
                return false;
            }
        });
        allText = (TextView) root.findViewById(R.id.text_filter_all);
        highText = (TextView) root.findViewById(R.id.text_filter_high);
        daysText = (TextView) root.findViewById(R.id.text_filter_days);
        personText = (TextView) root.findViewById(R.id.text_filter_person);
        // These four entries are the only keys, so selectionForView returns null for any other
        // view and both listener setters reach exactly these four texts.
        textsBySelection.put(Selection.ALL_ACTIVITY, allText);
        textsBySelection.put(Selection.HIGH_ACTIVITY, highText);
        textsBySelection.put(Selection.DAYS, daysText);
        textsBySelection.put(Selection.PERSON, personText);

        allIcon = (ImageView) root.findViewById(R.id.img_filter_all);
        highIcon = (ImageView) root.findViewById(R.id.img_filter_high);
        daysIcon = (ImageView) root.findViewById(R.id.img_filter_days);
        personIcon = (ImageView) root.findViewById(R.id.img_filter_person);

        iconsBySelection.put(Selection.ALL_ACTIVITY, allIcon);
        iconsBySelection.put(Selection.HIGH_ACTIVITY, highIcon);
        iconsBySelection.put(Selection.DAYS, daysIcon);
        iconsBySelection.put(Selection.PERSON, personIcon);

        // One key listener instance and one focus listener instance are shared by all four texts;
        // each finds its own row through selectionForView.
        setTextKeyListener(new SelectionKeyListener());
        setTextFocusListener(new SelectionFocusListener());

        return root;
    }

    /**
     * Detaching the listeners and removing every pending callback stops the posted showPanel
     * runnable from touching views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        setTextKeyListener(null);
        setTextFocusListener(null);
        handler2.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Clears the host reference, handler and maps; showPanel, refreshViewAlphas and the other
     * users of them need onCreateView to run again afterwards.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dismissListener = null;
        handler2 = null;
        textsBySelection = null;
        iconsBySelection = null;
    }

    /**
     * Restyles every row from two facts: whether it is focused and whether it is the applied
     * selection. For example, with DAYS focused and ALL_ACTIVITY applied, DAYS gets bold green
     * text at the larger text and icon sizes with alpha 1.0, ALL_ACTIVITY gets normal white text
     * at alpha 1.0, and HIGH_ACTIVITY and PERSON get gray text at alpha 0.4.
     */
    @Override
    protected void refreshViewAlphas() {
        for (Map.Entry<Selection, TextView> entry : textsBySelection.entrySet()) {
            TextView text = entry.getValue();
            Selection selection = entry.getKey();

            boolean isFocused = focusedSelection == selection;
            boolean isCurrent = filters.getSelection() == selection;
            // Passing null with style 1 selects the default typeface in bold, and style 0 the
            // default normal typeface.
            text.setTypeface(null, isFocused ? 1 : 0);
            ImageView icon = iconsBySelection.get(selection);
            // The icon's existing layout params are edited in place and handed back through
            // setLayoutParams below, which is what makes the new size take effect.
            ViewGroup.LayoutParams params = icon.getLayoutParams();

            float alpha;
            int color;
            if (isFocused) {
                color = getResources().getColor(R.color.krypto_green_custom_day_brief_btn);
                alpha = 1.0f;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.event_filter_text_size_selected));
                params.width = (int) getResources().getDimension(R.dimen.event_filter_icon_size_selected_tv);
                params.height = (int) getResources().getDimension(R.dimen.event_filter_icon_size_selected_tv);
            } else {
                color = getResources().getColor(isCurrent ?  R.color
                        .krypto_background_white :  R.color.krypto_light_gray_custom_day_brief_text);
                alpha = isCurrent ? 1.0f : 0.4f;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.event_filter_text_size));
                params.width = (int) getResources().getDimension(R.dimen.event_filter_icon_size_tv);
                params.height = (int) getResources().getDimension(R.dimen.event_filter_icon_size_tv);
            }
            icon.setLayoutParams(params);

            text.setTextColor(color);
            // filterViews comes from the parent and needs a view for every selection; its alpha
            // dims the whole row, while the color above affects only the text.
            filterViews.get(selection).setAlpha(alpha);
        }
    }

    /**
     * Calls dismiss only when showPanel's runnable armed the panel and a StreamActivity host is
     * attached, then disarms so that a repeated hidePanel does not dismiss again.
     */
    private void resetFocusState() {
        if (focusArmed && dismissListener != null) {
            dismissListener.dismiss();
        }
        focusArmed = false;
    }

    /**
     * Linear scan over the four entries comparing with equals; returns null for a view that is not
     * one of the texts.
     */
    private Selection selectionForView(View view) {
        for (Map.Entry<Selection, TextView> entry : textsBySelection.entrySet()) {
            if (entry.getValue().equals(view)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void setTextFocusListener(View.OnFocusChangeListener listener) {
        for (TextView textView : textsBySelection.values()) {
            textView.setOnFocusChangeListener(listener);
        }
    }

    /**
     * showPanel and hidePanel toggle this together with the help icon, so hidden texts cannot take
     * D-pad focus.
     */
    private void setTextsFocusable(boolean focusable) {
        for (TextView textView : textsBySelection.values()) {
            if (textView != null) {
                textView.setFocusable(focusable);
            }
        }
    }

    /**
     * Help clicks hand this fragment to the parent's callback so it can show an error tip.
     */
    @Override
    protected View.OnClickListener createHelpClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showErrorTip(ActivityFilterFragment.this);
            }
        };
    }

    private void setTextKeyListener(View.OnKeyListener listener) {
        for (TextView textView : textsBySelection.values()) {
            if (textView != null) {
                textView.setOnKeyListener(listener);
            }
        }
    }

    /**
     * Handles key down on a text row. Left hides the panel, Right is always consumed, and Down is
     * consumed only on the PERSON row, so focus can leave neither to the right nor below the last
     * row. Up is not handled and moves focus normally, while Center and Enter are always consumed.
     */
    private class SelectionKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (i) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        hidePanel();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return selectionForView(view) == Selection.PERSON;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        Selection selection = selectionForView(view);
                        // Choosing the already applied selection does nothing. selectFilter is
                        // called with true only for a real change, and not at all when the
                        // parent's filters are missing.
                        if (filters != null && selection != filters.getSelection()) {
                            selectFilter(selection, true);
                        }
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * Tracks the focused row across focus changes and restyles all rows after each one.
     */
    private class SelectionFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Selection selection = selectionForView(view);
            if (hasFocus) {
                focusedSelection = selection;
            } else if (focusedSelection == selection) {
                // A focus loss clears the field only while it still names this row, so a loss
                // arriving after another row's gain cannot wipe the newer focus.
                focusedSelection = null;
            }
            refreshViewAlphas();
        }
    }

    /**
     * Implemented by StreamActivity, as the cast in onAttach requires; resetFocusState calls it
     * when an armed panel is hidden.
     */
    public interface DismissListener {
        void dismiss();
    }
}
