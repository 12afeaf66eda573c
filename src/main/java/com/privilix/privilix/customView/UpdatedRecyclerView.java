package com.privilix.privilix.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that can rebind the rows on screen, e.g. after their data changed in place.
 */
public class UpdatedRecyclerView extends RecyclerView {

    public UpdatedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public UpdatedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdatedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only a linear layout manager tells the visible range; without one, or without an adapter,
     * nothing is rebound.
     */
    public void notifyVisibleRange() {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first != NO_POSITION && last >= first) {
            adapter.notifyItemRangeChanged(first, last - first + 1);
        }
    }
}
