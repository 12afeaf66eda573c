/*
 * Implements the ticket-info binding. A static table maps view ids to slots, mapBindings fills a
 * 13-slot array from the root, and the constructor casts those slots into the base-class fields.
 * Changes are tracked in the mDirtyFlags bit mask under a lock on this object. setGate and
 * setPrice set their bits and request a rebind, while the other setters only store values.
 * executeBindings takes and clears the mask, then writes price into appCompatTextView2 and gate
 * into bestPrice when their bits are set.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

public class FragmentAviasalesTicketInfoBindingImpl extends FragmentAviasalesTicketInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry pairs a view id with the index of its slot in the bindings array; slots 0, 1
        // and 2 are not listed and are found through their binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_container, 3);
        sViewsWithIds.put(com.privilix.privilix.R.id.llHome, 4);
        sViewsWithIds.put(com.privilix.privilix.R.id.tvTitle, 5);
        sViewsWithIds.put(com.privilix.privilix.R.id.ivExit, 6);
        sViewsWithIds.put(R.id.appCompatTextView, 7);
        sViewsWithIds.put(R.id.llGates, 8);
        sViewsWithIds.put(R.id.llFlights, 9);
        sViewsWithIds.put(R.id.llDone, 10);
        sViewsWithIds.put(R.id.btnBooking, 11);
        sViewsWithIds.put(R.id.llAsk, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAviasalesTicketInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the length of the bindings array, covering the slot indices 0 through 12 read
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentAviasalesTicketInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the binding tags on the tagged views once mapping has used them.
        this.appCompatTextView2.setTag(null);
        this.bestPrice.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is inside both masks that executeBindings tests (0x60 and 0x48), so this
                // one bit forces both text writes; it also replaces the all-ones initial value of
                // the field.
                mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each known variable id routes to one setter with a cast, which throws ClassCastException
        // on a value of the wrong type; any other id returns false, so the caller can tell that
        // this layout does not use the variable.
        if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        }
        else if (35 == variableId) {
            setTicket((com.privilix.privilix.entities.aviasales.AviasalesTicket) variable);
        }
        else if (33 == variableId) {
            setResult((com.privilix.privilix.entities.aviasales.AviasalesSearchResult) variable);
        }
        else if (10 == variableId) {
            setGate((java.lang.String) variable);
        }
        else if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        }
        else if (30 == variableId) {
            setPrice((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        // Stores only: no dirty bit, notification or rebind follows, and executeBindings never
        // reads this field; the same holds for setTicket, setResult and setViewModel.
        this.mHandler = Handler;
    }
    @Override
    public void setTicket(@Nullable com.privilix.privilix.entities.aviasales.AviasalesTicket Ticket) {
        this.mTicket = Ticket;
    }
    @Override
    public void setResult(@Nullable com.privilix.privilix.entities.aviasales.AviasalesSearchResult Result) {
        this.mResult = Result;
    }
    @Override
    public void setGate(@Nullable java.lang.String Gate) {
        this.mGate = Gate;
        synchronized(this) {
            // Bit 0x8 is inside the 0x48 mask but not 0x60, so a new gate rewrites only bestPrice;
            // 10 is the same id that setVariable routes to this setter.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    @Override
    public void setPrice(@Nullable java.lang.String Price) {
        this.mPrice = Price;
        synchronized(this) {
            // Bit 0x20 is inside 0x60 but not 0x48, so a new price rewrites only
            // appCompatTextView2.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a setter that runs after this
            // point sets its bit again and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String gate = mGate;
        java.lang.String price = mPrice;
        if ((dirtyFlags & 0x60L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appCompatTextView2, price);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bestPrice, gate);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is zero, so no observable fields are tracked and there is never a
        // field change to react to.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
