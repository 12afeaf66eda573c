/*
 * Connects the filter sheet's reset and apply buttons to an AviasalesClickHandler. The constructor
 * maps the layout's views, creates two OnClickListener callbacks numbered 1 and 2, and schedules a
 * first pass that attaches them. Each click then comes back through _internalCallbackOnClick,
 * which reads the current handler and calls onFilterReset or onFilterApply. setHandler only stores
 * the handler and marks a bit, so replacing the handler never re-attaches listeners.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

/**
 * The apply and reset buttons report their clicks to the handler.
 */
public class BottomSheetFilterBindingImpl extends BottomSheetFilterBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    /**
     * The layout includes no other binding layouts, so mapBindings gets no include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists the views the layout names only by id, with their slot in the bindings array. Slot 0
     * is the root, and slots 1 and 2, the two buttons, are found by their binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.llAirlines, 3);
        sViewsWithIds.put(R.id.llGates, 4);
        sViewsWithIds.put(R.id.llPlanes, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Bit 0x1 marks a handler change and bit 0x2 a full rebind. The constructor's invalidateAll
     * replaces this all-ones start value with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BottomSheetFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root, the two buttons and the three containers.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private BottomSheetFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[5]
        );
        // mapBindings found these views by their tags, so the tags are cleared once fields hold
        // the views.
        this.btnApply.setTag(null);
        this.btnReset.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.privilix.privilix.generated.callback.OnClickListener(this, 2);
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
        boolean variableSet = true;
        // Only id 13 is taken, the id setHandler passes to notifyPropertyChanged. Any other id
        // returns false so the caller knows it was not set, and a value of the wrong type fails at
        // the cast.
        if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
            // The flags are read and cleared under the lock, so a setter running meanwhile marks
            // its bit for the next pass. Example: after setHandler alone the flags are 0x1, 0x1 &
            // 0x2 is 0, and the pass does nothing.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The listeners read the variables at click time, so they are attached once.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnReset.setOnClickListener(mCallback1);
            this.btnApply.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.privilix.privilix.utils.listener.AviasalesClickHandler handler = mHandler;
        // Source 1 is mCallback1 on btnReset and source 2 is mCallback2 on btnApply. When the
        // handler is null the click does nothing.
        switch (sourceId) {
            case 1: {
                if ((handler) != (null)) {
                    handler.onFilterReset();
                }
                break;
            }
            case 2: {
                if ((handler) != (null)) {
                    handler.onFilterApply();
                }
                break;
            }
        }
    }
}
