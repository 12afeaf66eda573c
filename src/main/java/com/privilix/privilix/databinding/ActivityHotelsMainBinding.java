/*
 * Exposes four views of the activity_hotels_main layout as final public fields, set once by the
 * protected constructor from a subclass that resolves them. Every inflate overload reaches
 * inflateInternal with that layout id, the shorter ones adding DataBindingUtil's default
 * component. The bind overloads wrap a view already inflated from the layout. No bindable
 * variables are declared, so callers work with the view fields directly.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.tabs.TabLayout;
import com.privilix.privilix.R;

/**
 * Base type for the activity_hotels_main binding: the action bar and the search / orders tabs over the navigation host.
 */
public abstract class ActivityHotelsMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow field-name order, not layout order: ActivityHotelsMainBindingImpl passes
   * slots 3, 1, 4 and 2 in that sequence.
   */
  protected ActivityHotelsMainBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivExit, LinearLayout llHome, TabLayout tabLayout, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivExit = ivExit;
    this.llHome = llHome;
    this.tabLayout = tabLayout;
    this.tvTitle = tvTitle;
  }

  /**
   * root supplies layout parameters, and the view is added to it only when attachToRoot is true.
   */
  @NonNull
  public static ActivityHotelsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHotelsMainBinding>inflateInternal(inflater, R.layout.activity_hotels_main, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is attached to no view group.
   */
  @NonNull
  public static ActivityHotelsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityHotelsMainBinding>inflateInternal(inflater, R.layout.activity_hotels_main, null, false, component);
  }

  /**
   * Wraps an existing view of this layout rather than inflating a new one.
   */
  public static ActivityHotelsMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHotelsMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityHotelsMainBinding)bind(component, view, R.layout.activity_hotels_main);
  }
}
