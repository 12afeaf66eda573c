/*
 * Keeps a gate filter row's check box text and checked-change listener in step with two bound
 * variables. Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings takes and clears the bits and changes only the parts of the check box those bits
 * cover. The checked state is not bound, so it is left as it was.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

/**
 * Binds the name and the listener of the check box.
 */
public class ItemAviasalesFilterGateBindingImpl extends ItemAviasalesFilterGateBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Bits: 0x1 the gate, 0x2 the listener and 0x4 a full refresh. The constructor's invalidateAll
     * swaps the all-ones start for 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAviasalesFilterGateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps two views: index 0 is the root LinearLayout and 1 is the check box.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemAviasalesFilterGateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.CheckBox) bindings[1]
        );
        this.checkBox.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is in both the 0x5 and 0x6 masks, so a full refresh rewrites both the text and
            // the listener.
            mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // These ids match the ones the setters pass to notifyPropertyChanged; an unknown id
        // returns false.
        if (10 == variableId) {
            setGate((java.lang.String) variable);
        } else if (20 == variableId) {
            setOnCheckedListener((android.widget.CompoundButton.OnCheckedChangeListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setGate(@Nullable java.lang.String Gate) {
        this.mGate = Gate;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setOnCheckedListener(@Nullable android.widget.CompoundButton.OnCheckedChangeListener OnCheckedListener) {
        this.mOnCheckedListener = OnCheckedListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so nothing outside the setters makes the binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so that bits set by a setter mid-pass survive for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read up front, even if only one update runs.
        java.lang.String gate = mGate;
        android.widget.CompoundButton.OnCheckedChangeListener onCheckedListener = mOnCheckedListener;

        // Example: setOnCheckedListener alone gives 0x2. Since 0x2 & 0x5 is zero and 0x2 & 0x6 is
        // non-zero, only the listener is replaced and the text stays.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkBox, gate);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null listener detaches the old one, so toggles are then reported nowhere.
            this.checkBox.setOnCheckedChangeListener(onCheckedListener);
        }
    }
}
