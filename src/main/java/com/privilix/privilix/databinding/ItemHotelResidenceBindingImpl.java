/*
 * Shows a residence's name in a row and forwards a tap on that row to the handler with the
 * residence. setResidence sets a dirty bit and requests a rebind, and executeBindings reads and
 * clears the bits under the lock, then writes the name. The single click listener is created in
 * the constructor and attached to the root on the first full pass. At tap time, the handler and
 * residence are read from the fields.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds one residence row: the name is shown, and a tap on the row passes the residence to the
 * handler.
 */
public class ItemHotelResidenceBindingImpl extends ItemHotelResidenceBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Stays all ones only until the constructor's invalidateAll narrows it to the full-rebind bit.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemHotelResidenceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root layout at 0 and the name text at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemHotelResidenceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the residence, 0x2 the handler and 0x4 everything.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The initial full-rebind bit counts as pending, so a freshly built binding reports
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // These two variable ids map to residence and handler; any other id returns false.
        if (32 == variableId) {
            setResidence((com.privilix.privilix.entities.hotels.HotelResidence) variable);
        } else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.ResidenceClickHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setResidence(@Nullable com.privilix.privilix.entities.hotels.HotelResidence Residence) {
        this.mResidence = Residence;
        synchronized (this) {
            // The bit is set under the lock so it is not lost while executeBindings swaps the
            // flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.ResidenceClickHandler Handler) {
        // Read only when the row is tapped, so no rebind is needed.
        this.mHandler = Handler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the flags and clears them in one step, so a residence set during binding
        // schedules another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.privilix.privilix.entities.hotels.HotelResidence residence = mResidence;
        java.lang.String residenceName = null;

        // The mask covers the residence bit and the full-rebind bit; the handler bit is not in it,
        // since the handler affects no view.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null residence leaves the name null, which clears the text.
            if (residence != null) {
                residenceName = residence.getName();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, residenceName);
        }
        // The listener is attached only on a full rebind, because it reads the residence and
        // handler fresh on each tap.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }

    // callback impls
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Read when the tap happens, so a handler set after binding is used; with no handler, the
        // tap is dropped.
        com.privilix.privilix.utils.listener.ResidenceClickHandler handler = mHandler;
        if (handler != null) {
            // Passes the residence held at tap time, which may be null if none was set.
            handler.onResidenceSelect(mResidence);
        }
    }
}
