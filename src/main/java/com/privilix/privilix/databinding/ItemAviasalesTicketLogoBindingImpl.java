/*
 * Binds a single airline logo. setUrl marks bit 0x1 and requests a rebind, and executeBindings
 * then loads the url into the logo through loadImage2. The view model is accepted but only stored.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemAviasalesTicketLogoBindingImpl extends ItemAviasalesTicketLogoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Bits: 0x1 url, 0x4 full rebind. Every bit starts set until the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAviasalesTicketLogoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemAviasalesTicketLogoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.privilix.privilix.customView.MediaImageView) bindings[1]
        );
        this.logo.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops pending bits, since 0x4 alone triggers the logo load below.
            mDirtyFlags = 0x4L;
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
        if (38 == variableId) {
            setUrl((java.lang.String) variable);
        } else if (39 == variableId) {
            // Any id other than these two returns false.
            setViewModel((com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUrl(@Nullable java.lang.String Url) {
        this.mUrl = Url;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel ViewModel) {
        // Stored only: no dirty bit, notification or rebind follows.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and clear happen under the lock, so a url set during the load stays
            // pending for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String url = mUrl;

        // 0x5 covers a url change or a full rebind. Example: setUrl on a bound row leaves 0x1, so
        // the logo reloads; a null url is passed to loadImage2 as it is.
        if ((dirtyFlags & 0x5L) != 0) {
            com.privilix.privilix.utils.binding.ImageViewBindingAdapterKt.loadImage2(this.logo, url);
        }
    }
}
