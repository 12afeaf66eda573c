/*
 * Fills the four departure and arrival text views of a segment item from the segment's flight
 * list, taking the departure from the first flight and the arrival from the last. Setting a
 * segment marks a dirty bit and requests a rebind, and executeBindings later reads and clears the
 * dirty bits under the lock and writes the texts. The flightTime and transfers views are mapped by
 * id and never written here.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

/**
 * Binds the first departure and the last arrival of the segment; the list sets the
 * duration and transfer texts.
 */
public class ItemAviasalesTicketSegmentBindingImpl extends ItemAviasalesTicketSegmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The two views listed here have ids but no expression, so mapBindings places them at indices
     * 5 and 6, after the four bound views at 1 to 4.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.flightTime, 5);
        sViewsWithIds.put(R.id.transfers, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Every bit stays set until the constructor's invalidateAll narrows it to the single "all"
     * bit.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAviasalesTicketSegmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the four bound views at 1 to 4, and the two views with ids
        // at 5 and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemAviasalesTicketSegmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Constructor parameters run arrivalCode, arrivalTime, departCode, departTime, so the
        // indices run backwards from 4 to 1, with flightTime at 5 and transfers at 6.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        );
        // Clears the tags that data binding uses to find views in the layout, so the tags do not
        // stay on the views once mapping is done.
        this.arrivalCode.setTag(null);
        this.arrivalTime.setTag(null);
        this.departCode.setTag(null);
        this.departTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ensures the first binding pass writes every view, even before any segment is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 marks the segment and 0x2 marks a full rebind, and executeBindings tests
            // both through the mask 0x3.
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
        // Only this variable id is accepted; for any other id nothing is stored and false is
        // returned.
        if (34 == variableId) {
            setSegment((com.privilix.privilix.entities.aviasales.AviasalesTicket.Segment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSegment(@Nullable com.privilix.privilix.entities.aviasales.AviasalesTicket.Segment Segment) {
        this.mSegment = Segment;
        synchronized (this) {
            // Sets the bit under the lock because executeBindings reads and clears the flags under
            // the same lock, which may happen on another thread.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the segment property changed before the views
        // themselves are updated.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the flags and zeroes them in one step, so a segment set during binding sets a new
        // bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.privilix.privilix.entities.aviasales.AviasalesTicket.Segment segment = mSegment;

        if ((dirtyFlags & 0x3L) != 0) {
            com.privilix.privilix.entities.aviasales.AviasalesFlight first = null;
            com.privilix.privilix.entities.aviasales.AviasalesFlight last = null;
            // A null segment or an empty flight list leaves first and last null, so all four texts
            // are cleared below.
            if (segment != null && !segment.getFlight().isEmpty()) {
                first = segment.getFlight().get(0);
                // With flights A→B and B→C, the texts show A's departure time and code and C's
                // arrival time and code; with one flight, first and last are the same flight.
                last = segment.getFlight().get(segment.getFlight().size() - 1);
            }
            // Passing null to setText clears the view, so a stale value from a recycled row is not
            // left behind.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.departTime, first != null ? first.getDeparture_time() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.departCode, first != null ? first.getDeparture() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.arrivalTime, last != null ? last.getArrival_time() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.arrivalCode, last != null ? last.getArrival() : null);
        }
    }
}
