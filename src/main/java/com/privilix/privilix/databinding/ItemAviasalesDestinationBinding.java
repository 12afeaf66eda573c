/*
 * Declares the views and bindable variables of one search leg row, plus the factory methods that
 * inflate or bind its layout. The three variables are an item, a click handler and a position.
 * They are stored here but written only through the abstract setters, which
 * ItemAviasalesDestinationBindingImpl implements so that each write marks the binding dirty. The
 * getters return the last value set, or null before any setter runs.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import com.privilix.privilix.R;
import com.privilix.privilix.entities.aviasales.AviasalesTicketData;
import com.privilix.privilix.utils.listener.AviasalesDestinationClickHandler;

import java.lang.Integer;

/**
 * One leg of the complex search: from, to and date, with a delete button.
 */
public abstract class ItemAviasalesDestinationBinding extends ViewDataBinding {
  /**
   * The views are final and assigned once in the constructor; the implementation passes them from
   * its mapped views array.
   */
  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final TextInputEditText tietDate;

  @NonNull
  public final TextInputEditText tietFrom;

  @NonNull
  public final TextInputEditText tietTo;

  /**
   * Written only by setItem, and read when the text views are rebound.
   */
  @Bindable
  protected AviasalesTicketData mItem;

  @Bindable
  protected AviasalesDestinationClickHandler mHandler;

  /**
   * Boxed so that it can be null; the click callbacks turn a null into 0 through safeUnbox before
   * calling the handler.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the implementation
   * passes 0.
   */
  protected ItemAviasalesDestinationBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnDelete, TextInputEditText tietDate, TextInputEditText tietFrom, TextInputEditText tietTo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.tietDate = tietDate;
    this.tietFrom = tietFrom;
    this.tietTo = tietTo;
  }

  public abstract void setItem(@Nullable AviasalesTicketData item);

  @Nullable
  public AviasalesTicketData getItem() {
    return mItem;
  }

  public abstract void setHandler(@Nullable AviasalesDestinationClickHandler handler);

  @Nullable
  public AviasalesDestinationClickHandler getHandler() {
    return mHandler;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  /**
   * Uses the default binding component registered with DataBindingUtil, which may be null.
   */
  @NonNull
  public static ItemAviasalesDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates item_aviasales_destination and attaches it to root only when attachToRoot is true.
   * When it is not attached, root still supplies the layout params.
   */
  @Deprecated
  @NonNull
  public static ItemAviasalesDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesDestinationBinding>inflateInternal(inflater, R.layout.item_aviasales_destination, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAviasalesDestinationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the row gets no layout params from a container.
   */
  @Deprecated
  @NonNull
  public static ItemAviasalesDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesDestinationBinding>inflateInternal(inflater, R.layout.item_aviasales_destination, null, false, component);
  }

  public static ItemAviasalesDestinationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view that is already inflated; the cast assumes the view came from
   * item_aviasales_destination.
   */
  @Deprecated
  public static ItemAviasalesDestinationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesDestinationBinding)bind(component, view, R.layout.item_aviasales_destination);
  }
}
