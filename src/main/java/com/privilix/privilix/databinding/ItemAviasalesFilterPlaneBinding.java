/*
 * Declares the check box, the two bindable variables (the plane name and a checked-change
 * listener) and the factory methods that inflate or bind item_aviasales_filter_plane. The
 * variables change only through the abstract setters, which ItemAviasalesFilterPlaneBindingImpl
 * implements so that each change marks the binding for a rebind. The getters return the last value
 * set, or null until a setter runs.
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
 * A plane of the filter sheet: a check box with its name.
 */
public abstract class ItemAviasalesFilterPlaneBinding extends ViewDataBinding {
  /**
   * The single exposed view; the root LinearLayout is held privately by the implementation.
   */
  @NonNull
  public final CheckBox checkBox;

  @Bindable
  protected String mPlane;

  /**
   * Put onto checkBox on a rebind; null removes any earlier listener.
   */
  @Bindable
  protected OnCheckedChangeListener mOnCheckedListener;

  /**
   * The implementation passes 0 for _localFieldCount, since no observable fields are watched.
   */
  protected ItemAviasalesFilterPlaneBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
  }

  public abstract void setPlane(@Nullable String plane);

  @Nullable
  public String getPlane() {
    return mPlane;
  }

  public abstract void setOnCheckedListener(@Nullable OnCheckedChangeListener onCheckedListener);

  @Nullable
  public OnCheckedChangeListener getOnCheckedListener() {
    return mOnCheckedListener;
  }

  @NonNull
  public static ItemAviasalesFilterPlaneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates item_aviasales_filter_plane and attaches it to root only when attachToRoot is true.
   */
  @Deprecated
  @NonNull
  public static ItemAviasalesFilterPlaneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesFilterPlaneBinding>inflateInternal(inflater, R.layout.item_aviasales_filter_plane, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAviasalesFilterPlaneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent, no container layout params are applied to the row.
   */
  @Deprecated
  @NonNull
  public static ItemAviasalesFilterPlaneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesFilterPlaneBinding>inflateInternal(inflater, R.layout.item_aviasales_filter_plane, null, false, component);
  }

  public static ItemAviasalesFilterPlaneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from item_aviasales_filter_plane.
   */
  @Deprecated
  public static ItemAviasalesFilterPlaneBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesFilterPlaneBinding)bind(component, view, R.layout.item_aviasales_filter_plane);
  }
}
