/*
 * Fills the cancellation privacy binding from the inflated hierarchy. mapBindings places four id'd
 * views into slots 1 to 4 and the root LinearLayout into slot 0, and the constructor passes them
 * to the base class in that class's parameter order. The view model is only stored, and a rebind
 * clears the dirty flags without touching any view.
 */
package com.privilix.privilix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

public class ActivityHotelsCancelPrivacyBindingImpl extends ActivityHotelsCancelPrivacyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers decide which array element each base-class field receives in the
        // constructor below.
        sViewsWithIds.put(R.id.llHome, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.ivExit, 3);
        sViewsWithIds.put(com.privilix.privilix.R.id.tvPrivacy, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityHotelsCancelPrivacyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the four mapped ids plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityHotelsCancelPrivacyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // The root is kept in its own field because the base class has none for slot 0. Clearing
        // its tag removes the marker mapBindings used to find the layout.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets one bit, so hasPendingBindings reports true until executeBindings runs and
                // zeroes the flags.
                mDirtyFlags = 0x2L;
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
        // 39 is the id of the viewModel variable
        if (39 == variableId) {
            setViewModel((com.privilix.privilix.ui.activities.hotels.HotelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.hotels.HotelViewModel ViewModel) {
        // No bit is set and no rebind is scheduled, so changing the view model does not refresh
        // the layout.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
     * All bits are set before the constructor body runs. The constructor's invalidateAll then
     * narrows them to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
