/*
 * Concrete binding for the depart-from layout that only locates views. mapBindings fills nine
 * slots, the root at 0 and eight views found by id at 1 to 8, and these go to the superclass. The
 * handler and view model setters only store their values. No view reads them, so executeBindings
 * has nothing to update and just clears the flags that invalidateAll set.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

public class FragmentAviasalesDepartFromBindingImpl extends FragmentAviasalesDepartFromBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Every view except the root is found by resource id. Each index here must match the cast
        // in the constructor; for example, etSearch at 5 is passed as the second view.
        sViewsWithIds.put(R.id.actionbar_container, 1);
        sViewsWithIds.put(com.privilix.privilix.R.id.llHome, 2);
        sViewsWithIds.put(com.privilix.privilix.R.id.tvTitle, 3);
        sViewsWithIds.put(com.privilix.privilix.R.id.ivExit, 4);
        sViewsWithIds.put(com.privilix.privilix.R.id.etSearch, 5);
        sViewsWithIds.put(com.privilix.privilix.R.id.ivSearchClear, 6);
        sViewsWithIds.put(R.id.rvDeparts, 7);
        sViewsWithIds.put(R.id.rvLastDeparts, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentAviasalesDepartFromBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAviasalesDepartFromBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root carries a binding tag to clear.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets 0x4 and schedules a rebind, whose executeBindings run only resets the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit in the flag mapping; with no expressions, all it
                // does is mark the binding as pending.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 is the handler id and 39 the viewModel id, as in the complex-search binding; any
        // other id returns false.
        if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        }
        else if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        // Stores the handler without a dirty bit, notification or rebind; getHandler returns it.
        this.mHandler = Handler;
    }
    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view depends on a variable, so a rebind only clears the pending state that
        // hasPendingBindings reports.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
