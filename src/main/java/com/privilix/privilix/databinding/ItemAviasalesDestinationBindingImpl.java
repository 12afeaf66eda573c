/*
 * Keeps a search leg row in step with three bound variables: the ticket data, a click handler and
 * the row position. Each setter stores its value, sets a bit in mDirtyFlags and requests a rebind.
 * When the item or a full refresh is marked, executeBindings writes the from, to and date texts
 * through setSubColorText. Four click callbacks are attached once and route through
 * _internalCallbackOnClick, which reads the handler and position at tap time and calls the handler
 * method for the view that was tapped.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

/**
 * Binds the leg's places and date; each field and the delete button pass the row's
 * position to the handler.
 */
public class ItemAviasalesDestinationBindingImpl extends ItemAviasalesDestinationBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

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
     * mCallback1 to mCallback4 carry source ids 1 to 4. Through the order in which executeBindings
     * attaches them, these stand for from, to, date and delete.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Bits: 0x1 the item, 0x2 the handler, 0x4 the position and 0x8 a full refresh. The
     * constructor's invalidateAll replaces the all-ones start with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAviasalesDestinationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps five views: index 0 is the root, 1 is from, 2 is to, 3 is the date and 4 is the
        // delete button, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemAviasalesDestinationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's order (delete, date, from, to), so indices
        // 4, 3, 1 and 2 are passed in that order.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[4]
                , (com.google.android.material.textfield.TextInputEditText) bindings[3]
                , (com.google.android.material.textfield.TextInputEditText) bindings[1]
                , (com.google.android.material.textfield.TextInputEditText) bindings[2]
        );
        this.btnDelete.setTag(null);
        this.tietDate.setTag(null);
        this.tietFrom.setTag(null);
        this.tietTo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.privilix.privilix.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.privilix.privilix.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.privilix.privilix.generated.callback.OnClickListener(this, 4);
        // Queues the first pass so that the texts and all four listeners are applied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x8, which both the 0x9 mask and the 0x8 test in
            // executeBindings match.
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
        // These ids match the ones the setters pass to notifyPropertyChanged. Any other id returns
        // false and changes nothing.
        if (18 == variableId) {
            setItem((com.privilix.privilix.entities.aviasales.AviasalesTicketData) variable);
        } else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesDestinationClickHandler) variable);
        } else if (29 == variableId) {
            setPosition((java.lang.Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.privilix.privilix.entities.aviasales.AviasalesTicketData Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesDestinationClickHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // A handler change (0x2) needs no view work, because the callbacks read mHandler on
            // each tap.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized (this) {
            // A position change (0x4) matches neither test in executeBindings, so it rebinds
            // nothing and only affects later taps.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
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
            // Snapshot and clear under the lock, so that bits a setter sets during this pass are
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.privilix.privilix.entities.aviasales.AviasalesTicketData item = mItem;

        // Example: setItem on a new binding gives 0x8|0x1 = 0x9. Both 0x9 & 0x9 and 0x9 & 0x8 are
        // non-zero, so the texts and the listeners are applied. A later setItem gives 0x1 and only
        // rewrites the texts.
        if ((dirtyFlags & 0x9L) != 0) {
            java.lang.String itemPlaceFrom = null;
            java.lang.String itemPlaceTo = null;
            java.lang.String itemDate = null;
            // A null item sends null for all three texts.
            if (item != null) {
                itemPlaceFrom = item.getPlaceFrom();
                itemPlaceTo = item.getPlaceTo();
                itemDate = item.getDate();
            }
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietFrom, itemPlaceFrom);
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietTo, itemPlaceTo);
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietDate, itemDate);
        }
        // The listeners read the variables at click time, so they are attached once.
        if ((dirtyFlags & 0x8L) != 0) {
            // This attach order ties source ids 1 to 4 to from, to, date and delete.
            this.tietFrom.setOnClickListener(mCallback1);
            this.tietTo.setOnClickListener(mCallback2);
            this.tietDate.setOnClickListener(mCallback3);
            this.btnDelete.setOnClickListener(mCallback4);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.privilix.privilix.utils.listener.AviasalesDestinationClickHandler handler = mHandler;
        java.lang.Integer position = mPosition;
        // A position that was never set reaches the handler as 0 through safeUnbox.
        switch (sourceId) {
            case 1: {
                // Without a handler, a tap on any of the four views is ignored.
                if ((handler) != (null)) {
                    handler.onDestinationFromClick(androidx.databinding.ViewDataBinding.safeUnbox(position));
                }
                break;
            }
            case 2: {
                if ((handler) != (null)) {
                    handler.onDestinationToClick(androidx.databinding.ViewDataBinding.safeUnbox(position));
                }
                break;
            }
            case 3: {
                if ((handler) != (null)) {
                    handler.onDestinationDateClick(androidx.databinding.ViewDataBinding.safeUnbox(position));
                }
                break;
            }
            case 4: {
                if ((handler) != (null)) {
                    handler.onDestinationDelete(androidx.databinding.ViewDataBinding.safeUnbox(position));
                }
                break;
            }
        }
    }
}
