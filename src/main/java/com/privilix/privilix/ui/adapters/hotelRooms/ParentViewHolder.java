package com.privilix.privilix.ui.adapters.hotelRooms;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a parent row of an ExpandableRecyclerAdapter: a tap on the row expands or collapses
 * its children.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private boolean mExpanded;
    ExpandableRecyclerAdapter<?, ?> mAdapter;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Sets the state shown by the row; the adapter calls it on every bind.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Called after a tap has changed the state; expanded is the state before the tap.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        int position = getBindingAdapterPosition();
        if (mAdapter == null || position == RecyclerView.NO_POSITION) return;
        boolean wasExpanded = mExpanded;
        setExpanded(!wasExpanded);
        onExpansionToggled(wasExpanded);
        mAdapter.setExpanded(position, !wasExpanded);
    }
}
