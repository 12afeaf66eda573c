/*
 * Implements the hotels-order binding: one id entry plus the root fill a two-slot array, whose
 * entries become the list and the swipe-refresh fields. The view model is accepted through
 * setVariable or setViewModel but drives no view. As a result, the dirty-flag cycle consists only
 * of the invalidate-all bit set at construction and cleared by executeBindings.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

public class FragmentHotelsOrderBindingImpl extends FragmentHotelsOrderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the list needs an id entry. Slot 0 is the root, which in this layout is the
        // swipe-refresh container itself.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rvOrders, 1);
    }

    public FragmentHotelsOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentHotelsOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Because bindings[0] is the root, srlOrders and the root view are the same object.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.privilix.privilix.customView.swipeLayout.CustomSwipeRefreshLayout) bindings[0]
            );
        // Clearing the tag on srlOrders clears the root's mapping tag, since they are one view.
        this.srlOrders.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. Bit 0x1 for the view model is never set by any
                // shown code.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 39 is accepted, routed to setViewModel. A wrong object type throws
        // ClassCastException, and other ids return false.
        boolean variableSet = true;
        if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.hotels.HotelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.hotels.HotelViewModel ViewModel) {
        // Stores without setting flag 0x1 or requesting a rebind, so no pass follows from this
        // call.
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only resets the flags and ends the pending state.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never anything to report.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
