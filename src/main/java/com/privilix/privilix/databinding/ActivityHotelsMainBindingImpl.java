/*
 * Concrete binding for the hotels main layout. mapBindings fills a five-slot array; the private
 * constructor hands slots 1 to 4 to the base fields and keeps slot 0 as the root. mDirtyFlags
 * tracks pending work: invalidateAll sets it and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is nonzero. The layout has no variables or observed
 * fields, so a rebind changes no view.
 */
package com.privilix.privilix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

/**
 * Binding for the hotels main layout; its views are resolved once, at construction.
 */
public class ActivityHotelsMainBindingImpl extends ActivityHotelsMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other layouts.
        sIncludes = null;
        // Slot 0 is the root, so the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llHome, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.ivExit, 3);
        sViewsWithIds.put(R.id.tabLayout, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * 5 slots: the root at index 0 plus the four ids mapped above.
     */
    public ActivityHotelsMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityHotelsMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's order, not the slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Slot 0 is the root LinearLayout; its tag is cleared before setRootTag associates this
        // binding with root.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks pending work; there is only one state to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return false;
    }

    /**
     * The local field count is 0, so there is nothing to observe.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions: only the pending state is cleared.
            mDirtyFlags = 0;
        }
    }
    /**
     * Initialised once the base constructor returns, then overwritten by invalidateAll in the
     * constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
