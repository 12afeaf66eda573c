/*
 * Keeps the gate row in step with its three variables through a bit mask. Setters record their
 * value, set a bit and request a rebind. executeBindings then takes and clears the bits and
 * updates only the views whose inputs changed. The gate text comes from the proposal and the price
 * text comes straight from the price variable. A single listener on the root LinearLayout passes
 * the current proposal to the handler on a tap. The bits are 0x1 for proposal, 0x2 for price, 0x4
 * for handler and 0x8 for a full refresh.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

/**
 * Binds the gate and the price; a tap passes the offer to the handler.
 */
public class ItemAviasalesGateBindingImpl extends ItemAviasalesGateBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Every bit is set until the constructor's call to invalidateAll narrows the value to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAviasalesGateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped: index 0 is the root LinearLayout, 1 is tvGate and 2 is tvPrice.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemAviasalesGateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable local fields are registered, so onFieldChange has nothing to react to.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.tvGate.setTag(null);
        this.tvPrice.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        // Makes the first binding pass set both texts and attach the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero value means some change has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 31, 30 and 13 select proposal, price and handler; an unknown id changes nothing and
        // returns false.
        if (31 == variableId) {
            setProposal((com.privilix.privilix.entities.aviasales.AviasalesTicket.Proposal) variable);
        } else if (30 == variableId) {
            setPrice((java.lang.String) variable);
        } else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProposal(@Nullable com.privilix.privilix.entities.aviasales.AviasalesTicket.Proposal Proposal) {
        this.mProposal = Proposal;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setPrice(@Nullable java.lang.String Price) {
        this.mPrice = Price;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // executeBindings never tests 0x4, because the handler is only read at the time of a
            // tap.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags in one locked step keeps any change made during this
            // pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.privilix.privilix.entities.aviasales.AviasalesTicket.Proposal proposal = mProposal;
        java.lang.String price = mPrice;

        // 0x9 means the proposal changed or a full refresh is due. A null proposal clears the gate
        // text.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGate, proposal != null ? proposal.getGate() : null);
        }
        // 0xa means the price changed or a full refresh is due. For example, after setPrice alone
        // the flags are 0x2: 0x2 & 0x9 is zero, so tvGate is left alone, while 0x2 & 0xa is 0x2,
        // so tvPrice is set.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, price);
        }
        // The listeners read the variables at click time, so they are attached once.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.privilix.privilix.entities.aviasales.AviasalesTicket.Proposal proposal = mProposal;
        com.privilix.privilix.utils.listener.AviasalesClickHandler handler = mHandler;
        switch (sourceId) {
            // Matches id 1, which is given to mCallback1.
            case 1: {
                // With no handler nothing happens; a null proposal is still passed on.
                if ((handler) != (null)) {
                    handler.onGateChoose(proposal);
                }
                break;
            }
        }
    }
}
