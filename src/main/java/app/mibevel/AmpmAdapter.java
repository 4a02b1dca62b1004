/*
 * Two-item adapter for the AM/PM wheel, with AM at index 0 and PM at index 1; isAm and getIndexFor
 * translate between those indexes and either a boolean or a Calendar's AM_PM field.
 */
package app.mibevel;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter containing AM/PM items
 */
class AmpmAdapter extends DateListAdapter {
    private List<String> items = new ArrayList<>();

    /**
     * viewportHeight goes to the base class, which uses it to pad the first and last items.
     */
    AmpmAdapter(Context context, int viewportHeight) {
        super(context, viewportHeight);
        items.add("AM");
        items.add("PM");
    }

    @Override
    String getLabel(int position) {
        if (items.get(position) == null)
            return  "";
        else
            return items.get(position);
    }

    boolean isAm(int index)  {
        // With two items this is true only for index 0.
        return index == items.size() - 2;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Calendar.AM maps to index 0; any other AM_PM value maps to index 1.
     */
    int getIndexFor(Calendar calendar) {
        int ampm = calendar.get(Calendar.AM_PM);

        if (ampm == Calendar.AM) {
            return items.size() - 2;
        }
        else {
            return items.size() - 1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
