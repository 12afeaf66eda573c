/*
 * Keeps the recent-airport row in step with its variables. Each setter stores its value, sets a
 * bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits and
 * uses them to decide which views to touch. The airport's name and id go into the name and code
 * views. One click listener on the root LinearLayout calls back into this object, which passes the
 * current airport to the handler. The bits are 0x1 for item, 0x2 for handler, and 0x4 for a full
 * refresh set by invalidateAll.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

/**
 * Binds the name and the code; a tap passes the airport to the handler.
 */
public class ItemAviasalesFlightBindingImpl extends ItemAviasalesFlightBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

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
     * Starts with every bit set; the constructor's call to invalidateAll replaces this with 0x4
     * before any binding runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAviasalesFlightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped: index 0 is the root LinearLayout, 1 is the name view and 2 is
        // the code view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemAviasalesFlightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable local fields are registered, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.code.setTag(null);
        this.name.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        // Makes the first executeBindings set both texts and attach the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still due, including a bit set by a setter that ran
            // during a binding pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 18 and 13 select item and handler. Any other id changes nothing and returns false,
        // so the caller can tell that the variable does not belong to this layout.
        if (18 == variableId) {
            setItem((com.privilix.privilix.entities.aviasales.AviasalesAirportRealm) variable);
        } else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.privilix.privilix.entities.aviasales.AviasalesAirportRealm Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 18 are told about the change before the rebind runs.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // executeBindings never tests this bit, because a new handler changes no view; the
            // click callback reads mHandler at the moment of the tap.
            mDirtyFlags |= 0x2L;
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
            // The flags are read and cleared in one locked step, so a setter that runs during this
            // pass sets its bit again for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.privilix.privilix.entities.aviasales.AviasalesAirportRealm item = mItem;

        // 0x5 covers a new item or a full refresh. After setItem alone the flags are 0x1: 0x1 &
        // 0x5 is nonzero, so both texts update, while 0x1 & 0x4 is zero, so the listener is not
        // set again. A null item clears both texts.
        if ((dirtyFlags & 0x5L) != 0) {
            java.lang.String itemName = null;
            java.lang.String itemId = null;
            if (item != null) {
                itemName = item.getName();
                itemId = item.getId();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, itemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.code, itemId);
        }
        // The listeners read the variables at click time, so they are attached once.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.privilix.privilix.entities.aviasales.AviasalesAirportRealm item = mItem;
        com.privilix.privilix.utils.listener.AviasalesClickHandler handler = mHandler;
        switch (sourceId) {
            // Id 1 is the one given to mCallback1, the only listener in this binding.
            case 1: {
                // With no handler set the tap is ignored; the item is passed as it is, even when
                // it is null.
                if ((handler) != (null)) {
                    handler.onRecentAirportChoose(item);
                }
                break;
            }
        }
    }
}
