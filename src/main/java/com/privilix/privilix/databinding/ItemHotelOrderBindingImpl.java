/*
 * Shows one hotel order: its number, a status text, its amount with currency, and two groups of
 * action views whose visibility depends on the paid flag and the order's status. setOrder and
 * setIsPaid each set a dirty bit and request a rebind, and executeBindings reads and clears the
 * bits under the lock, then writes the texts and visibilities. The five click listeners are built
 * once in the constructor and attached on the first full pass. A tap arrives at
 * _internalCallbackOnClick with the listener's id, which reads the current handler and order and
 * calls the matching handler method.
 */
package com.privilix.privilix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds one order row: number, status and amount, and the actions its state allows. An unpaid
 * order can be paid or its booking cancelled; a paid one gives its voucher, its payment can be
 * cancelled, and its cancellation policy read. A cancelled order offers nothing.
 */
public class ItemHotelOrderBindingImpl extends ItemHotelOrderBinding implements com.privilix.privilix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Views 1 to 3 are the number, status and amount texts, 4 and 5 the unpaid actions, and 6 to 8
     * the paid actions.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    // listeners: 1 pay, 2 cancel booking, 3 voucher, 4 cancel payment, 5 policy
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
    /**
     * Stays all ones only until the constructor's invalidateAll replaces it with the full-rebind
     * bit.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemHotelOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, the root plus eight bound views; no view is mapped by id alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ItemHotelOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.privilix.privilix.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.privilix.privilix.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.privilix.privilix.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.privilix.privilix.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.privilix.privilix.generated.callback.OnClickListener(this, 5);
        // Schedules the first pass that attaches the listeners and writes all views, even with no
        // order set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the order, 0x2 isPaid and 0x4 everything.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set, including the initial full-rebind bit, means a binding pass is
            // due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // These three variable ids map to order, isPaid and handler; any other id returns false
        // and stores nothing.
        if (21 == variableId) {
            setOrder((com.privilix.privilix.entities.hotels.HotelOrder) variable);
        } else if (17 == variableId) {
            setIsPaid((java.lang.Boolean) variable);
        } else if (13 == variableId) {
            setHandler((com.privilix.privilix.utils.listener.OrderClickHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOrder(@Nullable com.privilix.privilix.entities.hotels.HotelOrder Order) {
        this.mOrder = Order;
        synchronized (this) {
            // The bit is set under the lock so it cannot be lost while executeBindings swaps the
            // flags on another thread.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setIsPaid(@Nullable java.lang.Boolean IsPaid) {
        this.mIsPaid = IsPaid;
        synchronized (this) {
            // Any change to the paid flag reruns the whole text and visibility block, because that
            // block is guarded by a mask that includes this bit.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable com.privilix.privilix.utils.listener.OrderClickHandler Handler) {
        // Read only when an action is tapped, so no rebind is needed.
        this.mHandler = Handler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and zeroes them in one step, so a value set during binding triggers
        // another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.privilix.privilix.entities.hotels.HotelOrder order = mOrder;
        // A null mIsPaid unboxes to false, so an order with no paid flag is treated as unpaid.
        boolean isPaid = androidx.databinding.ViewDataBinding.safeUnbox(mIsPaid);

        // One mask covers the order, the paid flag and the full-rebind bit, so any of them
        // recomputes every text and visibility.
        if ((dirtyFlags & 0x7L) != 0) {
            java.lang.String status = order != null ? order.getStatus() : null;
            boolean cancelled = "cancelled".equals(status);
            // The paid flag wins over the status: a paid order with status "cancelled" still reads
            // as paid. An unpaid order reads as cancelled for "cancelled", as payment not
            // completed for "uncompleted", and as awaiting payment for any other status, including
            // a null order.
            java.lang.String statusText = isPaid ? "Оплачен" : cancelled ? "Отменён"
                    : "uncompleted".equals(status) ? "Оплата не завершена" : "Ожидает оплаты";
            // Unpaid actions are shown only when the order is neither paid nor cancelled; with a
            // null order they are shown, since status is null.
            int unpaidVisibility = !isPaid && !cancelled ? android.view.View.VISIBLE : android.view.View.GONE;
            // A cancelled unpaid order hides both groups, so it offers no action.
            int paidVisibility = isPaid ? android.view.View.VISIBLE : android.view.View.GONE;

            // A null order clears the number text instead of showing a bare prefix.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, order != null ? "Заказ " + order.getDigest() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, statusText);
            // An amount of 1500 in RUB gives "1500 RUB"; with a null currency code it gives "1500
            // " with the trailing space still there.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3,
                    order != null ? order.getAmount() + " " + (order.getCurrency_code() != null ? order.getCurrency_code() : "") : null);
            this.mboundView4.setVisibility(unpaidVisibility);
            this.mboundView5.setVisibility(unpaidVisibility);
            this.mboundView6.setVisibility(paidVisibility);
            this.mboundView7.setVisibility(paidVisibility);
            this.mboundView8.setVisibility(paidVisibility);
        }
        // Listeners are attached only on a full rebind; later changes to the order or paid flag
        // leave them in place, because the listeners read the current values at tap time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView4.setOnClickListener(mCallback1);
            this.mboundView5.setOnClickListener(mCallback2);
            this.mboundView6.setOnClickListener(mCallback3);
            this.mboundView7.setOnClickListener(mCallback4);
            this.mboundView8.setOnClickListener(mCallback5);
        }
    }

    // callback impls
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Both values are read when the tap happens, so a handler or order set after binding is
        // still used.
        com.privilix.privilix.utils.listener.OrderClickHandler handler = mHandler;
        com.privilix.privilix.entities.hotels.HotelOrder order = mOrder;
        // With no handler, a tap is ignored and no action runs.
        if (handler == null) {
            return;
        }
        // An id with no case does nothing; each case passes the order as it is, which may be null.
        switch (sourceId) {
            case 1: {
                // The order counts as uncompleted until the server reports the payment.
                handler.onOrderUncompleted(order);
                // Runs after the uncompleted call, so the order is marked uncompleted before
                // payment starts.
                handler.onOrderPay(order);
                break;
            }
            case 2: {
                handler.onOrderBookingCancel(order);
                break;
            }
            case 3: {
                handler.onOrderDownload(order);
                break;
            }
            case 4: {
                handler.onOrderPayCancel(order);
                break;
            }
            case 5: {
                handler.onOrderPrivacy(order);
                break;
            }
        }
    }
}
