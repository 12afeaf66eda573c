/*
 * Concrete binding for the per-city hotel list layout: it maps twenty view ids to array slots,
 * casts each slot to its view type for the base constructor and keeps only the root itself.
 * Construction runs mapBindings first, which fills a 21-element array, then the private
 * constructor does the casts. mDirtyFlags is the pending-state word shared by three methods:
 * invalidateAll sets it and requests a rebind, hasPendingBindings tests it, and executeBindings
 * clears it, each under the instance lock. setVariable accepts only the view-model id and hands
 * that value to setViewModel.
 */
package com.privilix.privilix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

/**
 * Binding for the per-city hotel list layout; its views are resolved once, at construction. The view model is stored but no view reads it.
 */
public class ActivityHotelsForCityBindingImpl extends ActivityHotelsForCityBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings has nothing to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Tells mapBindings which slot each view id goes into.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llHome, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvClearFilter, 3);
        sViewsWithIds.put(R.id.ivExit, 4);
        sViewsWithIds.put(R.id.llActions, 5);
        sViewsWithIds.put(R.id.tvDate, 6);
        sViewsWithIds.put(R.id.tvGuest, 7);
        sViewsWithIds.put(R.id.tvFilter, 8);
        sViewsWithIds.put(R.id.flFilterCount, 9);
        sViewsWithIds.put(R.id.tvFilterCount, 10);
        sViewsWithIds.put(R.id.imageView14, 11);
        sViewsWithIds.put(R.id.tvMap, 12);
        sViewsWithIds.put(R.id.rlList, 13);
        sViewsWithIds.put(R.id.rvHotels, 14);
        sViewsWithIds.put(R.id.flNoSearch, 15);
        sViewsWithIds.put(R.id.tvNoSearch, 16);
        sViewsWithIds.put(R.id.llMap, 17);
        sViewsWithIds.put(R.id.rlFilter, 18);
        sViewsWithIds.put(R.id.llFilters, 19);
        sViewsWithIds.put(R.id.tvSetFilter, 20);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * 21 is the slot count: index 0 for the root plus ids 1 to 20 from sViewsWithIds, so it must
     * exceed the highest index in that table.
     */
    public ActivityHotelsForCityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityHotelsForCityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's order, not the slot order.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[13]
            , (com.privilix.privilix.customView.CustomRecyclerView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[2]
            );
        // Slot 0 is the root LinearLayout; its tag is cleared before setRootTag associates this
        // binding with root.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flags and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is nonzero, so hasPendingBindings reports true until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the writers use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 39 is the id of the viewModel variable
        if (39 == variableId) {
            // The cast throws ClassCastException if a value of another type arrives under this id.
            setViewModel((com.privilix.privilix.ui.activities.hotels.HotelViewModel) variable);
        }
        else {
            // Any other id returns false and changes nothing.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Assigns the field without setting mDirtyFlags or requesting a rebind.
     */
    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.hotels.HotelViewModel ViewModel) {
        // Only stored: no view reads it.
        this.mViewModel = ViewModel;
    }

    /**
     * The local field count is 0, so no observed change ever marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs when a requested rebind fires; it takes the lock only to reset the flags.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions: only the pending state is cleared.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces this value.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
