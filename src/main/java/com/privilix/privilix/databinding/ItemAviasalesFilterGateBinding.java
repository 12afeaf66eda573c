/*
 * Declares the check box, the two bindable variables (the gate name and a checked-change listener)
 * and the factory methods that inflate or bind item_aviasales_filter_gate. Values are written only
 * through the abstract setters, which ItemAviasalesFilterGateBindingImpl implements so that each
 * write marks the binding for a rebind. The getters hand back the last value set, or null before
 * any setter runs.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

import java.lang.String;

/**
 * A gate of the filter sheet: a check box with its name.
 */
public abstract class ItemAviasalesFilterGateBinding extends ViewDataBinding {
  /**
   * The only view exposed; the implementation keeps the root LinearLayout privately.
   */
  @NonNull
  public final CheckBox checkBox;

  @Bindable
  protected String mGate;

  /**
   * Set onto checkBox during a rebind; null clears the listener that was there.
   */
  @Bindable
  protected OnCheckedChangeListener mOnCheckedListener;

  /**
   * The implementation passes 0 for _localFieldCount, since it watches no observable fields.
   */
  protected ItemAviasalesFilterGateBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
  }

  public abstract void setGate(@Nullable String gate);

  @Nullable
  public String getGate() {
    return mGate;
  }

  public abstract void setOnCheckedListener(@Nullable OnCheckedChangeListener onCheckedListener);

  @Nullable
  public OnCheckedChangeListener getOnCheckedListener() {
    return mOnCheckedListener;
  }

  @NonNull
  public static ItemAviasalesFilterGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates item_aviasales_filter_gate and attaches it to root only when attachToRoot is true.
   */
  @Deprecated
  @NonNull
  public static ItemAviasalesFilterGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesFilterGateBinding>inflateInternal(inflater, R.layout.item_aviasales_filter_gate, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAviasalesFilterGateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Without a parent, the row gets no layout params from a container.
   */
  @Deprecated
  @NonNull
  public static ItemAviasalesFilterGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesFilterGateBinding>inflateInternal(inflater, R.layout.item_aviasales_filter_gate, null, false, component);
  }

  public static ItemAviasalesFilterGateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from item_aviasales_filter_gate.
   */
  @Deprecated
  public static ItemAviasalesFilterGateBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesFilterGateBinding)bind(component, view, R.layout.item_aviasales_filter_gate);
  }
}
