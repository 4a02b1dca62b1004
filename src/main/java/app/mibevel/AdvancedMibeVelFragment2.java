/*
 * Runs a start/end date-and-time selector for D-pad navigation, built from scrolling wheel lists
 * that are each paired with a focusable arrow view. Focus normally rests on an arrow view. CENTER
 * moves focus into that view's list, where UP and DOWN step the row index, scroll the row into
 * place and write the new date or time into previousDay (start columns) or selectedDate (end
 * columns). CENTER hands focus back to the arrow, while a sideways key restyles the column and
 * lets the framework move focus. Each onResume rebuilds the lists, pads them with eight null rows,
 * positions them for the current values and schedules a delayed restyle; the AM/PM columns exist
 * only in 12-hour mode.
 */
package app.mibevel;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnelix.circle.R;
import com.garnelix.circle.presentation.widget.mibevel.SnapScrollListener;

import java.util.Calendar;

/**
 * previousDay, selectedDate, rollingStart and timeZone are not declared here, so they come from
 * BaseMibeVelFragment. Start columns read and write previousDay, and end columns read and write
 * selectedDate.
 */
public class AdvancedMibeVelFragment2 extends BaseMibeVelFragment {

    /**
     * True while focus is on an arrow view or being sent to one. It is false from the moment
     * CENTER opens a list until an arrow view gains focus again. An arrow view that gains focus
     * while it is false only sets it back to true and skips highlighting its own list. List focus
     * listeners read it to decide whether to push focus back out to an arrow view.
     */
    private boolean pickerFocused = true;
    /**
     * Set by UP/DOWN on an arrow view. The arrow view does not consume the key, so the framework
     * still moves focus. If that move lands on a time, AM/PM or end-date list, the list's focus
     * listener sees the flag and bounces focus back to the arrow recorded in focusedArrow. Every
     * arrow view clears both flags when it gains focus.
     */
    private boolean upPressed;
    private boolean downPressed;

    /**
     * selectedColor marks the current row of an open list or focused column, and normalColor marks
     * it in an idle column. grayColor marks the other rows while a list is open, and styleItem
     * also shrinks that text to size 12. darkColor marks the other rows of an idle column. All
     * four are read in onCreateView.
     */
    private int selectedColor;
    private int normalColor;
    private int grayColor;
    private int darkColor;
    /**
     * Screen Y of the container's vertical middle, computed in onCreateView and handed to every
     * SnapScrollListener.
     */
    private int centerY;
    private Handler handler;
    /**
     * Read once in onCreate. It picks the layout and decides whether the AM/PM views, lists and
     * listeners are created at all. In 24-hour mode every AM/PM field stays null.
     */
    protected boolean is24Hour;
    /**
     * Created in onCreate in timeZone and passed to both date adapters.
     */
    protected Calendar calendar;
    /**
     * Row indices count the eight null rows that onResume prepends, so the first real row is
     * position 8. Date indices start at 0 and get their defaults in reset.
     */
    private int startDateIndex;
    protected int startTimeIndex = 0, startAmPmIndex = 0;
    private int endDateIndex;
    protected int endTimeIndex = 0, endAmPmIndex = 0;
    /**
     * Last adapter position (itemCount - 1) of each list, computed in reset after the padding rows
     * were added. ampmMax serves both AM/PM lists.
     */
    private int startDateMax, startTimeMax, endDateMax, endTimeMax, ampmMax;
    /**
     * Code of the last arrow view that gained focus: 0 start date, 1 start time, 2 end date, 3 end
     * time, 4 start AM/PM, 5 end AM/PM. focusCurrentArrow maps it back to a view.
     */
    private int focusedArrow = 0;
    /**
     * Container height taken in onCreateView, passed to every adapter and used by centerItem to
     * compute a centering offset.
     */
    protected int listHeight = 0;
    /**
     * Fixed pixel offset used by scrollAndStyle and moveSelection. It does not depend on
     * listHeight, unlike the offset centerItem computes.
     */
    private int scrollOffset = 328;

    /**
     * Inflated in onCreateView; setupLists and setupListeners find every list, arrow view and
     * arrow image inside it.
     */
    private View rootView;
    protected RecyclerView startDatesList, startTimeList, startAmPmList;
    protected RecyclerView endDatesList, endTimeList, endAmPmList;
    private TextView startDatesView, startTimeView, startAmPmView;
    private ImageView startDatesArrowUp, startTimeArrowUp, startAmPmArrowUp;
    private ImageView startDatesArrowDown, startTimeArrowDown, startAmPmArrowDown;
    private TextView endDatesView, endTimeView, endAmPmView;
    private ImageView endDatesArrowUp, endTimeArrowUp, endAmPmArrowUp;
    private ImageView endDatesArrowDown, endTimeArrowDown, endAmPmArrowDown;

    /**
     * Paints positions 7 through max inclusive: position start gets firstColor and every other
     * position gets secondColor. styleItem skips rows that are not laid out, so only visible rows
     * change. Example: start 10, max 12 paints 7, 8, 9, 11 and 12 with secondColor and 10 with
     * firstColor.
     */
    private void highlightRange(RecyclerView list, int start, int max, int firstColor, int secondColor) {
        for (int i = 7; i <= max; i++) {
            if (i != start) styleItem(list, i, secondColor);
            else styleItem(list, i, firstColor);
        }
    }

    /**
     * Does nothing if the row at index is not currently laid out or has no R.id.date text view.
     * Text size follows the color: grayColor gives 12 and any other color gives 18, in the scaled
     * units TextView.setTextSize(float) uses. The cast relies on the LinearLayoutManager that
     * setupRecycler installs.
     */
    private void styleItem(RecyclerView list, int index, int color) {
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        View item = lm.findViewByPosition(index);
        if (item != null) {
            TextView t = item.findViewById(R.id.date);
            if (t != null) {
                t.setTextColor(color);
                if (color == grayColor) t.setTextSize(12);
                else t.setTextSize(18);
            }
        }
    }

    /**
     * Finds the arrow views and arrow images and attaches focus and key listeners to every arrow
     * view and its list. The listeners dereference the list fields, so this has to run after
     * setupLists has assigned them; setupLists calls it as its last step. The AM/PM pairs are
     * wired only in 12-hour mode.
     */
    private void setupListeners() {
        startDatesView = rootView.findViewById(R.id.start_dates_arrow);
        startDatesArrowUp = rootView.findViewById(R.id.start_dates_arrow_up);
        startDatesArrowDown = rootView.findViewById(R.id.start_dates_arrow_down);

        startDatesView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Gaining focus makes this the current arrow (code 0) and clears any pending
                // UP/DOWN flag, so a later list focus event is not mistaken for a bounce.
                if (focus) {
                    upPressed = downPressed = false;
                    focusedArrow = 0;

                    // When focus came straight from a list that was left sideways, pickerFocused
                    // is still false, so only the flag is restored and the list keeps the colors
                    // the list's own RIGHT handler gave it.
                    if (pickerFocused) {
                        highlightRange(startDatesList, startDateIndex, startDateMax,
                                selectedColor, darkColor);

                    } else pickerFocused = true;

                    startDatesArrowUp.setVisibility(View.VISIBLE);
                    startDatesArrowDown.setVisibility(View.VISIBLE);
                } else {
                    // On focus loss the current row returns to the idle color, the other rows turn
                    // dark, and the arrow images are hidden.
                    highlightRange(startDatesList, startDateIndex, startDateMax,
                            normalColor, darkColor);

                    startDatesArrowUp.setVisibility(View.INVISIBLE);
                    startDatesArrowDown.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Acts only on ACTION_DOWN. UP and LEFT both count as an up press and DOWN as a down
        // press; these keys are not consumed, so default focus search still runs afterwards.
        startDatesView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent e) {
                if (e.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        upPressed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:

                        downPressed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        startDatesView.setVisibility(View.INVISIBLE);
                        // pickerFocused has to be cleared before requestFocus, because the list's
                        // focus listener sends focus back to the arrow when the flag is true.
                        pickerFocused = false;
                        startDatesList.requestFocus();
                        return true;
                }

                return false;
            }
        });
        // Unlike the other lists, this one ignores the UP/DOWN flags: it clears them, scrolls to
        // and opens its current row, and then, unless it was entered by CENTER, returns focus to
        // whichever arrow focusedArrow names.
        startDatesList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    upPressed = downPressed = false;

                    // With up=true, moveSelection grays row index+1 before painting index.
                    moveSelection(startDatesList, startDateIndex, true);
                    highlightRange(startDatesList, startDateIndex, startDateMax,
                            selectedColor, grayColor);

                    if (pickerFocused) focusCurrentArrow();
                }
            }
        });
        // Inside the open list, UP and DOWN are always consumed, even at the ends, so focus cannot
        // wander out of the list vertically.
        startDatesList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent e) {
                if (e.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The index can go down only while it is above 8, so position 8, the first
                        // real row, is the lowest one reachable. Example: from 9 one UP gives 8,
                        // and a further UP changes nothing.
                        if (startDateIndex > 8) {
                            moveSelection(startDatesList, --startDateIndex, true);

                            // The adapter must stay a MibeVelAdapter. The new row's timestamp
                            // sets only the date part of previousDay.
                            long timestamp = ((MibeVelAdapter)startDatesList.getAdapter())
                                    .getTimestamp(startDateIndex);
                            setCalendarDate(previousDay, timestamp);
                            highlightRange(startDatesList, startDateIndex, startDateMax,
                                    selectedColor, grayColor);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Stepping is allowed up to startDateMax, the last adapter position.
                        if (startDateMax > startDateIndex) {
                            moveSelection(startDatesList, ++startDateIndex, false);

                            long timestamp = ((MibeVelAdapter)startDatesList.getAdapter())
                                    .getTimestamp(startDateIndex);
                            setCalendarDate(previousDay, timestamp);
                            highlightRange(startDatesList, startDateIndex, startDateMax,
                                    selectedColor, grayColor);
                        }
                        return true;
                    // LEFT is consumed with no effect, so focus stays in this list.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return true;
                    // RIGHT restyles the column as idle and shows the arrow view again. Breaking
                    // out returns false, so the framework moves focus onward while pickerFocused
                    // is still false.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        scrollAndStyle(startDatesList, startDateIndex, normalColor);
                        highlightRange(startDatesList, startDateIndex, startDateMax,
                                normalColor, darkColor);
                        startDatesView.setVisibility(View.VISIBLE);
                        break;
                    // CENTER closes the list. pickerFocused is set before requestFocus so the
                    // arrow view's focus listener paints the selected colors.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        scrollAndStyle(startDatesList, startDateIndex, selectedColor);
                        highlightRange(startDatesList, startDateIndex, startDateMax,
                                selectedColor, darkColor);
                        startDatesView.setVisibility(View.VISIBLE);
                        pickerFocused = true;
                        startDatesView.requestFocus();
                        return true;
                }
                return false;
            }
        });

        startTimeArrowUp = rootView.findViewById(R.id.start_time_arrow_up);
        startTimeArrowDown = rootView.findViewById(R.id.start_time_arrow_down);

        startTimeView = rootView.findViewById(R.id.start_time_arrow);
        // Same scheme as the start-date arrow with code 1. Gaining focus also returns the
        // start-date column to its idle colors.
        startTimeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    upPressed = downPressed = false;
                    focusedArrow = 1;

                    if (pickerFocused) {
                        highlightRange(startTimeList, startTimeIndex, startTimeMax,
                                selectedColor, darkColor);
                        highlightRange(startDatesList, startDateIndex, startDateMax,
                                normalColor, darkColor);
                    } else pickerFocused = true;

                    startTimeArrowUp.setVisibility(View.VISIBLE);
                    startTimeArrowDown.setVisibility(View.VISIBLE);
                } else {
                    highlightRange(startTimeList, startTimeIndex, startTimeMax, normalColor, darkColor);

                    startTimeArrowUp.setVisibility(View.INVISIBLE);
                    startTimeArrowDown.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Only UP and DOWN set the flags here; LEFT and RIGHT fall through unhandled to the
        // framework.
        startTimeView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent e) {
                if (e.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        upPressed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        downPressed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        startTimeView.setVisibility(View.INVISIBLE);
                        pickerFocused = false;
                        startTimeList.requestFocus();
                        return true;
                }

                return false;
            }
        });
        // If focus arrived because UP/DOWN was pressed on an arrow view, it is bounced straight
        // back to that arrow without restyling. Otherwise the list opens its current row and,
        // unless entered by CENTER, hands focus to its own arrow view rather than to focusedArrow.
        startTimeList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if (downPressed || upPressed) focusCurrentArrow();
                    else {
                        moveSelection(startTimeList, startTimeIndex, true);
                        highlightRange(startTimeList, startTimeIndex, startTimeMax,
                                        selectedColor, grayColor);
                        if (pickerFocused) startTimeView.requestFocus();
                    }
                }
            }
        });
        // Each step rewrites the hour and minute of previousDay from the new row, combined with
        // the current start AM/PM row.
        startTimeList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent e) {
                if (e.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The lowest reachable row is 8, the first one after the padding.
                        if (startTimeIndex > 8) {
                            moveSelection(startTimeList, --startTimeIndex, true);
                            setCalendarFromPickers(previousDay, startTimeList, startTimeIndex,
                                    startAmPmList, startAmPmIndex);
                            highlightRange(startTimeList, startTimeIndex, startTimeMax,
                                    selectedColor, grayColor);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // The highest reachable row is startTimeMax.
                        if (startTimeIndex < startTimeMax) {
                            moveSelection(startTimeList, ++startTimeIndex, false);
                            setCalendarFromPickers(previousDay, startTimeList, startTimeIndex,
                                    startAmPmList, startAmPmIndex);
                            highlightRange(startTimeList, startTimeIndex, startTimeMax,
                                    selectedColor, grayColor);
                        }
                        return true;
                    // Both sideways keys restyle the column as idle, show the arrow view and
                    // return false, so the framework moves focus on.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        scrollAndStyle(startTimeList, startTimeIndex, normalColor);
                        highlightRange(startTimeList, startTimeIndex, startTimeMax,
                                normalColor, darkColor);
                        startTimeView.setVisibility(View.VISIBLE);
                        break;
                    // pickerFocused is restored before requestFocus so the arrow view highlights
                    // its column on arrival.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        scrollAndStyle(startTimeList, startTimeIndex, selectedColor);
                        highlightRange(startTimeList, startTimeIndex, startTimeMax,
                                selectedColor, darkColor);
                        startTimeView.setVisibility(View.VISIBLE);
                        pickerFocused = true;
                        startTimeView.requestFocus();
                        return true;
                }
                return false;
            }
        });

        // The AM/PM views and listeners are wired only in 12-hour mode; in 24-hour mode their
        // fields stay null.
        if (!is24Hour) {
            startAmPmArrowUp = rootView.findViewById(R.id.start_ampm_arrow_up);
            startAmPmArrowDown = rootView.findViewById(R.id.start_ampm_arrow_down);

            startAmPmView = rootView.findViewById(R.id.start_ampm_arrow);
            // Gaining focus records code 4, and like the other non-start-date arrows it also
            // restyles the start-date column as idle.
            startAmPmView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (focus) {
                        upPressed = downPressed = false;
                        focusedArrow = 4;

                        if (pickerFocused) {
                            highlightRange(startAmPmList, startAmPmIndex, ampmMax,
                                    selectedColor, darkColor);
                            highlightRange(startDatesList, startDateIndex, startDateMax,
                                    normalColor, darkColor);
                        } else pickerFocused = true;

                        startAmPmArrowUp.setVisibility(View.VISIBLE);
                        startAmPmArrowDown.setVisibility(View.VISIBLE);
                    } else {
                        highlightRange(startAmPmList, startAmPmIndex, ampmMax, normalColor, darkColor);

                        startAmPmArrowUp.setVisibility(View.INVISIBLE);
                        startAmPmArrowDown.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // UP and DOWN set the bounce flags without consuming the key; CENTER opens the AM/PM
            // list.
            startAmPmView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent e) {
                    if (e.getAction() != KeyEvent.ACTION_DOWN)
                        return false;

                    switch(keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            upPressed = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            downPressed = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            startAmPmView.setVisibility(View.INVISIBLE);
                            pickerFocused = false;
                            startAmPmList.requestFocus();
                            return true;
                    }

                    return false;
                }
            });
            // Same bounce-or-open logic as the start time list, returning focus to startAmPmView
            // when not entered by CENTER.
            startAmPmList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (focus) {
                        if (upPressed || downPressed) focusCurrentArrow();
                        else {
                            moveSelection(startAmPmList, startAmPmIndex, true);
                            highlightRange(startAmPmList, startAmPmIndex, ampmMax,
                                            selectedColor, grayColor);
                            if (pickerFocused) startAmPmView.requestFocus();
                        }
                    }
                }
            });
            // Changing AM/PM rewrites the whole hour of previousDay, using the current start time
            // row, because the AM flag moves HOUR_OF_DAY by 12.
            startAmPmList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent e) {
                    if (e.getAction() != KeyEvent.ACTION_DOWN)
                        return false;

                    switch(keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // The lowest reachable row is 8.
                            if (startAmPmIndex > 8) {
                                moveSelection(startAmPmList, --startAmPmIndex, true);
                                setCalendarFromPickers(previousDay, startTimeList, startTimeIndex,
                                        startAmPmList, startAmPmIndex);
                                highlightRange(startAmPmList, startAmPmIndex, ampmMax,
                                        selectedColor, grayColor);
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // The bound is ampmMax, which reset reads from the start AM/PM adapter
                            // and which is shared with the end list.
                            if (ampmMax > startAmPmIndex) {
                                moveSelection(startAmPmList, ++startAmPmIndex, false);
                                setCalendarFromPickers(previousDay, startTimeList, startTimeIndex,
                                        startAmPmList, startAmPmIndex);
                                highlightRange(startAmPmList, startAmPmIndex, ampmMax,
                                        selectedColor, grayColor);
                            }
                            return true;
                        // Either sideways key closes the list visually and lets the framework move
                        // focus.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            scrollAndStyle(startAmPmList, startAmPmIndex, normalColor);
                            highlightRange(startAmPmList, startAmPmIndex, ampmMax,
                                    normalColor, darkColor);
                            startAmPmView.setVisibility(View.VISIBLE);
                            break;
                        // pickerFocused is restored before focus returns to the arrow view.
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            scrollAndStyle(startAmPmList, startAmPmIndex, selectedColor);
                            highlightRange(startAmPmList, startAmPmIndex, ampmMax,
                                    selectedColor, darkColor);
                            startAmPmView.setVisibility(View.VISIBLE);
                            pickerFocused = true;
                            startAmPmView.requestFocus();
                            return true;
                    }
                    return false;
                }
            });
        }

        endDatesArrowUp = rootView.findViewById(R.id.end_dates_arrow_up);
        endDatesArrowDown = rootView.findViewById(R.id.end_dates_arrow_down);

        endDatesView = rootView.findViewById(R.id.end_dates_arrow);
        // Gaining focus records code 2, highlights the end-date column and restyles the start-date
        // column as idle.
        endDatesView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    upPressed = downPressed = false;
                    focusedArrow = 2;

                    if (pickerFocused) {
                        highlightRange(endDatesList, endDateIndex, endDateMax,
                                selectedColor, darkColor);
                        highlightRange(startDatesList, startDateIndex, startDateMax,
                                normalColor, darkColor);
                    } else pickerFocused = true;

                    endDatesArrowUp.setVisibility(View.VISIBLE);
                    endDatesArrowDown.setVisibility(View.VISIBLE);
                } else {
                    highlightRange(endDatesList, endDateIndex, endDateMax, normalColor, darkColor);

                    endDatesArrowUp.setVisibility(View.INVISIBLE);
                    endDatesArrowDown.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same key scheme as the other arrows: UP and DOWN set flags and return false, and CENTER
        // hides the arrow view and opens the list.
        endDatesView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent e) {
                if (e.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        upPressed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        downPressed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        endDatesView.setVisibility(View.INVISIBLE);
                        pickerFocused = false;
                        endDatesList.requestFocus();
                        return true;
                }

                return false;
            }
        });
        // Bounces focus back on an UP/DOWN-driven arrival; otherwise it opens and, unless entered
        // by CENTER, returns focus to endDatesView.
        endDatesList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if (downPressed || upPressed) focusCurrentArrow();
                    else {
                        moveSelection(endDatesList, endDateIndex, true);
                        highlightRange(endDatesList, endDateIndex, endDateMax,
                                selectedColor, grayColor);
                        if (pickerFocused) endDatesView.requestFocus();
                    }
                }
            }
        });
        // Steps write only the date part of selectedDate from the new row's timestamp, read
        // through the MibeVelAdapter cast.
        endDatesList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent e) {
                if (e.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The lowest reachable row is 8.
                        if (endDateIndex > 8) {
                            moveSelection(endDatesList, --endDateIndex, true);

                            long timestamp = ((MibeVelAdapter)endDatesList.getAdapter())
                                    .getTimestamp(endDateIndex);
                            setCalendarDate(selectedDate, timestamp);
                            highlightRange(endDatesList, endDateIndex, endDateMax,
                                    selectedColor, grayColor);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // The highest reachable row is endDateMax.
                        if (endDateMax > endDateIndex) {
                            moveSelection(endDatesList, ++endDateIndex, false);

                            long timestamp = ((MibeVelAdapter)endDatesList.getAdapter())
                                    .getTimestamp(endDateIndex);
                            setCalendarDate(selectedDate, timestamp);
                            highlightRange(endDatesList, endDateIndex, endDateMax,
                                    selectedColor, grayColor);
                        }
                        return true;
                    // Both sideways keys restyle the column as idle and pass the key on so the
                    // framework moves focus.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        scrollAndStyle(endDatesList, endDateIndex, normalColor);
                        highlightRange(endDatesList, endDateIndex, endDateMax,
                                normalColor, darkColor);
                        endDatesView.setVisibility(View.VISIBLE);
                        break;
                    // The flag is restored before requestFocus so the arrow view highlights on
                    // arrival.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        scrollAndStyle(endDatesList, endDateIndex, selectedColor);
                        highlightRange(endDatesList, endDateIndex, endDateMax,
                                selectedColor, darkColor);
                        endDatesView.setVisibility(View.VISIBLE);
                        pickerFocused = true;
                        endDatesView.requestFocus();
                        return true;
                }

                return false;
            }
        });

        endTimeArrowUp = rootView.findViewById(R.id.end_time_arrow_up);
        endTimeArrowDown = rootView.findViewById(R.id.end_time_arrow_down);

        endTimeView = rootView.findViewById(R.id.end_time_arrow);
        // Gaining focus records code 3, highlights the end time column and restyles the start-date
        // column as idle.
        endTimeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    upPressed = downPressed = false;
                    focusedArrow = 3;

                    if (pickerFocused) {
                        highlightRange(endTimeList, endTimeIndex, endTimeMax,
                                selectedColor, darkColor);
                        highlightRange(startDatesList, startDateIndex, startDateMax,
                                normalColor, darkColor);
                    } else pickerFocused = true;

                    endTimeArrowUp.setVisibility(View.VISIBLE);
                    endTimeArrowDown.setVisibility(View.VISIBLE);
                } else {
                    highlightRange(endTimeList, endTimeIndex, startTimeMax, normalColor, darkColor);

                    endTimeArrowUp.setVisibility(View.INVISIBLE);
                    endTimeArrowDown.setVisibility(View.INVISIBLE);
                }
            }
        });
        // UP and DOWN set the bounce flags; CENTER hides the arrow view and moves focus into the
        // end time list.
        endTimeView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent e) {
                if (e.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        upPressed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        downPressed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        endTimeView.setVisibility(View.INVISIBLE);
                        pickerFocused = false;
                        endTimeList.requestFocus();
                        return true;
                }

                return false;
            }
        });
        // Bounces focus back on an UP/DOWN-driven arrival; otherwise it opens and returns focus to
        // endTimeView unless entered by CENTER.
        endTimeList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if (downPressed || upPressed) focusCurrentArrow();
                    else {
                        moveSelection(endTimeList, endTimeIndex, true);
                        highlightRange(endTimeList, endTimeIndex, endTimeMax,
                                selectedColor, grayColor);
                        if (pickerFocused) endTimeView.requestFocus();
                    }
                }
            }
        });
        // Steps rewrite the hour and minute of selectedDate, combined with the current end AM/PM
        // row.
        endTimeList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent e) {
                if (e.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The lowest reachable row is 8.
                        if (endTimeIndex > 8) {
                            moveSelection(endTimeList, --endTimeIndex, true);
                            setCalendarFromPickers(selectedDate, endTimeList, endTimeIndex,
                                    endAmPmList, endAmPmIndex);
                            highlightRange(endTimeList, endTimeIndex, endTimeMax,
                                    selectedColor, grayColor);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // The highest reachable row is endTimeMax.
                        if (endTimeIndex < endTimeMax) {
                            moveSelection(endTimeList, ++endTimeIndex, false);
                            setCalendarFromPickers(selectedDate, endTimeList, endTimeIndex,
                                    endAmPmList, endAmPmIndex);
                            highlightRange(endTimeList, endTimeIndex, endTimeMax,
                                    selectedColor, grayColor);
                        }
                        return true;
                    // Either sideways key closes the list visually and lets focus move on.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        scrollAndStyle(endTimeList, endTimeIndex, normalColor);
                        highlightRange(endTimeList, endTimeIndex, endTimeMax,
                                normalColor, darkColor);
                        endTimeView.setVisibility(View.VISIBLE);
                        break;
                    // pickerFocused is restored before focus returns to the arrow view.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        scrollAndStyle(endTimeList, endTimeIndex, selectedColor);
                        highlightRange(endTimeList, endTimeIndex, endTimeMax,
                                selectedColor, darkColor);
                        endTimeView.setVisibility(View.VISIBLE);
                        pickerFocused = true;
                        endTimeView.requestFocus();
                        return true;
                }
                return false;
            }
        });

        if (!is24Hour) {
            endAmPmArrowUp = rootView.findViewById(R.id.end_ampm_arrow_up);
            endAmPmArrowDown = rootView.findViewById(R.id.end_ampm_arrow_down);

            endAmPmView = rootView.findViewById(R.id.end_ampm_arrow);
            // Gaining focus records code 5, highlights the end AM/PM column and restyles the
            // start-date column as idle.
            endAmPmView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (focus) {
                        upPressed = downPressed = false;
                        focusedArrow = 5;

                        if (pickerFocused) {
                            highlightRange(endAmPmList, endAmPmIndex, ampmMax,
                                    selectedColor, darkColor);
                            highlightRange(startDatesList, startDateIndex, startDateMax,
                                    normalColor, darkColor);
                        } else pickerFocused = true;

                        endAmPmArrowUp.setVisibility(View.VISIBLE);
                        endAmPmArrowDown.setVisibility(View.VISIBLE);
                    } else {
                        highlightRange(endAmPmList, endAmPmIndex, ampmMax, normalColor, darkColor);

                        endAmPmArrowUp.setVisibility(View.INVISIBLE);
                        endAmPmArrowDown.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // CENTER has no return of its own, so after opening the list it falls into the RIGHT
            // case and the key is consumed. RIGHT is always consumed, so focus never leaves this
            // view to the right, while LEFT is left to the framework.
            endAmPmView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent e) {
                    if (e.getAction() != KeyEvent.ACTION_DOWN)
                        return false;

                    switch(keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            upPressed = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            downPressed = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            endAmPmView.setVisibility(View.INVISIBLE);
                            pickerFocused = false;
                            endAmPmList.requestFocus();
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            return true;
                    }

                    return false;
                }
            });
            // Bounces focus back on an UP/DOWN-driven arrival; otherwise it opens and returns
            // focus to endAmPmView unless entered by CENTER.
            endAmPmList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (focus) {
                        if (upPressed || downPressed) focusCurrentArrow();
                        else {
                            moveSelection(endAmPmList, endAmPmIndex, true);
                            highlightRange(endAmPmList, endAmPmIndex, ampmMax,
                                    selectedColor, grayColor);
                            if (pickerFocused) endAmPmView.requestFocus();
                        }
                    }
                }
            });
            // UP and DOWN flip AM/PM for selectedDate, rewriting the hour from the current end
            // time row.
            endAmPmList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent e) {
                    if (e.getAction() != KeyEvent.ACTION_DOWN)
                        return false;

                    switch(keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // The lowest reachable row is 8.
                            if (endAmPmIndex > 8) {
                                moveSelection(endAmPmList, --endAmPmIndex, true);
                                setCalendarFromPickers(selectedDate, endTimeList, endTimeIndex,
                                        endAmPmList, endAmPmIndex);
                                highlightRange(endAmPmList, endAmPmIndex, ampmMax,
                                        selectedColor, grayColor);
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // The shared ampmMax bounds this list too.
                            if (ampmMax > endAmPmIndex) {
                                moveSelection(endAmPmList, ++endAmPmIndex, false);
                                setCalendarFromPickers(selectedDate, endTimeList, endTimeIndex,
                                        endAmPmList, endAmPmIndex);
                                highlightRange(endAmPmList, endAmPmIndex, ampmMax,
                                        selectedColor, grayColor);
                            }
                            return true;
                        // Unlike the other lists, only LEFT restyles the column and lets focus
                        // leave; RIGHT is consumed with no effect.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            scrollAndStyle(endAmPmList, endAmPmIndex, normalColor);
                            highlightRange(endAmPmList, endAmPmIndex, ampmMax,
                                    normalColor, darkColor);
                            endAmPmView.setVisibility(View.VISIBLE);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            return true;
                        // The flag is restored before requestFocus so the arrow view highlights on
                        // arrival.
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            scrollAndStyle(endAmPmList, endAmPmIndex, selectedColor);
                            highlightRange(endAmPmList, endAmPmIndex, ampmMax,
                                    selectedColor, darkColor);
                            endAmPmView.setVisibility(View.VISIBLE);
                            pickerFocused = true;
                            endAmPmView.requestFocus();
                            return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Each call installs new adapters and snap listeners on the same RecyclerView instances found
     * in root. Because onResume calls it, every resume starts from fresh adapter data. Every snap
     * listener ignores padding rows, stores the snapped position as the column's index and writes
     * the matching value into previousDay or selectedDate. The method ends by wiring the focus and
     * key listeners.
     */
    private void setupLists(View root) {
        startDatesList = root.findViewById(R.id.start_dates_list);
        setupRecycler(startDatesList,
                new MibeVelAdapter(getContext(), rollingStart, calendar, listHeight),
                new SnapScrollListener.SnapListener() {
                    @Override
                    public void onItemSnapped(int position) {
                        // Snaps onto the eight leading null rows are ignored. Like the time and
                        // AM/PM snaps, date snaps update both the calendar and their index.
                        if (position < 8) return;

                        // The index is stored before the calendar update, so a later key press
                        // steps from the snapped row.
                        startDateIndex = position;
                        long timestamp = ((MibeVelAdapter)startDatesList.getAdapter())
                                .getTimestamp(position);

                        setCalendarDate(previousDay, timestamp);
            }
        }, centerY);
        startTimeList = root.findViewById(R.id.start_time_list);
        setupRecycler(startTimeList,
                new QuarterHourAdapter(getContext(), listHeight),
                new SnapScrollListener.SnapListener() {
                    @Override
                    public void onItemSnapped(int position) {
                        // Snaps onto padding rows are ignored.
                        if (position < 8) return;

                        startTimeIndex = position;
                        // The snapped time row is combined with whatever AM/PM row is current; in
                        // 24-hour mode startAmPmList is null, but setCalendarFromPickers does not
                        // read it then.
                        setCalendarFromPickers(previousDay, startTimeList, position,
                                startAmPmList, startAmPmIndex);
                    }
                }, centerY);
        if (!is24Hour) {
            startAmPmList = root.findViewById(R.id.start_ampm_list);
            setupRecycler(startAmPmList,
                    new AmpmAdapter(getContext(), listHeight),
                    new SnapScrollListener.SnapListener() {
                        @Override
                        public void onItemSnapped(int position) {
                            if (position < 8) return;

                            startAmPmIndex = position;
                            // The AM/PM snap recomputes the hour together with the current time
                            // row, since AM/PM shifts HOUR_OF_DAY by 12.
                            setCalendarFromPickers(previousDay, startTimeList, startTimeIndex,
                                    startAmPmList, position);
                        }
                    }, centerY);
        }
        endDatesList = root.findViewById(R.id.end_dates_list);
        setupRecycler(endDatesList,
                new MibeVelAdapter(getContext(), rollingStart, calendar, listHeight),
                new SnapScrollListener.SnapListener() {
                    @Override
                    public void onItemSnapped(int position) {
                        if (position < 8) return;

                        // End-date snaps update selectedDate's date part only.
                        endDateIndex = position;
                        long timestamp = ((MibeVelAdapter)endDatesList.getAdapter())
                                .getTimestamp(position);
                        setCalendarDate(selectedDate, timestamp);
            }
        }, centerY);
        endTimeList = root.findViewById(R.id.end_time_list);
        setupRecycler(endTimeList,
                new QuarterHourAdapter(getContext(), listHeight),
                new SnapScrollListener.SnapListener() {
                    @Override
                    public void onItemSnapped(int position) {
                        if (position < 8) return;

                        // End time snaps write into selectedDate, combined with the current end
                        // AM/PM row.
                        endTimeIndex = position;
                        setCalendarFromPickers(selectedDate, endTimeList, position,
                                endAmPmList, endAmPmIndex);
                    }
                }, centerY);
        if (!is24Hour) {
            endAmPmList = root.findViewById(R.id.end_ampm_list);
            setupRecycler(endAmPmList,
                    new AmpmAdapter(getContext(), listHeight),
                    new SnapScrollListener.SnapListener() {
                        @Override
                        public void onItemSnapped(int position) {
                            if (position < 8) return;

                            // The hour of selectedDate is recomputed from the current end time row
                            // and the snapped AM/PM row.
                            endAmPmIndex = position;
                            setCalendarFromPickers(selectedDate, endTimeList, endTimeIndex,
                                    endAmPmList, position);
                        }
                    }, centerY);
        }

        // This has to come after every list is assigned, because setupListeners attaches listeners
        // to these lists.
        setupListeners();
    }

    /**
     * Requests focus on the arrow view recorded in focusedArrow. Any other code does nothing, and
     * codes 4 and 5 are only ever set by the AM/PM listeners, which exist only in 12-hour mode.
     */
    private void focusCurrentArrow() {
        switch (focusedArrow) {
            case 0: startDatesView.requestFocus(); break;
            case 1: startTimeView.requestFocus(); break;
            case 2: endDatesView.requestFocus(); break;
            case 3: endTimeView.requestFocus(); break;
            case 4: startAmPmView.requestFocus(); break;
            case 5: endAmPmView.requestFocus(); break;
        }
    }

    /**
     * Scrolls index to the fixed scrollOffset and paints only that row. The other rows keep their
     * colors, which is why each caller follows it with highlightRange.
     */
    private void scrollAndStyle(RecyclerView list,
                                int index, int color) {
        LinearLayoutManager lm = (LinearLayoutManager)list.getLayoutManager();
        lm.scrollToPositionWithOffset(index, scrollOffset);

        styleItem(list, index, color);
    }

    /**
     * Called after the index has already moved by one. up=true means the index went down, so the
     * old row is at index+1; otherwise it is at index-1. Example: 12 becomes 11 on UP, so row 12
     * turns gray, 11 is scrolled into place and then painted selected. The old row is grayed
     * before scrolling, while it is still laid out.
     */
    private void moveSelection(RecyclerView list,
                         int index, boolean up) {
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        if (up) styleItem(list, index + 1, grayColor);
        else styleItem(list, index - 1, grayColor);

        lm.scrollToPositionWithOffset(index, scrollOffset);

        styleItem(list, index, selectedColor);
    }

    /**
     * Recomputes each list's last position after padding, gives date indices a default if they are
     * still 0, and schedules the scroll-and-restyle pass. Example: 30 dates plus 8 padding rows
     * give 38 items, so startDateMax and endDateMax become 37, startDateIndex defaults to 36 and
     * endDateIndex to 37.
     */
    private void reset() {
        if (startDatesList != null) {
            startDateMax = ((MibeVelAdapter)startDatesList.getAdapter()).getItemCount() - 1;
            // A start date still at 0 is placed one row before the last; the end date goes on the
            // last row.
            if (startDateIndex == 0) startDateIndex = startDateMax - 1;
        }
        if (endDatesList != null) {
            endDateMax = ((MibeVelAdapter)endDatesList.getAdapter()).getItemCount() - 1;
            if (endDateIndex == 0) endDateIndex = endDateMax;
        }
        // The time lists are used without a null check, unlike the date lists above.
        startTimeMax = startTimeList.getAdapter().getItemCount() - 1;
        endTimeMax = endTimeList.getAdapter().getItemCount() - 1;

        // Only the start AM/PM adapter is measured; ampmMax serves both AM/PM lists.
        if (!is24Hour)
            ampmMax = ((AmpmAdapter)startAmPmList.getAdapter()).getItems().size() - 1;

        // handler is created in onCreateView; without it no restyle pass is scheduled.
        if (handler != null) {
            // Runs 100 ms later on the handler's thread. Each list is scrolled to its index and
            // its current row painted idle, because styleItem can only reach rows that are laid
            // out at that moment. Focus then goes back to the last recorded arrow, which is the
            // start-date arrow (code 0) on a first run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollAndStyle(startDatesList, startDateIndex, normalColor);
                    scrollAndStyle(startTimeList, startTimeIndex, normalColor);
                    scrollAndStyle(endDatesList, endDateIndex, normalColor);
                    scrollAndStyle(endTimeList, endTimeIndex, normalColor);

                    if (!is24Hour) {
                        scrollAndStyle(startAmPmList, startAmPmIndex, normalColor);
                        scrollAndStyle(endAmPmList, endAmPmIndex, normalColor);
                    }

                    focusCurrentArrow();
                }
            }, 100);
        }
    }

    /**
     * Every list gets a vertical LinearLayoutManager with reversed layout, which the casts
     * elsewhere rely on. clearOnScrollListeners drops the SnapScrollListener added by an earlier
     * setupLists call, so a resume does not leave two listeners firing per snap. The centerY
     * parameter shadows the field of the same name.
     */
    protected void setupRecycler(RecyclerView list, RecyclerView.Adapter adapter,
                                 SnapScrollListener.SnapListener listener, int centerY) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setReverseLayout(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(false);
        list.setAdapter(adapter);
        list.clearOnScrollListeners();
        list.addOnScrollListener(new SnapScrollListener(getContext(),
                layoutManager, list, centerY, listener));
    }

    /**
     * Offset = listHeight/2 - itemHeight/2, taken from the date item height dimension and used for
     * every list. Example: listHeight 600 and an item height of 80 give 300 - 40 = 260 pixels.
     */
    protected void centerItem(RecyclerView list, int index) {
        LinearLayoutManager lm = (LinearLayoutManager)list.getLayoutManager();
        lm.scrollToPositionWithOffset(index, listHeight / 2 -
                getResources()
                .getDimensionPixelOffset(R.dimen.custom_day_brief_advanced_date_item_height) / 2);
    }

    /**
     * Reads year, month and day of the timestamp in the fragment's timeZone and copies them into
     * c. Hour, minute and smaller fields of c are left unchanged.
     */
    protected void setCalendarDate(Calendar c, long timestamp) {
        Calendar calendarTime = Calendar.getInstance(timeZone);
        calendarTime.setTimeInMillis(timestamp);

        c.set(Calendar.YEAR, calendarTime.get(Calendar.YEAR));
        c.set(Calendar.MONTH, calendarTime.get(Calendar.MONTH));
        c.set(Calendar.DAY_OF_MONTH, calendarTime.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets only HOUR_OF_DAY and MINUTE; seconds and milliseconds keep their earlier values.
     */
    protected void setCalendarTime(Calendar c, int hour, int min, boolean isAm) {
        if (is24Hour) {
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
        } else {
            // Turning 12 into 0 makes the 12-hour mapping work: 12 AM gives 0, 12 PM gives 12, 3
            // AM gives 3 and 3 PM gives 15.
            if (hour == 12) hour = 0;

            c.set(Calendar.HOUR_OF_DAY, isAm ? hour : hour + 12);
            c.set(Calendar.MINUTE, min);
        }
    }

    /**
     * Reads hour and minute at hIndex from the QuarterHourAdapter. The AM/PM adapter is read only
     * in 12-hour mode, so ampms may be null in 24-hour mode, and the false isAm is then ignored by
     * setCalendarTime.
     */
    protected void setCalendarFromPickers(Calendar c, RecyclerView hours, int hIndex,
                                          RecyclerView ampms, int amIndex) {
        QuarterHourAdapter adapter = (QuarterHourAdapter)hours.getAdapter();

        boolean isAm = false;

        if (!is24Hour) {
            AmpmAdapter amAdapter = (AmpmAdapter) ampms.getAdapter();
            isAm = amAdapter.isAm(amIndex);
        }

        setCalendarTime(c, adapter.getHourAt(hIndex), adapter.getMinuteAt(hIndex), isAm);
    }

    /**
     * is24Hour must be known before onCreateView, which picks the layout by it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        is24Hour = DateFormat.is24HourFormat(getContext());

        calendar = Calendar.getInstance(timeZone);
    }

    /**
     * Uses container for listHeight and centerY, so a parent is required. The colors are read
     * here, before any listener can paint a row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(is24Hour ? R.layout.custom_day_brief_advanced_view_24h :
                R.layout.custom_day_brief_advanced_view, container, false);

        listHeight = container.getHeight();
        int[] centerCoords = new int[2];
        container.getLocationOnScreen(centerCoords);
        centerY = centerCoords[1] + container.getHeight() / 2;
        selectedColor = getResources().getColor(R.color.krypto_green_custom_day_brief_btn);
        normalColor = getResources().getColor(R.color.krypto_background_white);
        grayColor = getResources().getColor(R.color.krypto_light_gray_custom_day_brief_text);
        darkColor = getResources().getColor(R.color.krypto_background_live_dark_gray);

        // A no-argument Handler binds to the Looper of the thread calling onCreateView, so posted
        // runnables run there.
        handler = new Handler();

        return rootView;
    }

    /**
     * Drops any pending restyle runnable from reset so it cannot touch the lists after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The order matters: setupLists creates the adapters that the padding loop fills. reset runs
     * last so that the max positions include the eight padding rows. The date indices are not set
     * from indexOfDay here; only centerItem uses that lookup, and reset fills the indices only
     * when they are still 0.
     */
    @Override
    public void onResume() {
        setupLists(rootView);

        // pad every list with empty leading rows
        for (int i = 0; i < 8; i++) {
            ((MibeVelAdapter)startDatesList.getAdapter()).getDates().add(0, null);
            ((QuarterHourAdapter) startTimeList.getAdapter()).getSlots().add(0, null);
            ((MibeVelAdapter)endDatesList.getAdapter()).getDates().add(0, null);
            ((QuarterHourAdapter) endTimeList.getAdapter()).getSlots().add(0, null);

            // The AM/PM adapters exist only in 12-hour mode, so they are padded only then.
            if (!is24Hour) {
                ((AmpmAdapter) startAmPmList.getAdapter()).getItems().add(0, null);
                ((AmpmAdapter) endAmPmList.getAdapter()).getItems().add(0, null);
            }
        }

        // Set to true so the first arrow view to gain focus highlights its column.
        pickerFocused = true;

        // The previousDay and selectedDate lookups below come after the base class has run its own
        // onResume.
        super.onResume();

        centerItem(startDatesList, ((MibeVelAdapter)startDatesList.getAdapter())
                .indexOfDay(previousDay));
        centerItem(endDatesList, ((MibeVelAdapter)endDatesList.getAdapter())
                .indexOfDay(selectedDate));
        // Time and AM/PM indices are taken from the current calendar values, so keys and snaps
        // start from the rows shown for them.
        startTimeIndex = ((QuarterHourAdapter)startTimeList.getAdapter()).indexForTime(previousDay);
        centerItem(startTimeList, startTimeIndex);
        endTimeIndex = ((QuarterHourAdapter) endTimeList.getAdapter()).indexForTime(selectedDate);
        centerItem(endTimeList, endTimeIndex);

        if (!is24Hour) {
            // In 12-hour mode the AM/PM rows are looked up from the same calendars the time rows
            // use.
            startAmPmIndex = ((AmpmAdapter)startAmPmList.getAdapter()).getIndexFor(previousDay);
            centerItem(startAmPmList, startAmPmIndex);
            endAmPmIndex = ((AmpmAdapter)endAmPmList.getAdapter()).getIndexFor(selectedDate);
            centerItem(endAmPmList, endAmPmIndex);
        }

        // This computes the max positions and schedules the delayed scroll, restyle and focus
        // pass.
        reset();
    }
}
