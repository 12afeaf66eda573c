/*
 * Declares the binding for the item_hotel_order layout, which holds three bindable values: the
 * order, whether it is paid, and the click handler. The subclass implements the three setters, and
 * the getters only return the stored fields. The static factories inflate the layout or bind an
 * existing view, with or without a caller-supplied binding component.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.privilix.privilix.R;
import com.privilix.privilix.entities.hotels.HotelOrder;
import com.privilix.privilix.utils.listener.OrderClickHandler;

/**
 * Base type for the item_hotel_order binding: one order of the user with the actions its status allows.
 */
public abstract class ItemHotelOrderBinding extends ViewDataBinding {
  /**
   * Stays null until setOrder is called, and the subclass then shows the order's number, status
   * and amount from it.
   */
  @Bindable
  protected HotelOrder mOrder;

  /**
   * A boxed Boolean, so null is allowed; the subclass treats null the same as false.
   */
  @Bindable
  protected Boolean mIsPaid;

  /**
   * Receives each action tap; when it is null, a tap does nothing.
   */
  @Bindable
  protected OrderClickHandler mHandler;

  /**
   * No views are exposed as fields, so the subclass keeps its own private references to them.
   */
  protected ItemHotelOrderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setOrder(@Nullable HotelOrder order);

  @Nullable
  public HotelOrder getOrder() {
    return mOrder;
  }

  /**
   * Implementations mark the paid state dirty and request a rebind, since it decides the status
   * text and which actions are shown.
   */
  public abstract void setIsPaid(@Nullable Boolean isPaid);

  @Nullable
  public Boolean getIsPaid() {
    return mIsPaid;
  }

  /**
   * Implementations may only store the handler, because it is read when a tap happens and not
   * while binding.
   */
  public abstract void setHandler(@Nullable OrderClickHandler handler);

  @Nullable
  public OrderClickHandler getHandler() {
    return mHandler;
  }

  /**
   * Default-component form of the four-argument inflate.
   */
  @NonNull
  public static ItemHotelOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHotelOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHotelOrderBinding>inflateInternal(inflater, R.layout.item_hotel_order, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller places the root view.
   */
  @NonNull
  public static ItemHotelOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHotelOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemHotelOrderBinding>inflateInternal(inflater, R.layout.item_hotel_order, null, false, component);
  }

  /**
   * The view must have been inflated from item_hotel_order for the cast in the other overload to
   * succeed.
   */
  public static ItemHotelOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHotelOrderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemHotelOrderBinding)bind(component, view, R.layout.item_hotel_order);
  }
}
