/*
 * Exposes six views of the activity_hotels_residence layout as final fields, filled once by the
 * protected constructor. A subclass resolves the views and passes them in field-name order.
 * Callers then reach the search field, the clear button, the list and the empty-state block
 * through these fields. Every inflate overload ends in inflateInternal with this layout id, and
 * the overloads without a component use DataBindingUtil's default. The bind overloads wrap a view
 * already inflated from the layout, and no bindable variables are declared.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.privilix.privilix.R;

/**
 * Base type for the activity_hotels_residence binding: a search field with a clear button, the residence list and a no-results block.
 */
public abstract class ActivityHotelsResidenceBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final LinearLayout llNoSearch;

  /**
   * Typed as RecyclerView; this class sets neither its adapter nor its layout manager.
   */
  @NonNull
  public final RecyclerView rvLastDeparts;

  /**
   * The order is etSearch, ivExit, ivSearchClear, llHome, llNoSearch, rvLastDeparts; the subclass
   * passes slots 3, 2, 4, 1, 6 and 5 to match.
   */
  protected ActivityHotelsResidenceBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatEditText etSearch, ImageView ivExit, ImageView ivSearchClear, LinearLayout llHome, LinearLayout llNoSearch, RecyclerView rvLastDeparts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.ivExit = ivExit;
    this.ivSearchClear = ivSearchClear;
    this.llHome = llHome;
    this.llNoSearch = llNoSearch;
    this.rvLastDeparts = rvLastDeparts;
  }

  /**
   * root supplies layout parameters, and the view is added to it only when attachToRoot is true.
   */
  @NonNull
  public static ActivityHotelsResidenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsResidenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHotelsResidenceBinding>inflateInternal(inflater, R.layout.activity_hotels_residence, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is attached to no view group.
   */
  @NonNull
  public static ActivityHotelsResidenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsResidenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityHotelsResidenceBinding>inflateInternal(inflater, R.layout.activity_hotels_residence, null, false, component);
  }

  /**
   * Wraps an existing view of this layout instead of inflating.
   */
  public static ActivityHotelsResidenceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHotelsResidenceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityHotelsResidenceBinding)bind(component, view, R.layout.activity_hotels_residence);
  }
}
