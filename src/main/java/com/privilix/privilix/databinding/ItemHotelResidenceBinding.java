/*
 * Declares the binding for the item_hotel_residence layout, which holds a bindable residence and a
 * bindable click handler. The subclass implements both setters, and the getters only return the
 * stored fields. The static factories either inflate item_hotel_residence, optionally into a
 * parent, or bind a view that already exists.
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
import com.privilix.privilix.entities.hotels.HotelResidence;
import com.privilix.privilix.utils.listener.ResidenceClickHandler;

/**
 * Base type for the item_hotel_residence binding: one country of residence; a tap goes to the handler.
 */
public abstract class ItemHotelResidenceBinding extends ViewDataBinding {
  /**
   * Stays null until setResidence is called; the subclass shows its name and passes it on when the
   * row is tapped.
   */
  @Bindable
  protected HotelResidence mResidence;

  /**
   * Receives the row's tap; when it is null, a tap does nothing.
   */
  @Bindable
  protected ResidenceClickHandler mHandler;

  /**
   * No views are exposed as fields; the subclass keeps its own references.
   */
  protected ItemHotelResidenceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations mark the residence dirty and request a rebind so the name text updates.
   */
  public abstract void setResidence(@Nullable HotelResidence residence);

  @Nullable
  public HotelResidence getResidence() {
    return mResidence;
  }

  /**
   * Implementations may just store the handler, because it is read only when the row is tapped.
   */
  public abstract void setHandler(@Nullable ResidenceClickHandler handler);

  @Nullable
  public ResidenceClickHandler getHandler() {
    return mHandler;
  }

  /**
   * Default-component form of the four-argument inflate.
   */
  @NonNull
  public static ItemHotelResidenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHotelResidenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHotelResidenceBinding>inflateInternal(inflater, R.layout.item_hotel_residence, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the root view.
   */
  @NonNull
  public static ItemHotelResidenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHotelResidenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemHotelResidenceBinding>inflateInternal(inflater, R.layout.item_hotel_residence, null, false, component);
  }

  /**
   * The view must come from item_hotel_residence, or the cast in the other overload fails.
   */
  public static ItemHotelResidenceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHotelResidenceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemHotelResidenceBinding)bind(component, view, R.layout.item_hotel_residence);
  }
}
