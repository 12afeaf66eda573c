/*
 * Binds one flight segment: departure and arrival cities, dates and times, duration, plane,
 * baggage and hand-bag texts, a transfer block and an airline logo. It also handles a root click
 * that hands the current flight to the handler. Variables arrive through setVariable or the typed
 * setters, and each setter except setViewModel ORs its own bit into mDirtyFlags and requests a
 * rebind. executeBindings snapshots and clears those bits and derives null-safe time strings and a
 * visibility. It then updates only the view groups whose mask overlaps the snapshot, and 0x100,
 * the full-rebind bit, is part of every mask.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

public class ItemAviasalesTicketGateBindingImpl extends ItemAviasalesTicketGateBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // moreInfo, view and view2 are found by id in slots 15 to 17; they reach the base class,
        // but nothing below writes to them.
        sViewsWithIds.put(R.id.moreInfo, 15);
        sViewsWithIds.put(com.privilix.privilix.R.id.view, 16);
        sViewsWithIds.put(R.id.view2, 17);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView14;
    /**
     * Bits: 0x1 result, 0x2 handler, 0x4 url, 0x8 luggageText, 0x10 flight, 0x40 time, 0x80
     * handbagText, 0x100 full rebind. Every bit starts set until the constructor's invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAviasalesTicketGateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen slots. Slot 0, the root, and slot 14 are not passed to the base class and are
        // kept in this class's own fields instead.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private ItemAviasalesTicketGateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
                , (android.widget.FrameLayout) bindings[13]
                , (com.privilix.privilix.customView.MediaImageView) bindings[9]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (android.view.View) bindings[16]
                , (android.view.View) bindings[17]
        );
        this.arrivalCity.setTag(null);
        this.arrivalDate.setTag(null);
        this.arrivalTime.setTag(null);
        this.baggage.setTag(null);
        this.departCity.setTag(null);
        this.departDate.setTag(null);
        this.departTime.setTag(null);
        this.flightTime.setTag(null);
        this.handbag.setTag(null);
        this.layoutTransfer.setTag(null);
        this.logo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This text view receives the raw time string whenever the transfer block's visibility is
        // recomputed.
        this.mboundView14 = (androidx.appcompat.widget.AppCompatTextView) bindings[14];
        this.mboundView14.setTag(null);
        this.name.setTag(null);
        this.plane.setTag(null);
        setRootTag(root);
        // listeners
        mCallback24 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full rebind replaces any pending bits, since 0x100 lies inside every mask in
            // executeBindings.
            mDirtyFlags = 0x100L;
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
        // Unknown ids return false, so the caller can tell the variable does not belong to this
        // layout.
        if (33 == variableId) {
            setResult((com.privilix.privilix.entities.aviasales.AviasalesSearchResult) variable);
        } else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        } else if (38 == variableId) {
            setUrl((java.lang.String) variable);
        } else if (19 == variableId) {
            setLuggageText((java.lang.String) variable);
        } else if (9 == variableId) {
            setFlight((com.privilix.privilix.entities.aviasales.AviasalesFlight) variable);
        } else if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        } else if (36 == variableId) {
            setTime((java.lang.String) variable);
        } else if (12 == variableId) {
            setHandbagText((java.lang.String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setResult(@Nullable com.privilix.privilix.entities.aviasales.AviasalesSearchResult Result) {
        this.mResult = Result;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        // No mask in executeBindings tests 0x2, so a new handler changes no view; the click
        // callback reads mHandler at click time.
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setUrl(@Nullable java.lang.String Url) {
        this.mUrl = Url;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public void setLuggageText(@Nullable java.lang.String LuggageText) {
        this.mLuggageText = LuggageText;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setFlight(@Nullable com.privilix.privilix.entities.aviasales.AviasalesFlight Flight) {
        this.mFlight = Flight;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        // Stored only: no dirty bit, notification or rebind follows.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setTime(@Nullable java.lang.String Time) {
        this.mTime = Time;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public void setHandbagText(@Nullable java.lang.String HandbagText) {
        this.mHandbagText = HandbagText;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and clear happen under the lock, so bits set by a setter while the
            // views update below survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.privilix.privilix.entities.aviasales.AviasalesSearchResult result = mResult;
        java.lang.String url = mUrl;
        java.lang.String luggageText = mLuggageText;
        com.privilix.privilix.entities.aviasales.AviasalesFlight flight = mFlight;
        java.lang.String time = mTime;
        java.lang.String handbagText = mHandbagText;
        java.lang.String flightArrivalDate = null;
        int TimeVisibility = 0;
        java.lang.String flightArrivalTime = null;
        boolean flightArrivalTimeNull = false;
        java.lang.String flightDepartureTimeNullFlightDepartureTimeEmptyString = null;
        java.lang.String flightDepartureTime = null;
        boolean flightDepartureTimeNull = false;
        java.lang.String flightDepartureDate = null;
        java.lang.String flightArrivalTimeNullFlightArrivalTimeEmptyString = null;
        boolean ApiJavaLangObjectNull = false;
        java.lang.String flightArrivalTimeNullFlightArrivalTime = null;
        java.lang.String flightDepartureTimeNullFlightDepartureTime = null;

        // The second test implies the first, so this block runs only when flight (0x10) or a full
        // rebind is pending. A change to result alone skips it and leaves the flight strings null,
        // but every use of them sits under the same 0x110 mask.
        if (((dirtyFlags & 0x111L) != 0) && ((dirtyFlags & 0x110L) != 0)) {
            // A null flight leaves all four raw strings null; the two times then fall back to ""
            // below, and the dates stay null.
            if (flight != null) {
                // read flight.arrival_date
                flightArrivalDate = flight.getArrival_date();
                // read flight.arrival_time
                flightArrivalTime = flight.getArrival_time();
                // read flight.departure_date
                flightDepartureDate = flight.getDeparture_date();
                // read flight.departure_time
                flightDepartureTime = flight.getDeparture_time();
            }


            // read flight.arrival_time == null
            flightArrivalTimeNull = (flightArrivalTime) == (null);
            // read flight.departure_time == null
            flightDepartureTimeNull = (flightDepartureTime) == (null);
            if ((dirtyFlags & 0x110L) != 0) {
                if (flightArrivalTimeNull) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x110L) != 0) {
                if (flightDepartureTimeNull) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }


            // read flight.arrival_time == null ? "" :  flight.arrival_time
            flightArrivalTimeNullFlightArrivalTime = ((flightArrivalTimeNull) ? ("") : (flightArrivalTime));
            // read flight.departure_time == null ? "" :  flight.departure_time
            flightDepartureTimeNullFlightDepartureTime = ((flightDepartureTimeNull) ? ("") : (flightDepartureTime));
        }
        // read time != null
        ApiJavaLangObjectNull = (time) != (null);
        if ((dirtyFlags & 0x140L) != 0) {
            if (ApiJavaLangObjectNull) {
                dirtyFlags |= 0x1000L;
            } else {
                dirtyFlags |= 0x800L;
            }
        }
        // Any non-null time, even "", makes layoutTransfer VISIBLE. Example: setTime(null) sets
        // 0x40, and 0x40 & 0x140 is non-zero, so the block becomes GONE and mboundView14 receives
        // null.
        if ((dirtyFlags & 0x140L) != 0) {
            if (ApiJavaLangObjectNull) {
                TimeVisibility = View.VISIBLE;
            } else {
                TimeVisibility = View.GONE;
            }
        }

        // Example: a flight with a null arrival_time and departure_time "10:30" puts "" in
        // arrivalTime and "10:30" in departTime.
        if ((dirtyFlags & 0x110L) != 0) {
            flightArrivalTimeNullFlightArrivalTimeEmptyString = flightArrivalTimeNullFlightArrivalTime;
            flightDepartureTimeNullFlightDepartureTimeEmptyString = flightDepartureTimeNullFlightDepartureTime;
        }

        // These adapters take both result and flight, so they rerun when either one changes or on
        // a full rebind.
        if ((dirtyFlags & 0x111L) != 0) {
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setFlightArrival(this.arrivalCity, result, flight);
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setFlightDepart(this.departCity, result, flight);
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setFlightCities(this.name, result, flight);
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setFlightPlane(this.plane, result, flight);
        }
        // Dates, times and duration depend on flight alone. The dates go to setFlightDate
        // unchanged, null included.
        if ((dirtyFlags & 0x110L) != 0) {
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setFlightDate(this.arrivalDate, flightArrivalDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.arrivalTime, flightArrivalTimeNullFlightArrivalTimeEmptyString);
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setFlightDate(this.departDate, flightDepartureDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.departTime, flightDepartureTimeNullFlightDepartureTimeEmptyString);
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setFlightDurationTimestamp(this.flightTime, flight);
        }
        // 0x108 means luggageText changed or a full rebind is pending; hand-bag text below follows
        // the same pattern with 0x180.
        if ((dirtyFlags & 0x108L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.baggage, luggageText);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.handbag, handbagText);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            this.layoutTransfer.setVisibility(TimeVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, time);
        }
        // 0x104: the logo is reloaded through loadImage2 only when url changes or on a full
        // rebind.
        if ((dirtyFlags & 0x104L) != 0) {
            com.privilix.privilix.utils.binding.ImageViewBindingAdapterKt.loadImage2(this.logo, url);
        }
        // The listener is attached only on a full rebind; later variable changes leave it in
        // place.
        if ((dirtyFlags & 0x100L) != 0) {
            this.mboundView0.setOnClickListener(mCallback24);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler
        com.privilix.privilix.utils.listener.AviasalesClickHandler handler = mHandler;
        // flight
        com.privilix.privilix.entities.aviasales.AviasalesFlight flight = mFlight;
        // handler != null
        boolean handlerJavaLangObjectNull = false;


        handlerJavaLangObjectNull = (handler) != (null);
        // Without a handler a click does nothing; when a handler is set, a null flight is still
        // forwarded.
        if (handlerJavaLangObjectNull) {




            handler.onFlightClick(flight);
        }
    }
}
