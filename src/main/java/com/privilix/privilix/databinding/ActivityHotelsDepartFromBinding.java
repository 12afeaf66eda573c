/*
 * Declares the typed views and view-model slot for the activity_hotels_depart_from layout, with
 * static inflate and bind entry points. Overloads without a component supply DataBindingUtil's
 * default component and delegate to the versions that take one. Those inflate this layout or bind
 * an existing view, and return the matching subclass. The view fields are final and set once in
 * the constructor. Only mViewModel changes afterwards, through a subclass's setViewModel.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.privilix.privilix.R;
import com.privilix.privilix.ui.activities.hotels.HotelViewModel;

public abstract class ActivityHotelsDepartFromBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final AppCompatImageView ivExit;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final LinearLayout llNoSearch;

  @NonNull
  public final RecyclerView rvLastDeparts;

  @NonNull
  public final TextView tvNoSearch;

  @NonNull
  public final TextView tvTitle;

  /**
   * Null until a view model is set, and getViewModel returns it as is.
   */
  @Bindable
  protected HotelViewModel mViewModel;

  protected ActivityHotelsDepartFromBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatEditText etSearch, AppCompatImageView ivExit,
      ImageView ivSearchClear, LinearLayout llHome, LinearLayout llNoSearch,
      RecyclerView rvLastDeparts, TextView tvNoSearch, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.ivExit = ivExit;
    this.ivSearchClear = ivSearchClear;
    this.llHome = llHome;
    this.llNoSearch = llNoSearch;
    this.rvLastDeparts = rvLastDeparts;
    this.tvNoSearch = tvNoSearch;
    this.tvTitle = tvTitle;
  }

  /**
   * Each subclass decides what setting a view model does. The implementation for this layout only
   * stores the reference.
   */
  public abstract void setViewModel(@Nullable HotelViewModel viewModel);

  @Nullable
  public HotelViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityHotelsDepartFromBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a root and attachToRoot false, the root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsDepartFromBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and builds the binding for it, so the cast type must
    // match the layout's binding class.
    return ViewDataBinding.<ActivityHotelsDepartFromBinding>inflateInternal(inflater, R.layout.activity_hotels_depart_from, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHotelsDepartFromBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsDepartFromBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is detached and takes no layout parameters from a
    // container.
    return ViewDataBinding.<ActivityHotelsDepartFromBinding>inflateInternal(inflater, R.layout.activity_hotels_depart_from, null, false, component);
  }

  public static ActivityHotelsDepartFromBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHotelsDepartFromBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binder is looked up by this layout id, so the view passed in must be the root of this
    // layout.
    return (ActivityHotelsDepartFromBinding)bind(component, view, R.layout.activity_hotels_depart_from);
  }
}
