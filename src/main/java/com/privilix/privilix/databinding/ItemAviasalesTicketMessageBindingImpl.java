/*
 * Binds a flight segment shown in chat from one ticket variable. It fills departure and arrival
 * dates through setFlightDateWithDay and the two time texts. setTicket ORs in 0x1 and
 * invalidateAll sets 0x2. executeBindings acts on either bit the same way, so any pass with work
 * rewrites all four views together. Names, cities, flight time and divider views are located by id
 * and given to the base class, but nothing here writes to them.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

public class ItemAviasalesTicketMessageBindingImpl extends ItemAviasalesTicketMessageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 5 to 11 are found by id; these seven views receive no values from this class.
        sViewsWithIds.put(R.id.nameFrom, 5);
        sViewsWithIds.put(R.id.nameTo, 6);
        sViewsWithIds.put(com.privilix.privilix.R.id.view, 7);
        sViewsWithIds.put(R.id.flightTime, 8);
        sViewsWithIds.put(R.id.view2, 9);
        sViewsWithIds.put(R.id.departCity, 10);
        sViewsWithIds.put(R.id.arrivalCity, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Bits: 0x1 ticket, 0x2 full rebind. Every bit starts set until the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAviasalesTicketMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: 0 is the root, and 1 to 4 hold the four date and time views that
        // executeBindings writes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ItemAviasalesTicketMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (android.view.View) bindings[7]
                , (android.view.View) bindings[9]
        );
        this.arrivalDate.setTag(null);
        this.arrivalTime.setTag(null);
        this.departDate.setTag(null);
        this.departTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops pending bits, because 0x2 selects the same full update as a
            // ticket change.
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
        // Only one id is accepted; any other returns false and the ticket stays unchanged.
        if (35 == variableId) {
            setTicket((com.privilix.privilix.entities.aviasales.AviasalesSegmentForChat) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTicket(@Nullable com.privilix.privilix.entities.aviasales.AviasalesSegmentForChat Ticket) {
        this.mTicket = Ticket;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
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
            dirtyFlags = mDirtyFlags;
            // The snapshot and clear happen under the lock, so a ticket set while the views update
            // stays pending for the next pass.
            mDirtyFlags = 0;
        }
        com.privilix.privilix.entities.aviasales.AviasalesSegmentForChat ticket = mTicket;
        java.lang.String flightArrivalDate = null;
        boolean flightArrivalTimeNull = false;
        java.lang.String flightDepartureTime = null;
        java.lang.String flightArrivalTime = null;
        java.lang.String flightArrivalTimeFlightArrivalTimeEmptyString = null;
        java.lang.String flightDepartureTimeFlightDepartureTimeEmptyString = null;
        java.lang.String flightDepartureDate = null;
        boolean flightDepartureTimeNull = false;

        // 0x3 covers a ticket change or a full rebind; both lead to the same work.
        if ((dirtyFlags & 0x3L) != 0) {


            // A null ticket leaves all four strings null: the dates go to setFlightDateWithDay as
            // null, and the times become "".
            if (ticket != null) {
                // read ticket.arrival_time
                flightArrivalTime = ticket.getArrival_time();
                // read ticket.departure_time
                flightDepartureTime = ticket.getDeparture_time();
                // read ticket.departure_date
                flightDepartureDate = ticket.getDeparture_date();
                // read ticket.arrival_date
                flightArrivalDate = ticket.getArrival_date();
            }


            // read ticket.arrival_time == null
            flightArrivalTimeNull = (flightArrivalTime) == (null);
            // read ticket.departure_time == null
            flightDepartureTimeNull = (flightDepartureTime) == (null);
            if ((dirtyFlags & 0x3L) != 0) {
                if (flightArrivalTimeNull) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (flightDepartureTimeNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }


            // read ticket.arrival_time == null ? "" :  ticket.arrival_time
            flightArrivalTimeFlightArrivalTimeEmptyString = ((flightArrivalTimeNull) ? ("") : (flightArrivalTime));
            // read ticket.departure_time == null ? "" :  ticket.departure_time
            flightDepartureTimeFlightDepartureTimeEmptyString = ((flightDepartureTimeNull) ? ("") : (flightDepartureTime));
        }

        // Example: a ticket with departure_time "08:15" and a null arrival_time shows "08:15" in
        // departTime and "" in arrivalTime. Both dates are handed to setFlightDateWithDay
        // unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setFlightDateWithDay(this.arrivalDate, flightArrivalDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.arrivalTime, flightArrivalTimeFlightArrivalTimeEmptyString);
            com.privilix.privilix.utils.binding.TextViewBindingAdapterKt.setFlightDateWithDay(this.departDate, flightDepartureDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.departTime, flightDepartureTimeFlightDepartureTimeEmptyString);
        }
    }
}
