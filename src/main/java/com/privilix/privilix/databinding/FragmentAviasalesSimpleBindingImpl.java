/*
 * Drives the simple flight-search form. The setters store a title, both places with their codes,
 * both dates, passengers, currency and two Boolean flags, and each ORs in its own dirty bit and
 * requests a rebind. executeBindings copies only the changed values into their views, and the
 * full-rebind bit 0x2000 forces all of them and attaches sixteen click listeners. Each listener
 * carries a source number that _internalCallbackOnClick turns into a call on the current
 * AviasalesClickHandler, so each input layout and its edit text lead to the same handler method.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

/**
 * Binds the simple search form: places and their codes, dates, passengers, currency and
 * the direct-flights box; every field and button reports its click to the handler.
 */
public class FragmentAviasalesSimpleBindingImpl extends FragmentAviasalesSimpleBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 20 to 33 hold views named only by id. Slots 1 to 19 are the views the layout binds,
     * found by binding tag, and slot 0 is the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.actionbar_container, 20);
        sViewsWithIds.put(R.id.llHome, 21);
        sViewsWithIds.put(R.id.ivExit, 22);
        sViewsWithIds.put(R.id.tabOrders, 23);
        sViewsWithIds.put(R.id.view, 24);
        sViewsWithIds.put(R.id.view11, 25);
        sViewsWithIds.put(R.id.view2, 26);
        sViewsWithIds.put(R.id.view3, 27);
        sViewsWithIds.put(R.id.view4, 28);
        sViewsWithIds.put(R.id.flDateTo, 29);
        sViewsWithIds.put(R.id.view5, 30);
        sViewsWithIds.put(R.id.view6, 31);
        sViewsWithIds.put(R.id.view7, 32);
        sViewsWithIds.put(R.id.ticketTypeContainer, 33);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    /**
     * Bits: 0x2 handler, 0x4 title, 0x8 placeFrom, 0x10 placeFromCode, 0x20 placeTo, 0x40
     * dateFrom, 0x80 dateTo, 0x100 placeToCode, 0x200 currency, 0x400 passengers, 0x800 isDateTo,
     * 0x1000 isDirect and 0x2000 full rebind. setViewModel sets none of them.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAviasalesSimpleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 slots: the root, 19 bound views and 14 id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }

    private FragmentAviasalesSimpleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is cast from its slot, so a slot holding a different view type fails here
        // with ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.CheckBox) bindings[18]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[9]
                , (android.widget.FrameLayout) bindings[29]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[2]
                , (android.widget.FrameLayout) bindings[33]
                , (com.google.android.material.textfield.TextInputEditText) bindings[17]
                , (com.google.android.material.textfield.TextInputEditText) bindings[11]
                , (com.google.android.material.textfield.TextInputEditText) bindings[13]
                , (com.google.android.material.textfield.TextInputEditText) bindings[4]
                , (com.google.android.material.textfield.TextInputEditText) bindings[15]
                , (com.google.android.material.textfield.TextInputEditText) bindings[8]
                , (com.google.android.material.textfield.TextInputLayout) bindings[16]
                , (com.google.android.material.textfield.TextInputLayout) bindings[10]
                , (com.google.android.material.textfield.TextInputLayout) bindings[12]
                , (com.google.android.material.textfield.TextInputLayout) bindings[3]
                , (com.google.android.material.textfield.TextInputLayout) bindings[14]
                , (com.google.android.material.textfield.TextInputLayout) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
                , (android.widget.TextView) bindings[1]
                , (android.view.View) bindings[24]
                , (android.view.View) bindings[25]
                , (android.view.View) bindings[26]
                , (android.view.View) bindings[27]
                , (android.view.View) bindings[28]
                , (android.view.View) bindings[30]
                , (android.view.View) bindings[31]
                , (android.view.View) bindings[32]
        );
        // The nineteen views cast from slots 1 to 19 were found by their tags, which are cleared
        // now that fields hold them.
        this.changeDirection.setTag(null);
        this.checkBox.setTag(null);
        this.codeFrom.setTag(null);
        this.codeTo.setTag(null);
        this.textView13.setTag(null);
        this.tietCurrency.setTag(null);
        this.tietDateFrom.setTag(null);
        this.tietDateTo.setTag(null);
        this.tietFrom.setTag(null);
        this.tietPassengers.setTag(null);
        this.tietTo.setTag(null);
        this.tilCurrency.setTag(null);
        this.tilDateFrom.setTag(null);
        this.tilDateTo.setTag(null);
        this.tilFrom.setTag(null);
        this.tilPassengers.setTag(null);
        this.tilTo.setTag(null);
        this.tvSearch.setTag(null);
        this.tvTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.privilix.privilix.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.privilix.privilix.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.privilix.privilix.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.privilix.privilix.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.privilix.privilix.generated.callback.OnClickListener(this, 6);
        mCallback7 = new com.privilix.privilix.generated.callback.OnClickListener(this, 7);
        mCallback8 = new com.privilix.privilix.generated.callback.OnClickListener(this, 8);
        mCallback9 = new com.privilix.privilix.generated.callback.OnClickListener(this, 9);
        mCallback10 = new com.privilix.privilix.generated.callback.OnClickListener(this, 10);
        mCallback11 = new com.privilix.privilix.generated.callback.OnClickListener(this, 11);
        mCallback12 = new com.privilix.privilix.generated.callback.OnClickListener(this, 12);
        mCallback13 = new com.privilix.privilix.generated.callback.OnClickListener(this, 13);
        mCallback14 = new com.privilix.privilix.generated.callback.OnClickListener(this, 14);
        mCallback15 = new com.privilix.privilix.generated.callback.OnClickListener(this, 15);
        mCallback16 = new com.privilix.privilix.generated.callback.OnClickListener(this, 16);
        // The first pass, with flags 0x2000, writes every value and attaches all listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced rather than ORed, which is enough because 0x2000 appears in
            // every mask in executeBindings.
            mDirtyFlags = 0x2000L;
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
        // Each id here is the one its setter passes to notifyPropertyChanged, except 39, which
        // setViewModel never reports. A value of the wrong type fails at the cast.
        if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        } else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        } else if (37 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (24 == variableId) {
            setPlaceFrom((java.lang.String) variable);
        } else if (25 == variableId) {
            setPlaceFromCode((java.lang.String) variable);
        } else if (26 == variableId) {
            setPlaceTo((java.lang.String) variable);
        } else if (7 == variableId) {
            setDateFrom((java.lang.String) variable);
        } else if (8 == variableId) {
            setDateTo((java.lang.String) variable);
        } else if (27 == variableId) {
            setPlaceToCode((java.lang.String) variable);
        } else if (5 == variableId) {
            setCurrency((java.lang.String) variable);
        } else if (23 == variableId) {
            setPassengers((java.lang.String) variable);
        } else if (15 == variableId) {
            setIsDateTo((java.lang.Boolean) variable);
        } else if (16 == variableId) {
            setIsDirect((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        // No notifyPropertyChanged or requestRebind follows, so observers are not told of the
        // change.
        this.mViewModel = ViewModel;
        // Nothing in the layout reads the view model, so it marks nothing dirty.
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.AviasalesClickHandler Handler) {
        // No mask in executeBindings tests bit 0x2. The listeners already attached read mHandler
        // when clicked, so a new handler takes effect on the next click.
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public void setPlaceFrom(@Nullable java.lang.String PlaceFrom) {
        // The value setters all follow this pattern: store the field, OR in the bit under the
        // lock, notify the id and request a rebind. Repeated calls before the pass runs fold into
        // one executeBindings.
        this.mPlaceFrom = PlaceFrom;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setPlaceFromCode(@Nullable java.lang.String PlaceFromCode) {
        this.mPlaceFromCode = PlaceFromCode;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setPlaceTo(@Nullable java.lang.String PlaceTo) {
        this.mPlaceTo = PlaceTo;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setDateFrom(@Nullable java.lang.String DateFrom) {
        this.mDateFrom = DateFrom;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setDateTo(@Nullable java.lang.String DateTo) {
        this.mDateTo = DateTo;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setPlaceToCode(@Nullable java.lang.String PlaceToCode) {
        this.mPlaceToCode = PlaceToCode;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setCurrency(@Nullable java.lang.String Currency) {
        this.mCurrency = Currency;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setPassengers(@Nullable java.lang.String Passengers) {
        this.mPassengers = Passengers;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setIsDateTo(@Nullable java.lang.Boolean IsDateTo) {
        this.mIsDateTo = IsDateTo;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setIsDirect(@Nullable java.lang.Boolean IsDirect) {
        this.mIsDirect = IsDirect;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(16);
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
            // The flags are swapped out under the lock while the values are read after it. A
            // setter that lands in between marks its bit again and is redrawn on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        java.lang.String placeFrom = mPlaceFrom;
        java.lang.String placeFromCode = mPlaceFromCode;
        java.lang.String placeTo = mPlaceTo;
        java.lang.String dateFrom = mDateFrom;
        java.lang.String dateTo = mDateTo;
        java.lang.String placeToCode = mPlaceToCode;
        java.lang.String currency = mCurrency;
        java.lang.String passengers = mPassengers;
        java.lang.Boolean isDirect = mIsDirect;

        // Each mask pairs one value's bit with 0x2000. Example: setPlaceToCode("XYZ") alone leaves
        // the flags at 0x100. Then 0x100 & 0x2100 is nonzero and every other mask gives 0, so only
        // codeTo is rewritten.
        if ((dirtyFlags & 0x2004L) != 0) {
            // TextViewBindingAdapter.setText leaves the view alone when the text has not changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        if ((dirtyFlags & 0x2008L) != 0) {
            // The place, date, passenger and currency fields go through the app's setSubColorText
            // adapter, while the title and the two codes use plain setText.
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietFrom, placeFrom);
        }
        if ((dirtyFlags & 0x2010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeFrom, placeFromCode);
        }
        if ((dirtyFlags & 0x2020L) != 0) {
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietTo, placeTo);
        }
        if ((dirtyFlags & 0x2100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeTo, placeToCode);
        }
        if ((dirtyFlags & 0x2040L) != 0) {
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietDateFrom, dateFrom);
        }
        if ((dirtyFlags & 0x2080L) != 0) {
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietDateTo, dateTo);
        }
        if ((dirtyFlags & 0x2400L) != 0) {
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietPassengers, passengers);
        }
        if ((dirtyFlags & 0x2200L) != 0) {
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietCurrency, currency);
        }
        if ((dirtyFlags & 0x3000L) != 0) {
            // safeUnbox maps a null isDirect to false, so the box is unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, androidx.databinding.ViewDataBinding.safeUnbox(isDirect));
        }
        // The listeners read the variables at click time, so they are attached once.
        if ((dirtyFlags & 0x2000L) != 0) {
            // Source numbers follow the form: 1 textView13, 2–3 from, 4–5 to, 6 changeDirection,
            // 7–8 date from, 9–10 date to, 11–12 passengers, 13–14 currency, 15 checkBox, 16
            // tvSearch.
            this.textView13.setOnClickListener(mCallback1);
            this.tilFrom.setOnClickListener(mCallback2);
            this.tietFrom.setOnClickListener(mCallback3);
            this.tilTo.setOnClickListener(mCallback4);
            this.tietTo.setOnClickListener(mCallback5);
            this.changeDirection.setOnClickListener(mCallback6);
            this.tilDateFrom.setOnClickListener(mCallback7);
            this.tietDateFrom.setOnClickListener(mCallback8);
            this.tilDateTo.setOnClickListener(mCallback9);
            this.tietDateTo.setOnClickListener(mCallback10);
            this.tilPassengers.setOnClickListener(mCallback11);
            this.tietPassengers.setOnClickListener(mCallback12);
            this.tilCurrency.setOnClickListener(mCallback13);
            this.tietCurrency.setOnClickListener(mCallback14);
            // checkBox gets a click listener as well as its checked binding, and its click passes
            // the view to the handler.
            this.checkBox.setOnClickListener(mCallback15);
            this.tvSearch.setOnClickListener(mCallback16);
        }
    }

    /**
     * Each OnClickListener callback calls this with its source number and the clicked view.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.privilix.privilix.utils.listener.AviasalesClickHandler handler = mHandler;
        // When the handler is null every click does nothing. The local copy keeps a concurrent
        // setHandler from changing the handler between the check and the call.
        switch (sourceId) {
            case 1: {
                if ((handler) != (null)) {
                    handler.onComplexSearchOpen();
                }
                break;
            }
            // Sources 2 and 3 come from tilFrom and tietFrom, so tapping the layout or its edit
            // text has the same effect. The later pairs follow the same pattern.
            case 2: {
                if ((handler) != (null)) {
                    handler.onPlaceFromClick();
                }
                break;
            }
            case 3: {
                if ((handler) != (null)) {
                    handler.onPlaceFromClick();
                }
                break;
            }
            case 4: {
                if ((handler) != (null)) {
                    handler.onPlaceToClick();
                }
                break;
            }
            case 5: {
                if ((handler) != (null)) {
                    handler.onPlaceToClick();
                }
                break;
            }
            case 6: {
                if ((handler) != (null)) {
                    handler.onChangeDirection();
                }
                break;
            }
            case 7: {
                if ((handler) != (null)) {
                    handler.onDateFromClick();
                }
                break;
            }
            case 8: {
                if ((handler) != (null)) {
                    handler.onDateFromClick();
                }
                break;
            }
            case 9: {
                if ((handler) != (null)) {
                    handler.onDateToClick();
                }
                break;
            }
            case 10: {
                if ((handler) != (null)) {
                    handler.onDateToClick();
                }
                break;
            }
            case 11: {
                if ((handler) != (null)) {
                    handler.onPassengersClick();
                }
                break;
            }
            case 12: {
                if ((handler) != (null)) {
                    handler.onPassengersClick();
                }
                break;
            }
            case 13: {
                if ((handler) != (null)) {
                    handler.onCurrencyOpen();
                }
                break;
            }
            case 14: {
                if ((handler) != (null)) {
                    handler.onCurrencyOpen();
                }
                break;
            }
            // Source 15, the checkBox, is the only case that passes the clicked view on.
            case 15: {
                if ((handler) != (null)) {
                    handler.onDirectChoose(callbackArg_0);
                }
                break;
            }
            // Source 16 is tvSearch.
            case 16: {
                if ((handler) != (null)) {
                    handler.onSimpleSearch();
                }
                break;
            }
        }
    }
}
