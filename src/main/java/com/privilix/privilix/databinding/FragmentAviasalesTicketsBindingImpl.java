/*
 * Keeps the search-results header in step with four string variables (from, to, dates, passengers)
 * and sends taps on the filter button to the handler. Each setter stores its value, sets one bit
 * in mDirtyFlags under the object lock, notifies listeners and asks for a rebind. executeBindings
 * then takes and clears those bits in one step and updates only the text views whose bit, or the
 * full-refresh bit 0x80, is set. The click listener is made once in the constructor, attached on
 * the first full pass, and reads the handler only when a click comes in.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

/**
 * Binds the head of the search results (places, dates, passengers); the filter button
 * reports its click to the handler.
 */
public class FragmentAviasalesTicketsBindingImpl extends FragmentAviasalesTicketsBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The layout has no binding expressions for these views, so they are found by id; their
        // slots 6 to 27 follow the root in slot 0 and the five bound views in slots 1 to 5,
        // filling the 28-entry array that mapBindings builds.
        sViewsWithIds.put(R.id.actionBar, 6);
        sViewsWithIds.put(R.id.llHome, 7);
        sViewsWithIds.put(R.id.imageView2, 8);
        sViewsWithIds.put(R.id.recyclerView, 9);
        sViewsWithIds.put(R.id.emptyText, 10);
        sViewsWithIds.put(R.id.layoutAnimation, 11);
        sViewsWithIds.put(R.id.ivBg2, 12);
        sViewsWithIds.put(R.id.ivSun, 13);
        sViewsWithIds.put(R.id.ivMoon, 14);
        sViewsWithIds.put(R.id.ivCloud, 15);
        sViewsWithIds.put(R.id.ivPath1, 16);
        sViewsWithIds.put(R.id.ivPath2, 17);
        sViewsWithIds.put(R.id.ivPath3, 18);
        sViewsWithIds.put(R.id.ivRu, 19);
        sViewsWithIds.put(R.id.ivUk, 20);
        sViewsWithIds.put(R.id.ivUs, 21);
        sViewsWithIds.put(R.id.ivFr, 22);
        sViewsWithIds.put(R.id.ivIt, 23);
        sViewsWithIds.put(R.id.rlPlane, 24);
        sViewsWithIds.put(R.id.ivPlane, 25);
        sViewsWithIds.put(R.id.imageView18, 26);
        sViewsWithIds.put(R.id.tvAviaText, 27);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Bits: 0x2 handler, 0x4 ticket, 0x8 placeFrom, 0x10 placeTo, 0x20 date, 0x40 passenger, 0x80
     * full refresh; starting at all ones keeps hasPendingBindings true until the constructor's
     * invalidateAll narrows it to 0x80.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAviasalesTicketsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and puts each tagged or id-listed view into its slot
        // of a 28-entry array, which the private constructor then casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private FragmentAviasalesTicketsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order in this call must match the parameter order of the base constructor; the
        // 0 says no observable fields are watched, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[18]
                , (android.widget.ImageView) bindings[25]
                , (android.widget.ImageView) bindings[19]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.ImageView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[9]
                , (android.widget.RelativeLayout) bindings[24]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (android.widget.TextView) bindings[27]
        );
        // Clears the tags that mapBindings used to find these views, so later lookups by tag do
        // not mistake them for binding markers.
        this.dates.setTag(null);
        this.fabFilter.setTag(null);
        this.fromName.setTag(null);
        this.passengers.setTag(null);
        this.toName.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        // Must run after mCallback1 is assigned, since the first executeBindings pass attaches
        // that listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; each text mask in executeBindings includes 0x80, so this
            // one bit redraws all four texts and attaches the listener.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters and executeBindings use, so a bit set on another
        // thread is seen here.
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
        // Each id matches the one its setter passes to notifyPropertyChanged, for example 24 for
        // placeFrom and 13 for the handler.
        if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        } else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        } else if (35 == variableId) {
            setTicket((com.privilix.privilix.entities.aviasales.AviasalesTicket) variable);
        } else if (24 == variableId) {
            setPlaceFrom((java.lang.String) variable);
        } else if (26 == variableId) {
            setPlaceTo((java.lang.String) variable);
        } else if (6 == variableId) {
            setDate((java.lang.String) variable);
        } else if (22 == variableId) {
            setPassenger((java.lang.String) variable);
        } else {
            // An id this layout does not declare returns false instead of throwing, so the caller
            // can tell the variable was not used.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // Nothing in the layout reads the view model, so it marks nothing dirty.
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // The bit is set before requestRebind so the pass it schedules already sees the
            // change.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setTicket(@Nullable com.privilix.privilix.entities.aviasales.AviasalesTicket Ticket) {
        this.mTicket = Ticket;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public void setPlaceFrom(@Nullable java.lang.String PlaceFrom) {
        this.mPlaceFrom = PlaceFrom;
        synchronized (this) {
            // Read by executeBindings through the mask 0x88, which pairs this bit with the
            // full-refresh bit.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setPlaceTo(@Nullable java.lang.String PlaceTo) {
        this.mPlaceTo = PlaceTo;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setDate(@Nullable java.lang.String Date) {
        this.mDate = Date;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setPassenger(@Nullable java.lang.String Passenger) {
        this.mPassenger = Passenger;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setter that runs after this
        // point sets its bit again and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so a view gets a single value even if a setter
        // runs during this pass.
        java.lang.String placeFrom = mPlaceFrom;
        java.lang.String placeTo = mPlaceTo;
        java.lang.String date = mDate;
        java.lang.String passenger = mPassenger;

        // Example: after only setPlaceFrom the flags are 0x8; 0x8 & 0x88 is 0x8 so fromName is
        // updated, while 0x8 & 0x90 is 0 so toName is left as it is.
        if ((dirtyFlags & 0x88L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fromName, placeFrom);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.toName, placeTo);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dates, date);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passengers, passenger);
        }
        // The listeners read the variables at click time, so they are attached once.
        if ((dirtyFlags & 0x80L) != 0) {
            this.fabFilter.setOnClickListener(mCallback1);
        }
    }

    /**
     * Called by the OnClickListener built with source id 1 when the filter button is tapped; the
     * view argument is not used.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.privilix.privilix.utils.listener.AviasalesClickHandler handler = mHandler;
        switch (sourceId) {
            case 1: {
                // With no handler set, the tap is ignored.
                if ((handler) != (null)) {
                    handler.onFilterOpen();
                }
                break;
            }
        }
    }
}
