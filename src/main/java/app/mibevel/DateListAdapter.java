/*
 * Base RecyclerView adapter for the day-brief wheels. Subclasses supply the label and item count;
 * this class inflates the shared list item and pads the first item on top and the last on the
 * bottom so either can be scrolled to the middle of a viewport of the given height. Item view
 * types carry that position as the ordinal of FIRST, LAST or OTHER, so only end items get padding
 * and they are not recycled into middle positions.
 */
package app.mibevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnelix.circle.R;

/**
 * Abstract base adapter for the day brief scroll lists
 */
abstract class DateListAdapter extends RecyclerView.Adapter<DateListAdapter.DateViewHolder> {
    /**
     * Used to reach resources when computing item padding.
     */
    Context context;
    private int viewportHeight;

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_day_brief_date_list_item, null);
        DateViewHolder holder = new DateViewHolder(view);
        // Padding that lets the first and last items reach the middle of the viewport
        int padding = viewportHeight / 2 - context.getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_advanced_date_item_height)/2;
        if (viewType == ItemPosition.LAST.ordinal()) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
        } else if (viewType == ItemPosition.FIRST.ordinal()) {
            view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // LAST is checked first, so a one-item list treats its single item as LAST and pads only
        // its bottom.
        if (position == getItemCount() - 1)
            return ItemPosition.LAST.ordinal();
        if (position == 0)
            return ItemPosition.FIRST.ordinal();
        return ItemPosition.OTHER.ordinal();
    }

    DateListAdapter(Context context, int viewportHeight) {
        this.context = context;
        this.viewportHeight = viewportHeight;
    }

    abstract String getLabel(int position);

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        holder.label.setText(getLabel(position));
    }

    enum ItemPosition {
        FIRST, LAST, OTHER;
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        public DateViewHolder(View itemView) {
            super(itemView);
            // The item layout must contain a TextView with id date.
            label = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
