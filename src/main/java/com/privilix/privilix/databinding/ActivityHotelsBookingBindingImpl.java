/*
 * Connects the hotel booking layout's views to an abstract binding holder and to a view-model
 * slot. A static table maps 26 view ids to slots 1 to 26 of the array that mapBindings fills while
 * walking the inflated hierarchy, with slot 0 holding the root. The private constructor casts each
 * slot to its typed field and marks the binding dirty. setViewModel only stores the model, and
 * executeBindings clears the dirty flags without writing to any view.
 */
package com.privilix.privilix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

public class ActivityHotelsBookingBindingImpl extends ActivityHotelsBookingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are array slots. Slot numbers must stay unique and below
        // the 27 passed to mapBindings, or a view lands in the wrong field or out of range.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewPager, 1);
        sViewsWithIds.put(R.id.pageIndicator, 2);
        sViewsWithIds.put(com.privilix.privilix.R.id.ivContent, 3);
        sViewsWithIds.put(R.id.tvName, 4);
        sViewsWithIds.put(R.id.tvAddress, 5);
        sViewsWithIds.put(R.id.ivPlace, 6);
        sViewsWithIds.put(com.privilix.privilix.R.id.ratingBar, 7);
        sViewsWithIds.put(com.privilix.privilix.R.id.llCommonInfo, 8);
        sViewsWithIds.put(com.privilix.privilix.R.id.tvCommon, 9);
        sViewsWithIds.put(R.id.llCommon, 10);
        sViewsWithIds.put(com.privilix.privilix.R.id.llImportant, 11);
        sViewsWithIds.put(com.privilix.privilix.R.id.tvImportant, 12);
        sViewsWithIds.put(R.id.llDescription, 13);
        sViewsWithIds.put(R.id.tvDescription, 14);
        sViewsWithIds.put(com.privilix.privilix.R.id.llPrivacy, 15);
        sViewsWithIds.put(com.privilix.privilix.R.id.llDone, 16);
        sViewsWithIds.put(R.id.tvCount, 17);
        sViewsWithIds.put(R.id.tvPrice, 18);
        sViewsWithIds.put(com.privilix.privilix.R.id.tvNight, 19);
        sViewsWithIds.put(R.id.flProgress, 20);
        sViewsWithIds.put(R.id.flNoSearch, 21);
        sViewsWithIds.put(R.id.tvError, 22);
        sViewsWithIds.put(R.id.llMap, 23);
        sViewsWithIds.put(R.id.llHome, 24);
        sViewsWithIds.put(R.id.tvTitle, 25);
        sViewsWithIds.put(R.id.ivExit, 26);
    }

    public ActivityHotelsBookingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the 26 mapped ids plus slot 0 for the root, so adding an id to the table means
        // raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityHotelsBookingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view class at that slot in the layout, for example slot 1 is
        // the ViewPager and slot 2 the page indicator. A mismatch throws ClassCastException when
        // the binding is built. The 0 tells the base class there are no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.FrameLayout) bindings[20]
            , (com.privilix.privilix.customView.MediaImageView) bindings[3]
            , (android.widget.ImageView) bindings[26]
            , (com.privilix.privilix.customView.MediaImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[15]
            , (com.privilix.privilix.customView.pageIndicator.DotPagerIndicatorView) bindings[2]
            , (android.widget.RatingBar) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[25]
            , (androidx.viewpager.widget.ViewPager) bindings[1]
            );
        // Slot 0 is the root FrameLayout. Its tag is cleared once mapBindings has used it.
        this.llNewsAbout.setTag(null);
        // Stores this binding as the root's tag, which is how DataBindingUtil.getBinding on the
        // same root finds this instance.
        setRootTag(root);
        // Runs after the field initializer has set every dirty bit, so the first frame after
        // construction still reaches executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it now, so several invalidations before
        // the next frame cause one pass.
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
        // Only stores the reference. No dirty bit is set and no rebind is requested, so this call
        // does not refresh any view.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Uses the same lock as invalidateAll and hasPendingBindings. After this,
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /**
     * Every bit starts set, so the binding counts as pending from the moment the field is
     * initialized.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
