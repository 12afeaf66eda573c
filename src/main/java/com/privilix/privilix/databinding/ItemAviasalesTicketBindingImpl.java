/*
 * Binds one ticket row. A click on the root layout forwards the current ticket to the current
 * handler, and the price text view is filled from the ticket. Each setter stores its variable,
 * sets its bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those
 * bits and updates only the views they cover. The handler is never pushed into a view; the click
 * callback reads it at click time.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

public class ItemAviasalesTicketBindingImpl extends ItemAviasalesTicketBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // llLogos and llFlights are found by id in slots 2 and 3 and handed to the base class, but
        // nothing below writes to them.
        sViewsWithIds.put(R.id.llLogos, 2);
        sViewsWithIds.put(R.id.llFlights, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Bits: 0x1 handler, 0x2 ticket, 0x8 full rebind. Every bit starts set until the constructor's
     * invalidateAll narrows them to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAviasalesTicketBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root layout, 1 is price, and 2 and 3 are the id-located layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemAviasalesTicketBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.price.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        // Marks a full rebind, so the first executeBindings attaches the click listener and sets
        // the price.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops any pending bits, because 0x8 alone already selects every
            // view update in executeBindings.
            mDirtyFlags = 0x8L;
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
        // An id this layout does not use returns false, so the caller can tell the variable was
        // not taken.
        if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        } else if (35 == variableId) {
            setTicket((com.privilix.privilix.entities.aviasales.AviasalesTicket) variable);
        } else if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        // No mask in executeBindings tests 0x1, so a new handler changes no view; the click
        // callback reads mHandler when the click happens.
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setTicket(@Nullable com.privilix.privilix.entities.aviasales.AviasalesTicket Ticket) {
        this.mTicket = Ticket;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        // Stored only: no dirty bit, notification or rebind follows.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever dirties this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy and clear happen in one locked step, so a setter running while the views update
            // sets bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.privilix.privilix.entities.aviasales.AviasalesTicket ticket = mTicket;

        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
        // 0xa is 0x8 | 0x2. Example: setTicket alone leaves 0x2, and 0x2 & 0xa is non-zero, so
        // setTicketPrice runs while the listener line above is skipped.
        if ((dirtyFlags & 0xaL) != 0) {
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setTicketPrice(this.price, ticket);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler
        com.privilix.privilix.utils.listener.AviasalesClickHandler handler = mHandler;
        // ticket
        com.privilix.privilix.entities.aviasales.AviasalesTicket ticket = mTicket;
        // handler != null
        boolean handlerJavaLangObjectNull = false;


        handlerJavaLangObjectNull = (handler) != (null);
        // With no handler a click does nothing; when a handler is set, a null ticket is still
        // passed through.
        if (handlerJavaLangObjectNull) {




            handler.onTicketInfoOpen(ticket);
        }
    }
}
