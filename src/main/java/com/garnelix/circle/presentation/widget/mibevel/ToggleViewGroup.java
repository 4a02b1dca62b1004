/*
 * Makes the children of a LinearLayout act as a single-choice group. An internal hierarchy
 * listener gives each added child an id if it has none and attaches a shared click handler.
 * Clicking a child, or calling selectById, clears the selected state on all children, marks the
 * chosen one and notifies the OnViewSelectedListener. The first child added is selected
 * automatically because selectedId starts at View.NO_ID.
 */
package com.garnelix.circle.presentation.widget.mibevel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ToggleViewGroup extends LinearLayout {

    public interface OnViewSelectedListener {
        void onViewSelected(View selectedView);
    }

    private int selectedId = -1;
    private OnClickListener itemClickListener;
    private OnViewSelectedListener selectedListener;
    private HierarchyChangeRelay hierarchyListener;


    public ToggleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(v);
            }
        };

        hierarchyListener = new HierarchyChangeRelay();
        // The relay is installed through super because this class's own setter only stores a
        // delegate. Replacing the relay would stop new children from getting ids and the click
        // handler.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    private void selectView(View view) {
        // Choosing the already selected id returns early, so the listener is not notified again
        // for the same view.
        if (view == null || view.getId() == selectedId) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }

        selectedId = view.getId();
        view.setSelected(true);

        if (selectedListener != null) {
            selectedListener.onViewSelected(view);
        }
    }

    public void selectById(int selectedId) {
        View view = this.findViewById(selectedId);
        if (view != null) {
            selectView(view);
        }
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // Outside callers only set the relay's delegate, which receives each add and remove event
        // after the relay has handled the child.
        hierarchyListener.delegate = listener;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Hide internal listener inside our logic and redirect to the delegate passed to the method {@link #setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener)}
     */
    private class HierarchyChangeRelay implements OnHierarchyChangeListener {

        //Delegate listener
        OnHierarchyChangeListener delegate = null;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children are wired up. A generated id is needed because selection is
            // tracked by id, not by view reference.
            if (parent == ToggleViewGroup.this && child != null) {
                if (child.getId() == View.NO_ID) {
                    child.setId(View.generateViewId());
                }

                child.setOnClickListener(itemClickListener);

                if (selectedId == View.NO_ID) {
                    selectView(child);
                }
            }
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == ToggleViewGroup.this && child != null) {
                child.setOnClickListener(null);
            }
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }
}
