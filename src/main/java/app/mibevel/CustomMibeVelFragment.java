/*
 * Full-screen, non-cancelable dialog where the user picks a time range on one of two child tab
 * fragments, a clip length of 6, 15, 30 or 60 seconds and a timelapse flag, then reports the
 * choice through OnRangeChosenListener. onCreate reads the arguments, onCreateView attaches both
 * tabs and binds the views, and onActivityCreated shows the basic tab and posts the entrance
 * animation. Generate reads the selected tab's dates in loadSelectedRange, clamps and checks them
 * in validateSelection, and on success runs animateDismiss(true), which calls the listener only
 * when the exit animation finishes. The animating flag is shared by the generate button and
 * animateDismiss, so taps or back presses during the exit are ignored.
 */
package app.mibevel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.mibevel.ToggleViewGroup;

import app.util.DateTimeUtils;
import app.util.DialogUtils;
import app.util.ViewUtils;

import app.base.BaseDialogFragment2;

import java.util.Calendar;
import java.util.TimeZone;

public class CustomMibeVelFragment extends BaseDialogFragment2 {

    protected LinearLayout titleLayout;
    protected RelativeLayout allContent;
    protected View customButton;
    protected View animBackground;
    protected SwitchCompat timelapseSwitch;

    /**
     * Set by loadSelectedRange on each generate tap and possibly moved forward in place by
     * validateSelection before being reported.
     */
    protected Calendar startCalendar;
    protected Calendar endCalendar;
    /**
     * Clip length in milliseconds, 60 seconds by default; validateSelection also uses it as the
     * smallest allowed gap between start and end.
     */
    protected long durationMs;
    /**
     * Absolute y from the CUSTOM_BTN_Y_LOCATION argument, 0 when absent; the entrance animation
     * starts customButton at this position.
     */
    protected int customButtonYLocation;
    /**
     * Tag of the tab whose dates are read on generate; BASIC_TAB_TAG until the advanced tab is
     * tapped.
     */
    protected String selectedTabTag;
    private TextView advancedIndicator;
    private TextView basicIndicator;
    private AdvancedMibeVelFragment advancedTab;
    private BasicMibeVelFragment basicTab;
    /**
     * How many days before today's local midnight a range may start; 1 when the argument is
     * absent.
     */
    protected int rollingFileViewSetting;
    protected TimeZone timeZone;
    protected androidx.appcompat.app.AlertDialog errorDialog;

    /**
     * When null, a valid range still closes the dialog but is reported to nobody.
     */
    protected OnRangeChosenListener listener = null;
    /**
     * True from the start of animateDismiss until its background animator ends or is cancelled.
     */
    protected boolean animating;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialogBase = super.onCreateDialog(savedInstanceState);
        // Because setCancelable(false) is set in onCreate, this listener is what lets the back key
        // close the dialog, and it does so through the exit animation without reporting a range.
        dialogBase.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // The first ACTION_DOWN is consumed so default back handling never acts; only an
                // ACTION_UP with no repeats starts the dismiss, and repeated events fall through
                // as unhandled.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    animateDismiss(false);
                    return true;
                }
                return false;
            }
        });
        return dialogBase;
    }


    /**
     * Every tab gets this dialog's own arguments and the shared R.id.tab_content container; commit
     * is asynchronous, so the tab is not yet attached when this returns.
     */
    private void addTabFragment(BaseMibeVelFragment fragment, String tabTag) {
        fragment.setArguments(getArguments());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.tab_content, fragment, tabTag);
        transaction.commit();
    }

    /**
     * Mutates the passed Calendar in place, raising it to min when earlier; equal or later dates
     * are left alone.
     */
    private void clampTo(Calendar date, Calendar min) {
        if (date.before(min))
            date.setTimeInMillis(min.getTimeInMillis());
    }

    /**
     * Called before adding tabs so a fragment already held by the child manager under the same tag
     * is not left beside the new one.
     */
    private void removeTabFragment(String tabTag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tabTag);
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Only basicTab is shown or hidden; advancedTab is never hidden here, so choosing the advanced
     * tab works by hiding basicTab.
     */
    private void showSelectedTab() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if ("ADVANCED_TAB_TAG".equals(selectedTabTag)) {
            transaction.hide(basicTab);
        } else {
            transaction.show(basicTab);
        }
        transaction.commit();
    }

    private void updateTabIndicators(TextView deselectedIndicator, TextView selectedIndicator) {
        deselectedIndicator.setSelected(false);
        selectedIndicator.setSelected(true);
    }

    /**
     * Clamps both ends to the earliest allowed start, then stops at the first failing check, shows
     * an info dialog and returns false. The earliest start is today's midnight minus
     * rollingFileViewSetting days: at 15:30 with a setting of 1 it is yesterday 00:00, so a start
     * two days ago at 08:00 becomes yesterday 00:00. Checks run in order: either end after the
     * current moment or both equal, then start after end, then a gap shorter than durationMs
     * (10:00:00 to 10:00:30 with a 60 s clip gives 30000 < 60000 and is rejected).
     */
    private boolean validateSelection() {
        Calendar maxDate = Calendar.getInstance(timeZone);
        Calendar now = Calendar.getInstance(timeZone);
        now.setTimeInMillis(maxDate.getTimeInMillis());

        // Setting year, month and day with zero hour, minute and second, then zero milliseconds,
        // gives local midnight of the current day in timeZone.
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.add(Calendar.DAY_OF_YEAR, -1 * rollingFileViewSetting);

        clampTo(startCalendar, now);
        clampTo(endCalendar, now);

        if (startCalendar.after(maxDate) || endCalendar.after(maxDate) || startCalendar.equals(endCalendar)) {
            errorDialog = DialogUtils.showInfoDialogRes(getContext(), R.string.live_custom_day_brief_future_date_error);
            // Kept in errorDialog so onPause can close it if it is still showing.
            DialogUtils.showDialogSafely(errorDialog, dialogGuard);
            return false;
        } else if (startCalendar.after(endCalendar)) {
            errorDialog = DialogUtils.showInfoDialogRes(getContext(), R.string.live_custom_day_brief_start_before_end_error);
            DialogUtils.showDialogSafely(errorDialog, dialogGuard);
        } else if (endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis() < durationMs) {
            errorDialog = DialogUtils.showInfoDialogRes(getContext(), R.string.live_custom_day_brief_interval_less_than_duration_error);
            DialogUtils.showDialogSafely(errorDialog, dialogGuard);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Animates absolute y and alpha together for time ms after delay ms; the entrance and exit
     * animations pass opposite from/to pairs.
     */
    protected ObjectAnimator createSlideAnimator(View target, float fromY, float toY, float fromAlpha, float toAlpha, int delay, int time) {
        ObjectAnimator slideAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("y", fromY, toY),
                PropertyValuesHolder.ofFloat("alpha", fromAlpha, toAlpha));
        slideAnimator.setStartDelay(delay);
        slideAnimator.setDuration(time);
        return slideAnimator;
    }

    /**
     * Content and title slide and fade out over the first TIME_DIV, then the background slides
     * down by HEIGHT while customButton fades in and moves down by custom_btn_anim_y, both delayed
     * by TIME_DIV. The background animator ends no earlier than any other, so the closing work
     * hangs on it. With a medium animation time of 400 ms, TIME_DIV is 200 ms and the exit lasts
     * 400 ms.
     */
    protected void animateDismiss(final boolean withRangeCallback) {
        if (animating)
            return;
        animating = true;

        int HEIGHT = ViewUtils.getMinDimension(getContext());
        int TIME_DIV = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime) / 2;
        ObjectAnimator slideAnimBackground = ObjectAnimator.ofFloat(animBackground, "y", 0, HEIGHT);
        slideAnimBackground.setDuration(TIME_DIV);
        slideAnimBackground.setStartDelay(TIME_DIV);

        //custom button fade in
        ViewPropertyAnimator customBtnAlphaIn = customButton.animate().alpha(1).translationYBy(getResources().getDimensionPixelOffset(R.dimen.custom_btn_anim_y)).setStartDelay(TIME_DIV).setDuration(TIME_DIV);

        ObjectAnimator slideAnimTitle = createSlideAnimator(titleLayout, getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_title_margin_top),
                getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_title_btn_anim_y), 1, 0, 0, TIME_DIV);

        ObjectAnimator slideAnimAllContent = createSlideAnimator(allContent, 0, getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_allcontent_anim_y),
                1, 0, 0, TIME_DIV);

        slideAnimBackground.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // End and cancel both run finish, so the flag is always cleared and the dialog always
            // dismissed.
            @Override
            public void onAnimationEnd(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            // Reports only for a generate-triggered dismiss with a listener set, converting both
            // calendars with DateTimeUtils.toUtcMillis and the zone id; dismissAllowingStateLoss
            // avoids an exception if the animation ends after state is saved.
            private void finish() {
                customButton.setAlpha(0);
                if (withRangeCallback) {
                    if (listener != null) {
                        long startTime = DateTimeUtils.toUtcMillis(startCalendar.getTimeInMillis(), timeZone.getID());
                        long endTime = DateTimeUtils.toUtcMillis(endCalendar.getTimeInMillis(), timeZone.getID());
                        listener.onRangeChosen(startTime, endTime, durationMs, timelapseSwitch.isChecked());
                    }
                }
                animating = false;
                dismissAllowingStateLoss();
            }
        });

        slideAnimAllContent.start();
        slideAnimTitle.start();
        customBtnAlphaIn.start();
        slideAnimBackground.start();
    }

    /**
     * Tapping the title closes the dialog without reporting a range.
     */
    protected void setupTitleLayout(View rootView) {
        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateDismiss(false);
            }
        });
    }

    /**
     * Called from onCreateView, so each new view resets durationMs to 60 seconds through
     * setupLengthSelection.
     */
    protected void bindViews(View rootView) {
        timelapseSwitch = (SwitchCompat) rootView.findViewById(R.id.timelapse);
        setupTitleLayout(rootView);
        setupGenerateButton(rootView);
        setupLengthSelection(rootView);
        allContent = (RelativeLayout) rootView.findViewById(R.id.all_content);
        animBackground = (View) rootView.findViewById(R.id.anim_background);
        customButton = (View) rootView.findViewById(R.id.custom_mibevel_btn);
    }

    protected void setupGenerateButton(View rootView) {
        Button button = (Button) rootView.findViewById(R.id.generate_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (animating)
                    return;
                // Must run before validateSelection, which reads and mutates the calendars this
                // sets.
                loadSelectedRange();

                if (validateSelection())
                    animateDismiss(true);
            }
        });
    }

    /**
     * The listener maps each toggle id to its length in seconds; any other id keeps the previous
     * value.
     */
    protected void setupLengthSelection(View rootView) {
        ToggleViewGroup lengthTextGroup = (ToggleViewGroup) rootView.findViewById(R.id.length_selection_layout);
        lengthTextGroup.selectById(R.id.text_60sec);
        durationMs = 60 * DateUtils.SECOND_IN_MILLIS;
        lengthTextGroup.setOnViewSelectedListener(new ToggleViewGroup.OnViewSelectedListener() {
            @Override
            public void onViewSelected(View selectedView) {
                switch (selectedView.getId()) {
                    case R.id.text_6sec:
                        durationMs = 6 * DateUtils.SECOND_IN_MILLIS;
                        break;
                    case R.id.text_15sec:
                        durationMs = 15 * DateUtils.SECOND_IN_MILLIS;
                        break;
                    case R.id.text_30sec:
                        durationMs = 30 * DateUtils.SECOND_IN_MILLIS;
                        break;
                    case R.id.text_60sec:
                        durationMs = 60 * DateUtils.SECOND_IN_MILLIS;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Start comes from getPreviousDate and end from getSelectedDate of the fragment under
     * selectedTabTag, and the end is capped at the current moment in timeZone. The cast assumes
     * that tab is attached by the time generate is tapped.
     */
    protected void loadSelectedRange() {
        BaseMibeVelFragment fragment = (BaseMibeVelFragment) getChildFragmentManager().findFragmentByTag(selectedTabTag);
        startCalendar = fragment.getPreviousDate();
        endCalendar = fragment.getSelectedDate();

        Calendar today = Calendar.getInstance(timeZone);
        if (endCalendar.after(today))
            endCalendar = today;
    }

    /**
     * showDefaultTab needs the indicators and basicTab created in onCreateView; the entrance
     * animation is posted so it runs after this callback returns, on a later turn of the main
     * thread.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showDefaultTab();
        getView().post(new Runnable() {
            @Override
            public void run() {
                playEntranceAnimation();
            }
        });
    }


    /**
     * setStyle comes before super.onCreate so the frameless full-screen style applies to the
     * dialog. getArguments must be non-null here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_FRAME, R.style.KryptoFullScreenDialog);
        super.onCreate(savedInstanceState);
        setCancelable(false);

        customButtonYLocation = getArguments().getInt("CUSTOM_BTN_Y_LOCATION", 0);
        rollingFileViewSetting = getArguments().getInt("ROLLING_FILE_VIEW_SETTING", 1);
        String timeZoneId = getArguments().getString("CAMERA_TIME_ZONE", null);
        timeZone = timeZoneId != null ? TimeZone.getTimeZone(timeZoneId) : TimeZone.getDefault();
    }

    /**
     * Stale tabs are removed by tag, then fresh advanced and basic tabs are added in that order;
     * both are kept so switching tabs only hides or shows basicTab.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_day_brief_main_view, container, false);

        removeTabFragment("ADVANCED_TAB_TAG");
        removeTabFragment("BASIC_TAB_TAG");
        advancedTab = new AdvancedMibeVelFragment();
        addTabFragment(advancedTab, "ADVANCED_TAB_TAG");
        basicTab = new BasicMibeVelFragment();
        addTabFragment(basicTab, "BASIC_TAB_TAG");

        View textLayout = rootView.findViewById(R.id.advanced);
        advancedIndicator = (TextView) textLayout.findViewById(R.id.indicator_text);
        advancedIndicator.setText(R.string.live_custom_day_brief_advanced_tab);
        // The advanced tab also scrolls its list to the current selection before basicTab is
        // hidden.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTabTag = "ADVANCED_TAB_TAG";
                updateTabIndicators(basicIndicator, advancedIndicator);
                advancedTab.scrollToSelection();
                showSelectedTab();
            }
        });

        textLayout = rootView.findViewById(R.id.basic);
        basicIndicator = (TextView) textLayout.findViewById(R.id.indicator_text);
        basicIndicator.setText(R.string.live_custom_day_brief_basic_tab);
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTabTag = "BASIC_TAB_TAG";
                updateTabIndicators(advancedIndicator, basicIndicator);
                showSelectedTab();
            }
        });

        selectedTabTag = "BASIC_TAB_TAG";
        bindViews(rootView);
        return rootView;
    }

    /**
     * Closes a still-showing validation error dialog before the fragment pauses.
     */
    @Override
    public void onPause() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onPause();
    }


    /**
     * Reads selectedTabTag, which onCreateView has just set to the basic tab.
     */
    protected void showDefaultTab() {
        updateTabIndicators(advancedIndicator, basicIndicator);
        showSelectedTab();
    }

    /**
     * Mirrors animateDismiss: the background slides up from HEIGHT to 0 while customButton fades
     * out moving up from customButtonYLocation, then content and title fade in after TIME_DIV. The
     * null check covers the posted runnable running after the fragment is detached.
     */
    protected void playEntranceAnimation() {
        if (getContext() == null)
            return;

        int HEIGHT = ViewUtils.getMinDimension(getContext());
        int TIME_DIV = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime) / 2;
        ObjectAnimator slideAnimBackground = ObjectAnimator.ofFloat(animBackground, "y", HEIGHT, 0);
        slideAnimBackground.setDuration(TIME_DIV);

        //custom button fade out
        ObjectAnimator customBtnAlphaOut = createSlideAnimator(customButton, customButtonYLocation,
                customButtonYLocation - getResources().getDimensionPixelOffset(R.dimen.custom_btn_anim_y), 1, 0, 0, TIME_DIV);

        ObjectAnimator slideAnimAllContent = createSlideAnimator(allContent, getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_allcontent_anim_y),
                0, 0, 1, TIME_DIV, TIME_DIV);

        ObjectAnimator slideAnimTitle = createSlideAnimator(titleLayout, getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_title_btn_anim_y),
                getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_title_margin_top), 0, 1, TIME_DIV, TIME_DIV);

        slideAnimBackground.start();
        customBtnAlphaOut.start();
        slideAnimAllContent.start();
        slideAnimTitle.start();
    }

    public void setListener(OnRangeChosenListener listener) {
        this.listener = listener;
    }

    /**
     * start and end are the converted UTC millis, length is durationMs and timeLapse is the switch
     * state.
     */
    public interface OnRangeChosenListener {
        void onRangeChosen(long startDate, long endDate, long length, boolean timeLapse);
    }
}
