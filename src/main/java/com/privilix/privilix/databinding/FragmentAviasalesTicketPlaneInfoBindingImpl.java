/*
 * Finds the plane-info layout's views once, then keeps five text views in step with the flight,
 * the search result, the handbag text and the luggage text. Each of those four setters stores its
 * value, ORs its bit into mDirtyFlags under the object's lock, notifies property observers and
 * asks for a rebind. executeBindings later takes and clears the flags and calls only the adapters
 * whose inputs changed. Handler, ticket and view model are stored without setting a bit or
 * requesting a rebind, so changing only those never updates a view. The flag table at the end
 * names each bit; 0x80 is the bit invalidateAll uses to force a full pass.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;
import com.privilix.privilix.utils.binding.TextViewBindingAdapterKt;

public class FragmentAviasalesTicketPlaneInfoBindingImpl extends FragmentAviasalesTicketPlaneInfoBinding {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array. Slots 0 to 5 are absent because the root and
     * the five bound text views are found by their tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_container, 6);
        // The ids for llHome, tvTitle, ivExit and view are written with the R class's full name.
        sViewsWithIds.put(com.privilix.privilix.R.id.llHome, 7);
        sViewsWithIds.put(com.privilix.privilix.R.id.tvTitle, 8);
        sViewsWithIds.put(com.privilix.privilix.R.id.ivExit, 9);
        sViewsWithIds.put(R.id.flight_info_container, 10);
        sViewsWithIds.put(R.id.imageView19, 11);
        sViewsWithIds.put(R.id.constraintLayout2, 12);
        sViewsWithIds.put(R.id.name, 13);
        sViewsWithIds.put(R.id.handbagValue, 14);
        sViewsWithIds.put(com.privilix.privilix.R.id.view, 15);
        sViewsWithIds.put(R.id.luggageValue, 16);
        sViewsWithIds.put(R.id.info, 17);
        sViewsWithIds.put(R.id.constraintLayoutStep, 18);
        sViewsWithIds.put(R.id.textView, 19);
        sViewsWithIds.put(R.id.imageView20, 20);
        sViewsWithIds.put(R.id.planeStep, 21);
        sViewsWithIds.put(R.id.constraintLayoutWidth, 22);
        sViewsWithIds.put(R.id.textView2, 23);
        sViewsWithIds.put(R.id.imageView21, 24);
        sViewsWithIds.put(R.id.planeWidth, 25);
        sViewsWithIds.put(R.id.constraintLayoutScheme, 26);
        sViewsWithIds.put(R.id.textView3, 27);
        sViewsWithIds.put(R.id.planeSchemeImage, 28);
        sViewsWithIds.put(R.id.planeScheme, 29);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the root's hierarchy and fills an array of 30 slots, one more than the
     * highest index (29) used in sViewsWithIds, then hands that array to the private constructor.
     */
    public FragmentAviasalesTicketPlaneInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * Each argument is the slot assigned to that view, given in the parent constructor's parameter
     * order. For example, bindings[6] becomes actionbarContainer because R.id.actionbar_container
     * maps to 6, while bindings[1] to [5] are the tagged text views. The local field count of 0
     * matches onFieldChange, which handles no fields.
     */
    private FragmentAviasalesTicketPlaneInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (android.widget.ImageView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[15]
            );
        // Once the array is built, the tagged views and the root have their tags reset to null, so
        // they no longer hold the tags used to find them.
        this.appCompatTextView2.setTag(null);
        this.appCompatTextView3.setTag(null);
        this.handbag.setTag(null);
        this.luggage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ratingText.setTag(null);
        // Stores this binding as the root's tag so that a later bind call on the same view can
        // return it.
        setRootTag(root);
        // Sets the force bit so the first executeBindings runs every adapter even though no
        // variable has been set yet.
        invalidateAll();
    }

    /**
     * Assigns 0x80 rather than ORing it in. Every mask tested in executeBindings (0x90, 0x91,
     * 0xc0, 0x88) contains 0x80, so all adapters run and no other bits are needed. requestRebind
     * schedules the pass rather than running it at once.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is set, that is, from a setter call or invalidateAll until
     * executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter. For the four setters that notify, the id matches
     * the one passed to notifyPropertyChanged, for example 33 for result. An unknown id returns
     * false, and a value of the wrong type for a known id throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (33 == variableId) {
            setResult((com.privilix.privilix.entities.aviasales.AviasalesSearchResult) variable);
        }
        else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        }
        else if (35 == variableId) {
            setTicket((com.privilix.privilix.entities.aviasales.AviasalesTicket) variable);
        }
        else if (19 == variableId) {
            setLuggageText((java.lang.String) variable);
        }
        else if (9 == variableId) {
            setFlight((com.privilix.privilix.entities.aviasales.AviasalesFlight) variable);
        }
        else if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        }
        else if (12 == variableId) {
            setHandbagText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 appears only in mask 0x91, so a new result refreshes just the duration text. The
     * field is written before the bit is set, so the next pass reads the new value.
     */
    @Override
    public void setResult(@Nullable com.privilix.privilix.entities.aviasales.AviasalesSearchResult Result) {
        this.mResult = Result;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    /**
     * Only stores the handler: it sets no dirty bit, sends no notification and requests no rebind,
     * and executeBindings never reads it.
     */
    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        this.mHandler = Handler;
    }
    /**
     * Like setHandler, this only stores the value, so no view text changes when the ticket
     * changes.
     */
    @Override
    public void setTicket(@Nullable com.privilix.privilix.entities.aviasales.AviasalesTicket Ticket) {
        this.mTicket = Ticket;
    }
    /**
     * Bit 0x8 is tested only by mask 0x88, so this refreshes the luggage view alone.
     */
    @Override
    public void setLuggageText(@Nullable java.lang.String LuggageText) {
        this.mLuggageText = LuggageText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    /**
     * Bit 0x10 is in both mask 0x90 and mask 0x91, so a new flight refreshes the plane name, the
     * rating and the duration together.
     */
    @Override
    public void setFlight(@Nullable com.privilix.privilix.entities.aviasales.AviasalesFlight Flight) {
        this.mFlight = Flight;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * Stored without a dirty bit or a rebind, so the views do not react when the view model is
     * replaced.
     */
    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    /**
     * Bit 0x40 feeds mask 0xc0, which refreshes only the handbag view.
     */
    @Override
    public void setHandbagText(@Nullable java.lang.String HandbagText) {
        this.mHandbagText = HandbagText;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * No observable fields are registered (the local field count is 0), so every id falls to the
     * default and reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    /**
     * Takes and clears the flags under the lock first, so a setter that runs during the pass sets
     * bits for the next pass instead of having them wiped out. For example, after setFlight and
     * setHandbagText the flags are 0x50. Both 0x50 & 0x90 and 0x50 & 0x91 are non-zero, so name,
     * rating and duration update. 0x50 & 0xc0 is 0x40, so the handbag updates. 0x50 & 0x88 is 0,
     * so the luggage view is skipped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so that every adapter in this pass sees the same
        // values.
        com.privilix.privilix.entities.aviasales.AviasalesSearchResult result = mResult;
        java.lang.String luggageText = mLuggageText;
        com.privilix.privilix.entities.aviasales.AviasalesFlight flight = mFlight;
        java.lang.String handbagText = mHandbagText;
        if ((dirtyFlags & 0x90L) != 0) {
            TextViewBindingAdapterKt.setFlightPlaneName(this.appCompatTextView2, flight);
            TextViewBindingAdapterKt.setFlightRating(this.ratingText, flight);
        }
        // Duration uses both the result and the flight, so either bit (0x1 or 0x10) or the force
        // bit triggers it.
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapterKt.setFlightPlaneDuration(this.appCompatTextView3, result, flight);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.handbag, handbagText);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.luggage, luggageText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): result
        flag 1 (0x2L): handler
        flag 2 (0x4L): ticket
        flag 3 (0x8L): luggageText
        flag 4 (0x10L): flight
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): handbagText
        flag 7 (0x80L): null
    flag mapping end*/
}
