/*
 * Snaps a vertical RecyclerView so that the visible item whose center is nearest a given screen y
 * coordinate lands exactly on it. Each time scrolling goes idle, snapToCenter measures the visible
 * children. It then either smooth-scrolls by the remaining distance or, once that distance is
 * zero, reports the item's adapter position to the SnapListener. The smooth scroll ends in another
 * idle state, so the cycle repeats until the item sits on centerY.
 */
package com.garnelix.circle.presentation.widget.mibevel;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnelix.circle.R;

public class SnapScrollListener extends RecyclerView.OnScrollListener {
    private SnapListener listener;

    public interface SnapListener {
        void onItemSnapped (int index);
    }

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context context;
    private int centerY;
    public SnapScrollListener(Context context, LinearLayoutManager layoutManager,
                              RecyclerView recyclerView, int centerY, SnapListener listener) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.context = context;
        this.centerY = centerY;
        this.listener = listener;

    }

    /**
     * Each child's center is its screen top plus half the item-height dimension, and position 0 is
     * shifted by however much taller it is than that dimension. For example, centerY 500 with a
     * child top at 430 and a 100 px height gives center 480 and delta 20, so the list scrolls by
     * -20.
     */
    protected void snapToCenter() {
        int delta = centerY;
        int width = context.getResources().getDimensionPixelOffset(R.dimen.custom_day_brief_advanced_date_item_height);
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int[] xy = new int[2];
        View child;
        int snappedIndex = -1;
        for(int i = first ; i <= last ; i++) {
            child = layoutManager.findViewByPosition(i);
            int offset = 0;
            child.getLocationOnScreen(xy);
            if (i == 0) {
                offset = child.getHeight() - width;
            }
            if(Math.abs(centerY - (xy[1] + width/2 + offset)) < Math.abs(delta)){
                delta = centerY - (xy[1] + width/2 + offset);
                snappedIndex = i;
            }


        }
        // A one-pixel miss on the last item counts as snapped, so the listener still fires there.
        if (snappedIndex == recyclerView.getAdapter().getItemCount() - 1 && delta == -1) {
            delta = 0;
        }

        if(delta != 0){
            recyclerView.smoothScrollBy(0, delta * -1);
        } else {
            if (listener != null) {
                listener.onItemSnapped(snappedIndex);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState){
            case RecyclerView.SCROLL_STATE_IDLE:
                snapToCenter();
                break;
            default:
                break;
        }
    }
}
