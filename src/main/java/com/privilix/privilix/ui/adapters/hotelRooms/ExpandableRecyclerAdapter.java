package com.privilix.privilix.ui.adapters.hotelRooms;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A two-level list: each ParentListItem is a row, followed by the rows of its children while it is
 * expanded. The parent list is read again whenever the item count is asked for, so changes made to
 * it before a notify show up.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final String EXPANDED_STATE_KEY = "ExpandableRecyclerAdapter.expanded";

    private final List<ParentListItem> mParents;
    private final List<Object> mItems = new ArrayList<>();
    private Map<ParentListItem, Boolean> mExpanded = new IdentityHashMap<>();

    public ExpandableRecyclerAdapter(List<ParentListItem> parentItemList) {
        mParents = parentItemList;
        buildItems();
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, Object childListItem, List<ParentListItem> parents);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup);
            holder.mAdapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = mItems.get(position);
        if (item instanceof ParentListItem) {
            ParentListItem parent = (ParentListItem) item;
            ((PVH) holder).setExpanded(isExpanded(parent));
            onBindParentViewHolder((PVH) holder, parent);
        } else {
            onBindChildViewHolder((CVH) holder, item, mParents);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof ParentListItem ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public int getItemCount() {
        buildItems();
        return mItems.size();
    }

    /**
     * Keeps the expanded state of each parent by its position in the list.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        boolean[] expanded = new boolean[mParents.size()];
        for (int i = 0; i < expanded.length; i++) {
            expanded[i] = isExpanded(mParents.get(i));
        }
        savedInstanceState.putBooleanArray(EXPANDED_STATE_KEY, expanded);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean[] expanded = savedInstanceState.getBooleanArray(EXPANDED_STATE_KEY);
        if (expanded == null) return;
        for (int i = 0; i < expanded.length && i < mParents.size(); i++) {
            mExpanded.put(mParents.get(i), expanded[i]);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the children of the parent row at position.
     */
    void setExpanded(int position, boolean expanded) {
        ParentListItem parent = (ParentListItem) mItems.get(position);
        mExpanded.put(parent, expanded);
        buildItems();
        List<?> children = parent.getChildItemList();
        int count = children == null ? 0 : children.size();
        if (expanded) {
            notifyItemRangeInserted(position + 1, count);
        } else {
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    private boolean isExpanded(ParentListItem parent) {
        Boolean expanded = mExpanded.get(parent);
        return expanded != null ? expanded : parent.isInitiallyExpanded();
    }

    // Flattens the parents and the children of the expanded ones into rows; parents no longer in
    // the list drop out of the state map.
    private void buildItems() {
        Map<ParentListItem, Boolean> expandedStates = new IdentityHashMap<>();
        mItems.clear();
        for (ParentListItem parent : mParents) {
            boolean expanded = isExpanded(parent);
            expandedStates.put(parent, expanded);
            mItems.add(parent);
            List<?> children = parent.getChildItemList();
            if (expanded && children != null) mItems.addAll(children);
        }
        mExpanded = expandedStates;
    }
}
