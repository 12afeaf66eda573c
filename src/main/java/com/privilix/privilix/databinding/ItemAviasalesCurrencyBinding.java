/*
 * Declares the currency row's code and name text views and its currency and handler variables for
 * a concrete subclass to set. The setters are abstract and the getters return the protected fields
 * the subclass writes. All static factories inflate or bind R.layout.item_aviasales_currency
 * through ViewDataBinding, and the shorter forms pass DataBindingUtil's default component.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;
import com.privilix.privilix.entities.aviasales.AviasalesCurrency;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

/**
 * One currency of the currency sheet.
 */
public abstract class ItemAviasalesCurrencyBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView code;

  @NonNull
  public final AppCompatTextView name;

  @Bindable
  protected AviasalesCurrency mCurrency;

  @Bindable
  protected AviasalesClickHandler mHandler;

  /**
   * Both text views come already found and cast by the subclass; _localFieldCount is how many
   * observable fields it watches.
   */
  protected ItemAviasalesCurrencyBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView code, AppCompatTextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.code = code;
    this.name = name;
  }

  public abstract void setCurrency(@Nullable AviasalesCurrency currency);

  @Nullable
  public AviasalesCurrency getCurrency() {
    return mCurrency;
  }

  public abstract void setHandler(@Nullable AviasalesClickHandler handler);

  @Nullable
  public AviasalesClickHandler getHandler() {
    return mHandler;
  }

  /**
   * Delegates to the four-argument inflate with DataBindingUtil's default component.
   */
  @NonNull
  public static ItemAviasalesCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root as it is inflated.
    return ViewDataBinding.<ItemAviasalesCurrencyBinding>inflateInternal(inflater, R.layout.item_aviasales_currency, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAviasalesCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached; the caller, such as a list adapter, adds the view.
    return ViewDataBinding.<ItemAviasalesCurrencyBinding>inflateInternal(inflater, R.layout.item_aviasales_currency, null, false, component);
  }

  public static ItemAviasalesCurrencyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAviasalesCurrencyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The shared bind helper returns a ViewDataBinding for the view and layout id, so it is cast
    // to this type.
    return (ItemAviasalesCurrencyBinding)bind(component, view, R.layout.item_aviasales_currency);
  }
}
