/*
 * Binds the complex-search layout to its variables and its click handler. The constructor finds
 * the views by slot index with mapBindings, passes them to the superclass and creates seven click
 * listeners, each with its own source id. Each setter stores a value, sets its bit in mDirtyFlags
 * and requests a rebind. executeBindings then takes and clears those bits under the object lock
 * and refreshes only the views whose mask shares a bit with them. Clicks come back through
 * _internalCallbackOnClick, which reads mHandler at click time, so a handler set after the first
 * bind still receives clicks.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privilix.privilix.R;

public class FragmentAviasalesComplexBindingImpl extends FragmentAviasalesComplexBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the resource ids of untagged views to their slots in the bindings array, filling
        // slots 9 to 19. Slots 0 to 8 hold the root and the tagged views that expressions or
        // listeners use.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_container, 9);
        sViewsWithIds.put(com.privilix.privilix.R.id.llHome, 10);
        sViewsWithIds.put(com.privilix.privilix.R.id.ivExit, 11);
        sViewsWithIds.put(R.id.view11, 12);
        sViewsWithIds.put(R.id.tabOrders, 13);
        sViewsWithIds.put(R.id.view3, 14);
        sViewsWithIds.put(R.id.rvTickets, 15);
        sViewsWithIds.put(R.id.btnAdd, 16);
        sViewsWithIds.put(R.id.view5, 17);
        sViewsWithIds.put(R.id.view6, 18);
        sViewsWithIds.put(R.id.view7, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * 20 is the slot count, one for each view the layout exposes, including the root at slot 0.
     */
    public FragmentAviasalesComplexBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentAviasalesComplexBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot index must line up with the superclass parameter it feeds, for example slot 7
        // becomes checkBox. The 0 means no observable fields are watched, which matches
        // onFieldChange never reporting a change.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[19]
            );
        // Clears the binding tags that mapBindings used to locate these views; the views stay
        // reachable through their fields.
        this.checkBox.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView13.setTag(null);
        this.tietCurrency.setTag(null);
        this.tietPassengers.setTag(null);
        this.tilCurrency.setTag(null);
        this.tilPassengers.setTag(null);
        this.tvSearch.setTag(null);
        this.tvTitle.setTag(null);
        // Stores this binding on the root view, so a later bind on the same view can return it.
        setRootTag(root);
        // listeners
        mCallback8 = new com.privilix.privilix.generated.callback.OnClickListener(this, 7);
        mCallback6 = new com.privilix.privilix.generated.callback.OnClickListener(this, 5);
        mCallback4 = new com.privilix.privilix.generated.callback.OnClickListener(this, 3);
        mCallback2 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        mCallback7 = new com.privilix.privilix.generated.callback.OnClickListener(this, 6);
        mCallback5 = new com.privilix.privilix.generated.callback.OnClickListener(this, 4);
        mCallback3 = new com.privilix.privilix.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty, so the first executeBindings fills all views and attaches the
        // listeners created above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 appears in every mask in executeBindings, so this single bit forces a full
                // refresh. Assigning it rather than ORing drops narrower bits, which the full
                // refresh covers anyway.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings still has work to do, including the initial -1
            // that stays until invalidateAll overwrites it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids are the numeric keys of the layout's variables. An unknown id changes nothing and
        // returns false, so the caller can tell this layout has no such variable.
        boolean variableSet = true;
        if (16 == variableId) {
            setIsDirect((java.lang.Boolean) variable);
        }
        else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.AviasalesClickHandler) variable);
        }
        else if (37 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        }
        else if (5 == variableId) {
            setCurrency((java.lang.String) variable);
        }
        else if (23 == variableId) {
            setPassengers((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsDirect(@Nullable java.lang.Boolean IsDirect) {
        // Every bound setter follows the same order: store the value, set its bit under the lock
        // shared with executeBindings, notify observers of the property id, then schedule a
        // rebind. isDirect uses bit 0x1.
        this.mIsDirect = IsDirect;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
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
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        // Only stores the model. executeBindings never reads it, so no dirty bit is set and no
        // rebind is requested.
        this.mViewModel = ViewModel;
    }
    @Override
    public void setCurrency(@Nullable java.lang.String Currency) {
        this.mCurrency = Currency;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setPassengers(@Nullable java.lang.String Passengers) {
        this.mPassengers = Passengers;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a setter that runs during this
        // pass sets its bit again and is handled by the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isDirect = mIsDirect;
        java.lang.String title = mTitle;
        java.lang.String currency = mCurrency;
        java.lang.String passengers = mPassengers;

        boolean isDirectJavaLangObjectNull = false;
        boolean isDirectJavaLangBooleanFalse = false;
        boolean titleJavaLangObjectNull = false;
        java.lang.String titleJavaLangStringEmpty = null;

        // True here means isDirect is non-null. A null isDirect leaves the checked value false.
        isDirectJavaLangObjectNull = (isDirect) != (null);
        if (isDirectJavaLangObjectNull) {



                // safeUnbox turns the Boolean into a primitive; for example, Boolean.TRUE gives
                // true.
                isDirectJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(isDirect);
        }
        titleJavaLangObjectNull = (title) == (null);
        if ((dirtyFlags & 0x44L) != 0) {
            if (titleJavaLangObjectNull) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }


        // A null title becomes the empty string, so tvTitle never receives null. For example,
        // setTitle(null) sets 0x4, 0x4 & 0x44 is nonzero, and tvTitle gets "".
        if ((dirtyFlags & 0x44L) != 0) {
                if (titleJavaLangObjectNull) {
                        titleJavaLangStringEmpty = "";
                }
                else {
                        titleJavaLangStringEmpty = title;
                }
        }
        // Each block below runs only when its mask shares a bit with the taken flags; each mask is
        // the variable's own bit plus 0x40. After setCurrency alone the flags are 0x10, so only
        // the 0x50 block runs. After invalidateAll the flags are 0x40, so every block runs.
        if ((dirtyFlags & 0x41L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, isDirectJavaLangBooleanFalse);
        }
        // Listeners are attached only on a full refresh, because they are fixed objects from the
        // constructor and do not depend on any variable.
        if ((dirtyFlags & 0x40L) != 0) {

            // Source ids are checkBox 6, textView13 1, tietCurrency 5, tietPassengers 3,
            // tilCurrency 4, tilPassengers 2 and tvSearch 7. Each input field and its layout reach
            // the same handler method.
            this.checkBox.setOnClickListener(mCallback7);
            this.textView13.setOnClickListener(mCallback2);
            this.tietCurrency.setOnClickListener(mCallback6);
            this.tietPassengers.setOnClickListener(mCallback4);
            this.tilCurrency.setOnClickListener(mCallback5);
            this.tilPassengers.setOnClickListener(mCallback3);
            this.tvSearch.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // Receives currency exactly as stored, which may be null.
            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietCurrency, currency);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            com.privilix.privilix.utils.ViewExtensionsKt.setSubColorText(this.tietPassengers, passengers);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, titleJavaLangStringEmpty);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The handler is read once per click. A null handler turns every case into a no-op, and an
        // id with no case does nothing.
        com.privilix.privilix.utils.listener.AviasalesClickHandler handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        switch(sourceId) {
            case 7: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onComplexSearch();
                }
                break;
            }
            case 1: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onSimpleSearchOpen();
                }
                break;
            }
            case 6: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // Only the checkbox case passes the clicked view on to the handler.
                    handler.onDirectChoose(callbackArg_0);
                }
                break;
            }
            case 5: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // Id 5 comes from tietCurrency and id 4 from tilCurrency, so both call
                    // onCurrencyOpen.
                    handler.onCurrencyOpen();
                }
                break;
            }
            case 4: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onCurrencyOpen();
                }
                break;
            }
            case 3: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // Ids 3 and 2 come from tietPassengers and tilPassengers, so both call
                    // onPassengersClick.
                    handler.onPassengersClick();
                }
                break;
            }
            case 2: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onPassengersClick();
                }
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): isDirect
        flag 1 (0x2L): handler
        flag 2 (0x4L): title
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): currency
        flag 5 (0x20L): passengers
        flag 6 (0x40L): null
        flag 7 (0x80L): title != null
        flag 8 (0x100L): title == null
    flag mapping end*/
}
