/*
 * Completes ActivityHotelRoomsBinding. mapBindings walks the inflated layout into a nine-slot
 * array, with slot 0 holding the root LinearLayout and slots 1 to 8 holding the views listed in
 * sViewsWithIds. The private constructor hands those slots to the superclass fields. Binding state
 * is a dirty-flag long guarded by the object lock. Setting the view model only stores it, and
 * executeBindings only clears the flags, so no view is written by this class.
 */
package com.privilix.privilix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.privilix.privilix.R;

import com.privilix.privilix.ui.activities.hotels.HotelViewModel;

public class ActivityHotelRoomsBindingImpl extends ActivityHotelRoomsBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // Maps each view id to its slot in the bindings array. For example, R.id.tvDate goes to
        // slot 6, which the constructor casts to TextView and passes as tvDate.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llHome, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.ivExit, 3);
        sViewsWithIds.put(R.id.tvClearFilter, 4);
        sViewsWithIds.put(R.id.llActions, 5);
        sViewsWithIds.put(R.id.tvDate, 6);
        sViewsWithIds.put(com.privilix.privilix.R.id.tvGuest, 7);
        sViewsWithIds.put(com.privilix.privilix.R.id.rvRooms, 8);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public ActivityHotelRoomsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array length: the root plus the eight ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityHotelRoomsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not the slot numbers, so ivExit
        // comes from slot 3 and llActions from slot 5. Adding a view therefore means changing both
        // sViewsWithIds and this call.
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (ConstraintLayout) bindings[5]
                , (LinearLayout) bindings[1]
                , (RecyclerView) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 0x2 and requests a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the 0x2 set at construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 39 is the binding variable id of the view model
        if (39 == variableId) {
            setViewModel((HotelViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HotelViewModel ViewModel) {
        // Only stores the model. It neither marks the binding dirty nor requests a rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered (local field count 0).
        return false;
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
