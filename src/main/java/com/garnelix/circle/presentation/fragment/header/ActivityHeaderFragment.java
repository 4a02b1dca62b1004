/*
 * An abstract header fragment that shows a title, a formatted time and date, an icon and a filter
 * button. Subclasses supply the layout and the lookup for each view. onCreateView inflates the
 * layout, finds the views and builds dateFormat, and the formatting methods all read that field,
 * so none of them may run before onCreateView. onResume rebuilds dateFormat for the current locale
 * but keeps its time zone. Time and date updates are posted to the label views, and they read
 * dateFormat and filterLabel only when they run. A presenter receives filter clicks, and two fades
 * show or hide the whole root view.
 */
package com.garnelix.circle.presentation.fragment.header;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garnelix.circle.R;
import com.garnelix.circle.domain.model.activity.ActivityFilters;
import com.garnelix.circle.presentation.widget.FilterButton;

import app.base.BaseFragment;
import app.ui.ActivityFilterState;
import app.util.AnimatorEndListener;
import app.util.DateTimeUtils;
import app.util.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

abstract class ActivityHeaderFragment extends BaseFragment implements HeaderView {

    TextView titleText;
    TextView timeText;
    TextView dateText;
    View rootView;
    ImageView iconView;
    SimpleDateFormat dateFormat;
    View contentView;
    protected FilterButton filterButton;
    protected HeaderListener presenter;

    /**
     * True from the start of a fade-out in refresh until its end listener runs. A second refresh
     * during that time returns without starting another animator.
     */
    private boolean animating;
    /**
     * A prefix set by setTimeLabel and placed before formatted times in formatTimestamp. When it
     * is null, the time is shown alone.
     */
    private String filterLabel = null;

    /**
     * Method for finding title view
     *
     * @param parent parent view
     * @return title view
     */
    abstract TextView findTitleView(View parent);

    /**
     * Method for finding time view
     *
     * @param parent parent view
     * @return time view
     */
    abstract TextView findTimeView(View parent);

    abstract int getLayoutRes();

    abstract ImageView findIconView(View parent);

    abstract TextView findDateView(View parent);

    abstract View findContentView(View parent);

    /**
     * Called by setActive with the opened flag. It does nothing unless a subclass overrides it.
     */
    protected void onFilterStateChanged(boolean opened) {

    }

    @Override
    public void setActive(boolean opened) {
        onFilterStateChanged(opened);
    }

    @Override
    public void onLiveStateChanged(boolean inLiveMode, boolean automaticallySwitchToLiveEnabled) {

    }

    @Override
    public void setTimeLabel(String label) {
        filterLabel = label;
    }

    /**
     * Formats the timestamp with DateTimeUtils in dateFormat's time zone, so a zone set through
     * setCameraName applies here too. A label L gives L, a space, then the time. With no label,
     * only the time is returned.
     */
    private String formatTimestamp(Long timestamp) {
        String timeZone = dateFormat.getTimeZone().getID();
        String filterTime = DateTimeUtils.formatTime(getContext(), timestamp, timeZone);
        if (filterLabel == null) {
            return filterTime;
        }
        return filterLabel + " " + filterTime;
    }

    /**
     * Returns the current date and time with the 12-hour HOUR field set to 11 or 23, and the
     * minutes and seconds set to 59. onResume formats both values only to measure the width of the
     * time text.
     */
    private Calendar getDayBoundary(boolean start) {
        Calendar storedDateCalendar = Calendar.getInstance();
        storedDateCalendar.set(Calendar.HOUR, start ? 11 : 23);
        storedDateCalendar.set(Calendar.MINUTE, 59);
        storedDateCalendar.set(Calendar.SECOND, 59);
        return storedDateCalendar;
    }

    /**
     * Click handler for the filter button. Clicks that arrive before a presenter is set are
     * ignored.
     */
    private void onFilterClicked(View button) {
        if (presenter != null) {
            presenter.onAction();
        }
    }

    /**
     * The work is queued on the time label, so it reads dateFormat as it is when the task runs.
     * The time text is replaced only when it differs. A null timestamp hides the date label with
     * GONE; otherwise the label shows the timestamp formatted by dateFormat. Nothing happens when
     * the subclass found no time view.
     */
    private void updateTimeLabel(final String text, final Long timestamp) {
        if (timeText != null) {
            timeText.post(new Runnable() {
                @Override
                public void run() {
                    if (!timeText.getText().equals(text)) {
                        timeText.setText(text);
                    }

                    if (dateText != null) {
                        if (timestamp != null) {
                            dateText.setVisibility(View.VISIBLE);
                            dateText.setText(dateFormat.format(timestamp));
                        } else {
                            dateText.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Built here because every formatting method and onResume read dateFormat. The pattern
        // includes seconds and follows the current app locale.
        Locale currentLocale = LocaleUtils.getCurrentLocale(getContext());
        dateFormat = new SimpleDateFormat(DateTimeUtils.getTimeWithSecondsPattern(getContext()), currentLocale);

        // With attachToRoot false, inflate returns the inflated layout, and the fragment manager
        // adds it to the container. rootView and every lookup below refer to that layout.
        this.rootView = inflater.inflate(getLayoutRes(), container, false);
        titleText = findTitleView(this.rootView);
        timeText = findTimeView(this.rootView);
        dateText = findDateView(this.rootView);
        iconView = findIconView(this.rootView);
        contentView = findContentView(this.rootView);
        // The filter button is found by a fixed id, not through a subclass hook, so every subclass
        // layout must contain filter_btn. The click wiring here and setState use it without a null
        // check.
        filterButton = this.rootView.findViewById(R.id.filter_btn);
        filterButton.setOnClickListener(this::onFilterClicked);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            rootView.clearAnimation();
        }
        super.onDestroyView();
    }

    /**
     * Returns the pixel width the date label needs for the given time. A throwaway TextView gets
     * the header text size, shows the time formatted by dateFormat and is measured with no limits.
     * The view is never attached.
     */
    protected int measureTextWidth(Calendar calendarOffset) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
            .getDimension(R.dimen.header_element_text_size));
        Date date = calendarOffset.getTime();
        String longestText = dateFormat.format(date);
        textView.setText(longestText);
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int textWidth = textView.getMeasuredWidth();
        return textWidth;
    }

    @Override
    public void onResume() {
        // dateFormat is rebuilt so a locale change takes effect. Any zone set earlier through
        // setCameraName is kept.
        Locale currentLocale = LocaleUtils.getCurrentLocale(getContext());
        // The zone is read before dateFormat is replaced, because a new SimpleDateFormat starts in
        // the default zone.
        TimeZone previousZone = dateFormat.getTimeZone();
        dateFormat = new SimpleDateFormat(DateTimeUtils.getTimeWithSecondsPattern(getContext()), currentLocale);
        dateFormat.setTimeZone(previousZone);
        // Sets the date label width to the wider of the two sample times plus extra space, so the
        // label keeps one width as the time changes. With widths of 120 and 130 px and 8 px of
        // extra space, the label gets 138 px.
        if (dateText != null) {
            Calendar startCalendar = getDayBoundary(true);
            Calendar endCalendar = getDayBoundary(false);

            int startWidth = measureTextWidth(startCalendar);
            int endWidth = measureTextWidth(endCalendar);

            int maxTextWidth = Math.max(startWidth, endWidth);
            int offsetWidth = getResources().getDimensionPixelOffset(R.dimen.header_time_element_extra_space);
            dateText.getLayoutParams().width = maxTextWidth + offsetWidth;
        }
        super.onResume();
    }

    @Override
    public void setDateLabel(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    @Override
    public void reset() {
        // Clears both labels and hides the whole header with GONE. The time clear is posted, so it
        // takes effect after this method returns.
        setDateLabel("");
        updateTimeLabel("", null);
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void bindCamera(ActivityFilterState model) {
        // The icon and the opened state are each updated only when the model carries them.
        // refreshDrawableState makes FilterButton rebuild its drawable state, which is how a
        // changed opened flag reaches the drawable.
        if (filterButton != null) {
            if (model.getFilters() != null) {
                filterButton.setImageResource(filterIconRes(model.getFilters()));
            }
            if (model.hasEnabledValue()) {
                filterButton.setStateOpened(model.isEnabled());
            }
            filterButton.refreshDrawableState();
        }
    }

    @Override
    public void setStatus(String text, Long timestamp) {
        // The text is stored as filterLabel as well as shown. With a timestamp, the label reads
        // the text plus the formatted time; without one, it reads the text alone. The date label
        // is hidden in both cases, because updateTimeLabel gets a null timestamp.
        setTimeLabel(text);
        if (timestamp != null) {
            updateTimeLabel(formatTimestamp(timestamp), null);
        } else {
            updateTimeLabel(text, null);
        }
    }

    /**
     * Maps the filter selection to a button drawable. Any other selection keeps the all-filters
     * icon.
     */
    private int filterIconRes(ActivityFilters filters) {
        int resId = R.drawable.header_filter_all_button;
        switch (filters.getSelection()) {
            case HIGH_ACTIVITY:
                resId = R.drawable.header_filter_high_btn;
                break;
            case DAYS:
                resId = R.drawable.header_filter_days_btn;
                break;
            case PERSON:
                resId = R.drawable.header_filter_person_btn;
                break;
            default:
                break;
        }
        return resId;
    }

    @Override
    public <T> void showValue(final T value) {
        if (dateText != null) {
            dateText.post(new Runnable() {
                @Override
                public void run() {
                    if (dateText.getVisibility() != View.VISIBLE) {
                        dateText.setVisibility(View.VISIBLE);
                    }
                    dateText.setText(dateFormat.format(value));
                }
            });
        }
    }

    @Override
    public void hideAll() {
        if (rootView.getVisibility() == View.VISIBLE) {
            return;
        }

        rootView.clearAnimation();
        rootView.setVisibility(View.VISIBLE);
        rootView.setAlpha(0f);
        rootView.animate().alpha(1.0f)
            .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
            .setListener(null).start();
    }

    @Override
    public void refresh() {
        // Fades the header out, and does nothing while the root is GONE or a fade-out is running.
        // The end listener sets GONE and clears animating, so the next call can animate again.
        if (rootView.getVisibility() == View.GONE || animating) {
            return;
        }
        animating = true;

        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(rootView, "alpha", 1f, .0f);
        fadeAnim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        fadeAnim.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.setVisibility(View.GONE);
                animating = false;
            }
        });
        rootView.clearAnimation();
        fadeAnim.start();
    }

    @Override
    public void setTimestamp(Long timestamp) {
        updateTimeLabel(formatTimestamp(timestamp), timestamp);
    }

    @Override
    public void setState(HeaderState state) {
        if (state == HeaderState.EMPTY) {
            contentView.setVisibility(View.GONE);
            rootView.setBackgroundResource(0);
            filterButton.setVisibility(View.INVISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            rootView.setBackgroundResource(R.drawable.header_background);
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getHeaderView() {
        // Returns the filter button, not the root view.
        return filterButton;
    }

    @Override
    public void setCameraName(String cameraName) {
        TimeZone cameraTimeZone = TimeZone.getTimeZone(cameraName);
        dateFormat.setTimeZone(cameraTimeZone);
    }

    @Override
    public void setTitleEnabled(boolean enabled) {
        int visibility = enabled ? View.VISIBLE : View.GONE;
        if (iconView.getVisibility() != visibility) {
            iconView.setVisibility(visibility);
        }
    }
}
