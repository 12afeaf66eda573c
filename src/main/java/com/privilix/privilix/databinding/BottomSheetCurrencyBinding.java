/*
 * Holds the single RecyclerView of the bottom_sheet_currency layout as a final field, set once by
 * the protected constructor. Every inflate overload reaches inflateInternal with that layout id,
 * and the bind overloads wrap a view already inflated from it. Overloads without a component
 * argument use DataBindingUtil's default component.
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
import androidx.recyclerview.widget.RecyclerView;

import com.privilix.privilix.R;

/**
 * The currency sheet of the flight search: a list of currencies.
 */
public abstract class BottomSheetCurrencyBinding extends ViewDataBinding {
  /**
   * This class sets neither the list's adapter nor its layout manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * _localFieldCount goes straight to ViewDataBinding; only the list is stored here.
   */
  protected BottomSheetCurrencyBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * root supplies layout parameters, and the view is added to it only when attachToRoot is true.
   */
  @NonNull
  public static BottomSheetCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetCurrencyBinding>inflateInternal(inflater, R.layout.bottom_sheet_currency, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is attached to no view group.
   */
  @NonNull
  public static BottomSheetCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetCurrencyBinding>inflateInternal(inflater, R.layout.bottom_sheet_currency, null, false, component);
  }

  /**
   * Wraps an existing view of this layout instead of inflating.
   */
  public static BottomSheetCurrencyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetCurrencyBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (BottomSheetCurrencyBinding)bind(component, view, R.layout.bottom_sheet_currency);
  }
}
