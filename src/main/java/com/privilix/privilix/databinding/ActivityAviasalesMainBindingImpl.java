/*
 * Binds the Aviasales main layout, whose only mapped view is the root FrameLayout, and accepts an
 * AviasalesViewModel as its single variable. Pending work is tracked in mDirtyFlags under the
 * object lock. The constructor sets the flag through invalidateAll, hasPendingBindings reports any
 * nonzero value, and executeBindings clears it without writing to any view.
 */
package com.privilix.privilix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;

public class ActivityAviasalesMainBindingImpl extends ActivityAviasalesMainBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = null;
    }

    @NonNull
    private final FrameLayout mboundView0;

    public ActivityAviasalesMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 1 holds only the root at slot 0, because sIncludes and sViewsWithIds
        // are both null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityAviasalesMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root view's layout tag, then setRootTag attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // For any id other than 39 this stays false, telling the caller that the variable does not
        // belong to this layout.
        boolean variableSet = true;
        // 39 is the binding variable id of the view model
        if (39 == variableId) {
            setViewModel((AviasalesViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AviasalesViewModel ViewModel) {
        // Only stores the reference. No dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field exists to report a change.
        return false;
    }

    /**
     * Starts with every bit set. The constructor body then replaces it with 0x2 through
     * invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
