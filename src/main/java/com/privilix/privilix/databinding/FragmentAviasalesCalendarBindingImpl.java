/*
 * Implements the calendar binding by mapping the inflated view tree to fields and tracking changed
 * variables in a bit mask. Each setter sets a dirty bit under a lock and requests a rebind.
 * executeBindings then takes a snapshot of the mask, clears it and updates only the views whose
 * bits are set: the two date texts, the visibility swap between tilDateTo and a text view driven
 * by isDateTo, and the click listeners. Clicks come back through _internalCallbackOnClick with a
 * source id, which routes them to the current AviasalesClickHandler.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

public class FragmentAviasalesCalendarBindingImpl extends FragmentAviasalesCalendarBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view that has an id but no binding expression to its slot (6 to 14) in the
     * 15-element bindings array. Slots 0 to 5 hold the root and the views that have expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_container, 6);
        sViewsWithIds.put(com.privilix.privilix.R.id.llHome, 7);
        sViewsWithIds.put(com.privilix.privilix.R.id.tvTitle, 8);
        sViewsWithIds.put(com.privilix.privilix.R.id.ivExit, 9);
        sViewsWithIds.put(R.id.imageView17, 10);
        sViewsWithIds.put(R.id.tilDateFrom, 11);
        sViewsWithIds.put(R.id.flDateTo, 12);
        sViewsWithIds.put(R.id.headers_day, 13);
        sViewsWithIds.put(R.id.calendar_view, 14);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView4;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows the mask to the full-refresh bit.
     */
    private long mDirtyFlags = -1L;

    public FragmentAviasalesCalendarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 15-slot array (indexes 0 to 14) with the views of root. The private constructor
        // then casts each slot to its field type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentAviasalesCalendarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.privilix.privilix.customView.calendarView.CalendarPickerView) bindings[14]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tags on the views that have expressions, which were used to find them during
        // mapping. The root is then tagged so it can later be matched back to this binding.
        this.btnOk.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.tietDateFrom.setTag(null);
        this.tietDateTo.setTag(null);
        this.tilDateTo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        // Source ids 1 and 2 are the values _internalCallbackOnClick switches on. executeBindings
        // attaches id 1 to mboundView4 and id 2 to btnOk.
        mCallback12 = new com.privilix.privilix.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit and it overlaps every mask that executeBindings
                // tests (0x20, 0x21, 0x24, 0x28), so the next pass rewrites all views and
                // listeners. Plain assignment drops bits queued earlier, but 0x20 covers them.
                mDirtyFlags = 32L;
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

    /**
     * Routes a value by its numeric variable id: 7 is dateFrom, 13 handler, 15 isDateTo, 8 dateTo
     * and 39 viewModel. Any other id returns false, and a value of the wrong type fails on the
     * cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setDateFrom((java.lang.String) variable);
        }
        else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        }
        else if (15 == variableId) {
            setIsDateTo((java.lang.Boolean) variable);
        }
        else if (8 == variableId) {
            setDateTo((java.lang.String) variable);
        }
        else if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDateFrom(@Nullable java.lang.String DateFrom) {
        // Writes the field before setting bit 0x1 under the lock, so any pass that sees the bit
        // also sees the new string. notifyPropertyChanged(7) informs observers, and requestRebind
        // schedules executeBindings.
        this.mDateFrom = DateFrom;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setIsDateTo(@Nullable java.lang.Boolean IsDateTo) {
        this.mIsDateTo = IsDateTo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setDateTo(@Nullable java.lang.String DateTo) {
        this.mDateTo = DateTo;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Only stores the view model. It sets no dirty bit, sends no notification and requests no
     * rebind, and executeBindings reads nothing from it.
     */
    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step, so a setter that runs during this pass
        // sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dateFrom = mDateFrom;
        java.lang.Boolean isDateTo = mIsDateTo;
        java.lang.String dateTo = mDateTo;
        int isDateToJavaLangObjectNullBooleanViewVISIBLEViewGONE = 0;
        boolean isDateToJavaLangObjectNullBoolean = false;
        int isDateToJavaLangObjectNullBooleanViewGONEViewVISIBLE = 0;

        // Visibility is recomputed when isDateTo changed (0x4) or on a full refresh (0x20).
        // safeUnbox turns null into false. For example, isDateTo null gives !false = true, which
        // shows mboundView4 and hides tilDateTo, while isDateTo true gives the reverse.
        if ((dirtyFlags & 0x24L) != 0) {


                // read isDateTo
                isDateToJavaLangObjectNullBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isDateTo);
                // read !isDateTo
                isDateToJavaLangObjectNullBoolean = !isDateToJavaLangObjectNullBoolean;
            if((dirtyFlags & 0x24L) != 0) {
                if(isDateToJavaLangObjectNullBoolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x24L) != 0) {
                if(isDateToJavaLangObjectNullBoolean) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read !isDateTo ? View.VISIBLE : View.GONE
                isDateToJavaLangObjectNullBooleanViewVISIBLEViewGONE = ((isDateToJavaLangObjectNullBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read !isDateTo ? View.GONE : View.VISIBLE
                isDateToJavaLangObjectNullBooleanViewGONEViewVISIBLE = ((isDateToJavaLangObjectNullBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Listeners are attached only on a full refresh, which the constructor always
            // triggers. The callback objects are fixed, and the handler is read at click time, so
            // a later setHandler takes effect without reattaching anything.
            this.btnOk.setOnClickListener(mCallback12);
            this.mboundView4.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // read !isDateTo ? View.VISIBLE : View.GONE
            this.mboundView4.setVisibility(isDateToJavaLangObjectNullBooleanViewVISIBLEViewGONE);

            // read !isDateTo ? View.GONE : View.VISIBLE
            this.tilDateTo.setVisibility(isDateToJavaLangObjectNullBooleanViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // Runs only when dateFrom changed (0x1) or on a full refresh. The string is passed to
            // setSubColorText as is, even when it is null.
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietDateFrom, dateFrom);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietDateTo, dateTo);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // handler
        com.privilix.privilix.utils.listener.AviasalesClickHandler handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        // A click is ignored while no handler is set. Source 1 is mboundView4, which calls
        // onDateToChoose, and source 2 is btnOk, which calls onChooseDates.
        switch(sourceId) {
            case 1: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onDateToChoose();
                }
                break;
            }
            case 2: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onChooseDates();
                }
                break;
            }
        }
    }
}
