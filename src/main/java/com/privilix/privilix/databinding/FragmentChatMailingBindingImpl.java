/*
 * Supplies the concrete binding for fragment_chat_mailing. A static table gives each view id a
 * slot, mapBindings fills a nine-slot array from the root hierarchy, and the private constructor
 * casts those slots into the parent's view fields. The layout binds no expressions. As a result
 * the dirty-flag cycle only ever involves the single invalidate-all bit, and executeBindings just
 * clears it.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

public class FragmentChatMailingBindingImpl extends FragmentChatMailingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers index the array returned by mapBindings. Slot 0 is reserved for the root,
        // so the ids start at 1 and the array size passed below is 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_container, 1);
        sViewsWithIds.put(com.privilix.privilix.R.id.back_iv, 2);
        sViewsWithIds.put(R.id.title_tv, 3);
        sViewsWithIds.put(com.privilix.privilix.R.id.close_iv, 4);
        sViewsWithIds.put(R.id.mailingTitle, 5);
        sViewsWithIds.put(R.id.btnMailing, 6);
        sViewsWithIds.put(com.privilix.privilix.R.id.srlChat, 7);
        sViewsWithIds.put(com.privilix.privilix.R.id.rvChat, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentChatMailingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the views first, then delegates to the private constructor so the array can feed
        // the super call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentChatMailingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 holds the root LinearLayout and slots 1 to 8 hold the id-mapped views. Each cast
        // must agree with the slot assigned in the table above.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag the root carried during mapping. setRootTag then records this
        // binding on the root so later lookups from the view can find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit. This call narrows them to the one flag
        // that exists and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: the invalidate-all bit replaces whatever state
                // was pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings has run once.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, a pass consists only of resetting the flags, which makes
            // hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no change is ever
        // reported.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
