/*
 * Implements the hotels-main binding by mapping the layout into a nineteen-slot array and wiring
 * four bound edit texts to the string variables. Each string setter stores its value, ORs a
 * dedicated dirty bit, notifies observers and requests a rebind. executeBindings later snapshots
 * and clears the bits, then rewrites only the edit texts whose bit, or the invalidate-all bit, is
 * set. The view model setter only stores the reference. setVariable routes numeric variable ids to
 * these setters.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

public class FragmentHotelsMainBindingImpl extends FragmentHotelsMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the fourteen views without expressions get an id entry, in slots 5 to 18. Slots 1
        // to 4 belong to the four bound edit texts, which mapBindings locates without this table,
        // and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llFrom, 5);
        sViewsWithIds.put(R.id.tilDepartFrom, 6);
        sViewsWithIds.put(R.id.llDatesMain, 7);
        sViewsWithIds.put(R.id.tilDates, 8);
        sViewsWithIds.put(R.id.tietDates, 9);
        sViewsWithIds.put(R.id.llDates, 10);
        sViewsWithIds.put(R.id.tilDateDeparture, 11);
        sViewsWithIds.put(R.id.tietDateDeparture, 12);
        sViewsWithIds.put(R.id.tilDateReturn, 13);
        sViewsWithIds.put(R.id.tietDateReturn, 14);
        sViewsWithIds.put(R.id.llGuests, 15);
        sViewsWithIds.put(R.id.llCurrency, 16);
        sViewsWithIds.put(R.id.llResidence, 17);
        sViewsWithIds.put(R.id.tvSearchHotels, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentHotelsMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nineteen slots: the root, four bound edit texts and fourteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentHotelsMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is tietCurrency, 1 is tietFrom, 2 is tietGuests and 4 is tietResidence. The
        // remaining casts follow the id table above.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[12]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[14]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[9]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.TextView) bindings[18]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The four bound edit texts drop their mapping tags once located, just as the root does.
        this.tietCurrency.setTag(null);
        this.tietFrom.setTag(null);
        this.tietGuests.setTag(null);
        this.tietResidence.setTag(null);
        setRootTag(root);
        // Schedules a first pass that writes all four fields, including null values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidate-all bit. Every mask in executeBindings includes it, so
                // this forces all four text updates.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Routes an id to its typed setter: 32 to residence, 24 to placeFrom, 11 to guests, 39 to
        // viewModel and 5 to currency. Any other id changes nothing and returns false. A value of
        // the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (32 == variableId) {
            setResidence((String) variable);
        }
        else if (24 == variableId) {
            setPlaceFrom((String) variable);
        }
        else if (11 == variableId) {
            setGuests((String) variable);
        }
        else if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.hotels.HotelViewModel) variable);
        }
        else if (5 == variableId) {
            setCurrency((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResidence(@Nullable String Residence) {
        // The value is written before the flag, so the pass triggered below reads the new string.
        this.mResidence = Residence;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 32 hear about the change before the view itself is refreshed.
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setPlaceFrom(@Nullable String PlaceFrom) {
        this.mPlaceFrom = PlaceFrom;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setGuests(@Nullable String Guests) {
        this.mGuests = Guests;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * Only stores the reference. It sets no dirty bit (0x8 is never set here), sends no
     * notification and requests no rebind, so calling it alone changes no view.
     */
    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.hotels.HotelViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    @Override
    public void setCurrency(@Nullable String Currency) {
        this.mCurrency = Currency;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under one lock. A setter that runs during this pass
            // therefore sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the lock is released. A concurrent setter's value may already
        // appear here, in which case its leftover flag only causes a redundant later pass.
        java.lang.String residence = this.mResidence;
        java.lang.String placeFrom = this.mPlaceFrom;
        java.lang.String guests = this.mGuests;
        java.lang.String currency = this.mCurrency;
        // Each mask is the field's own bit ORed with 0x20. For example, after only setCurrency,
        // dirtyFlags is 0x10: 0x10 & 0x30 is nonzero, so the currency field updates, while 0x10 &
        // 0x22, 0x24 and 0x21 are all zero and the other fields are left alone.
        if ((dirtyFlags & 0x30L) != 0) {
            // The adapter leaves the field untouched when its text already matches, which
            // preserves the cursor during repeated passes.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tietCurrency, currency);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tietFrom, placeFrom);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tietGuests, guests);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tietResidence, residence);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this binding never reacts to field changes.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): residence
        flag 1 (0x2L): placeFrom
        flag 2 (0x4L): guests
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): currency
        flag 5 (0x20L): null
    flag mapping end*/
}
