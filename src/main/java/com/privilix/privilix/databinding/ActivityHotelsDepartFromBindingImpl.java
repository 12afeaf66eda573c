/*
 * Builds the departure binding from the inflated hierarchy and tracks its dirty-flag state.
 * mapBindings puts the eight id'd views in slots 1 to 8 and the root in slot 0. The private
 * constructor casts the slots to the base-class fields, tags the root with this binding and
 * requests a first rebind. Setting the view model only stores it, and executeBindings just zeroes
 * the flags.
 */
package com.privilix.privilix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

public class ActivityHotelsDepartFromBindingImpl extends ActivityHotelsDepartFromBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // For example, etSearch maps to slot 4, which the constructor casts to AppCompatEditText
        // and passes as the base class's first view argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llHome, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.ivExit, 3);
        sViewsWithIds.put(R.id.etSearch, 4);
        sViewsWithIds.put(R.id.ivSearchClear, 5);
        sViewsWithIds.put(com.privilix.privilix.R.id.rvLastDeparts, 6);
        sViewsWithIds.put(com.privilix.privilix.R.id.llNoSearch, 7);
        sViewsWithIds.put(R.id.tvNoSearch, 8);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityHotelsDepartFromBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 covers the eight ids plus slot 0, so each new id needs this count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityHotelsDepartFromBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so slot 4 comes
        // first and slot 2 last.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        // The root LinearLayout is kept here because no base-class field covers slot 0.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Holding the lock keeps this write from interleaving with hasPendingBindings or
                // executeBindings on other threads.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The long is read under the lock so a concurrent write cannot be half-seen. Any
            // nonzero value counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 39 is the id of the viewModel variable
        if (39 == variableId) {
            // Throws ClassCastException if the value is not a HotelViewModel. A null passes the
            // cast and clears the stored model.
            setViewModel((com.privilix.privilix.ui.activities.hotels.HotelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.hotels.HotelViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, because 0 was given as the count, so this returns false to
        // request no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set, so the binding is pending before the constructor's invalidateAll narrows
     * the flags to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
