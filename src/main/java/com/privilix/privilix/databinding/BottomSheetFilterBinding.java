/*
 * Declares the binding for the bottom_sheet_filter layout: two text buttons and three linear
 * containers as final fields, plus one bindable click handler. The protected constructor stores
 * the views that a subclass resolves. setHandler is left to that subclass, and getHandler returns
 * whatever mHandler holds. Inflate overloads reach inflateInternal with this layout id and bind
 * overloads wrap an existing view; the overloads without a component use DataBindingUtil's
 * default.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

/**
 * The filter sheet of the search results: airlines, gates and planes to show, each a
 * list of check boxes.
 */
public abstract class BottomSheetFilterBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnApply;

  @NonNull
  public final AppCompatTextView btnReset;

  @NonNull
  public final LinearLayout llAirlines;

  @NonNull
  public final LinearLayout llGates;

  @NonNull
  public final LinearLayout llPlanes;

  @Bindable
  protected AviasalesClickHandler mHandler;

  /**
   * Field-name order is btnApply, btnReset, llAirlines, llGates, llPlanes; a subclass must pass
   * its resolved views in this order.
   */
  protected BottomSheetFilterBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView btnApply, AppCompatTextView btnReset, LinearLayout llAirlines, LinearLayout llGates, LinearLayout llPlanes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnApply = btnApply;
    this.btnReset = btnReset;
    this.llAirlines = llAirlines;
    this.llGates = llGates;
    this.llPlanes = llPlanes;
  }

  /**
   * Abstract, so the concrete subclass decides how a new handler reaches the views.
   */
  public abstract void setHandler(@Nullable AviasalesClickHandler handler);

  /**
   * Returns the stored handler, or null if none has been set.
   */
  @Nullable
  public AviasalesClickHandler getHandler() {
    return mHandler;
  }

  /**
   * root supplies layout parameters, and the view is added to it only when attachToRoot is true.
   */
  @NonNull
  public static BottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetFilterBinding>inflateInternal(inflater, R.layout.bottom_sheet_filter, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is attached to no view group.
   */
  @NonNull
  public static BottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetFilterBinding>inflateInternal(inflater, R.layout.bottom_sheet_filter, null, false, component);
  }

  /**
   * Wraps an existing view of this layout instead of inflating a new one.
   */
  public static BottomSheetFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetFilterBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (BottomSheetFilterBinding)bind(component, view, R.layout.bottom_sheet_filter);
  }
}
