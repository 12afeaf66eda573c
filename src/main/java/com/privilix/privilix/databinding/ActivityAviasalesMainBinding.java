/*
 * Declares the binding for the activity_aviasales_main layout with one bindable view-model
 * variable and no view fields. Each inflate overload ends in inflateInternal with that layout id,
 * and the bind overloads cast the result of binding a view already inflated from it. The overloads
 * without a component argument fill in DataBindingUtil's default component. A concrete subclass
 * must supply setViewModel, and getViewModel reads the field back.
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
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;

/**
 * Binding of the flight search activity, whose root holds the navigation host of the
 * search screens.
 */
public abstract class ActivityAviasalesMainBinding extends ViewDataBinding {
  /**
   * Protected, so it can be assigned from a subclass or this package; it stays null until
   * something assigns it.
   */
  @Bindable
  protected AviasalesViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding; this class stores no views of its own.
   */
  protected ActivityAviasalesMainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable AviasalesViewModel viewModel);

  @Nullable
  public AviasalesViewModel getViewModel() {
    // Returns the field as it stands, so null until a view model has been set.
    return mViewModel;
  }

  /**
   * root supplies layout parameters, and the view is added to it only when attachToRoot is true.
   */
  @NonNull
  public static ActivityAviasalesMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAviasalesMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAviasalesMainBinding>inflateInternal(inflater, R.layout.activity_aviasales_main, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is attached to no view group.
   */
  @NonNull
  public static ActivityAviasalesMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAviasalesMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAviasalesMainBinding>inflateInternal(inflater, R.layout.activity_aviasales_main, null, false, component);
  }

  /**
   * Wraps an existing view of this layout instead of inflating a new one.
   */
  public static ActivityAviasalesMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAviasalesMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityAviasalesMainBinding)bind(component, view, R.layout.activity_aviasales_main);
  }
}
