/*
 * Shows the three passenger counts in tvAdults, tvChildren and tvInfants. Each setter stores its
 * Integer, ORs in its own dirty bit, notifies its property id and requests a rebind.
 * executeBindings then rewrites only the texts whose bit, or the full-rebind bit, is set. The
 * seven buttons are only mapped into fields here.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

/**
 * Binds the three counts; the sheet sets the buttons' listeners.
 */
public class BottomSheetPassengersBindingImpl extends BottomSheetPassengersBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Buttons named only by id take slots 4 to 10. The three count texts are found by binding tag
     * in slots 1 to 3, and slot 0 is the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.adultMinus, 4);
        sViewsWithIds.put(R.id.adultPlus, 5);
        sViewsWithIds.put(R.id.childrenMinus, 6);
        sViewsWithIds.put(R.id.childrenPlus, 7);
        sViewsWithIds.put(R.id.infantMinus, 8);
        sViewsWithIds.put(R.id.infantPlus, 9);
        sViewsWithIds.put(R.id.btnOk, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Bits: 0x1 adults, 0x2 children, 0x4 infants and 0x8 full rebind. The constructor's
     * invalidateAll replaces this all-ones start value with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BottomSheetPassengersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root, three count texts and seven buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private BottomSheetPassengersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the base constructor's order (adultMinus, adultPlus, btnOk, childrenMinus,
        // childrenPlus, infantMinus, infantPlus, tvAdults, tvChildren, tvInfants), which is why
        // btnOk's slot 10 comes third.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
        // These three were found by their binding tags, which are cleared once the fields hold
        // them.
        this.tvAdults.setTag(null);
        this.tvChildren.setTag(null);
        this.tvInfants.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 1, 4 and 14 are the ones the three setters pass to notifyPropertyChanged. A value
        // that is not an Integer fails with ClassCastException at the cast.
        if (1 == variableId) {
            setAdultCount((java.lang.Integer) variable);
        } else if (4 == variableId) {
            setChildrenCount((java.lang.Integer) variable);
        } else if (14 == variableId) {
            setInfantCount((java.lang.Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAdultCount(@Nullable java.lang.Integer AdultCount) {
        this.mAdultCount = AdultCount;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setChildrenCount(@Nullable java.lang.Integer ChildrenCount) {
        this.mChildrenCount = ChildrenCount;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setInfantCount(@Nullable java.lang.Integer InfantCount) {
        this.mInfantCount = InfantCount;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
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
            // The flags are swapped out under the lock, but the fields are read after it. A setter
            // that lands later marks its bit again and is redrawn on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer adultCount = mAdultCount;
        java.lang.Integer childrenCount = mChildrenCount;
        java.lang.Integer infantCount = mInfantCount;

        // Each mask pairs a count bit with 0x8: 0x9 for adults, 0xa for children, 0xc for infants.
        // Example: setChildrenCount(2) leaves the flags at 0x2, so only 0x2 & 0xa is nonzero and
        // only tvChildren becomes "2".
        if ((dirtyFlags & 0x9L) != 0) {
            // safeUnbox turns a null count into 0, so the text reads "0" rather than "null".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAdults, java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(adultCount)));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvChildren, java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(childrenCount)));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInfants, java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(infantCount)));
        }
    }
}
