/*
 * Declares twenty typed view fields and a view-model slot for the activity_hotels_for_city layout,
 * plus static entry points that inflate it or bind an existing view. The protected constructor
 * receives each view already resolved by a subclass and assigns it once. After inflation, callers
 * read the views as plain fields. Overloads without a component pass DataBindingUtil's default and
 * defer to the forms that take one, which go through inflateInternal or the base bind with this
 * layout's id.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.CustomRecyclerView;
import com.privilix.privilix.ui.activities.hotels.HotelViewModel;

/**
 * Abstract because setViewModel is left to a subclass. The view fields are final and have no
 * setters.
 */
public abstract class ActivityHotelsForCityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flFilterCount;

  @NonNull
  public final FrameLayout flNoSearch;

  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final AppCompatImageView ivExit;

  @NonNull
  public final ConstraintLayout llActions;

  @NonNull
  public final LinearLayout llFilters;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final FrameLayout llMap;

  @NonNull
  public final LinearLayout rlFilter;

  @NonNull
  public final LinearLayout rlList;

  @NonNull
  public final CustomRecyclerView rvHotels;

  @NonNull
  public final TextView tvClearFilter;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvFilterCount;

  @NonNull
  public final TextView tvGuest;

  @NonNull
  public final TextView tvMap;

  @NonNull
  public final TextView tvNoSearch;

  @NonNull
  public final TextView tvSetFilter;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected HotelViewModel mViewModel;

  /**
   * Parameter order is the contract with subclasses. Each argument must be a view of the declared
   * class, for example llMap is a FrameLayout and llActions a ConstraintLayout.
   */
  protected ActivityHotelsForCityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flFilterCount, FrameLayout flNoSearch, ImageView imageView14,
      AppCompatImageView ivExit, ConstraintLayout llActions, LinearLayout llFilters,
      LinearLayout llHome, FrameLayout llMap, LinearLayout rlFilter, LinearLayout rlList,
      CustomRecyclerView rvHotels, TextView tvClearFilter, TextView tvDate, TextView tvFilter,
      TextView tvFilterCount, TextView tvGuest, TextView tvMap, TextView tvNoSearch,
      TextView tvSetFilter, TextView tvTitle) {
    // _localFieldCount tells the base class how many observable fields to track for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.flFilterCount = flFilterCount;
    this.flNoSearch = flNoSearch;
    this.imageView14 = imageView14;
    this.ivExit = ivExit;
    this.llActions = llActions;
    this.llFilters = llFilters;
    this.llHome = llHome;
    this.llMap = llMap;
    this.rlFilter = rlFilter;
    this.rlList = rlList;
    this.rvHotels = rvHotels;
    this.tvClearFilter = tvClearFilter;
    this.tvDate = tvDate;
    this.tvFilter = tvFilter;
    this.tvFilterCount = tvFilterCount;
    this.tvGuest = tvGuest;
    this.tvMap = tvMap;
    this.tvNoSearch = tvNoSearch;
    this.tvSetFilter = tvSetFilter;
    this.tvTitle = tvTitle;
  }

  /**
   * Subclasses decide whether storing a view model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable HotelViewModel viewModel);

  @Nullable
  public HotelViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityHotelsForCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not pass one. The root only gives layout
    // parameters unless attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsForCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding that matches it. If attachToRoot is true, the
    // inflated view is also added to root.
    return ViewDataBinding.<ActivityHotelsForCityBinding>inflateInternal(inflater, R.layout.activity_hotels_for_city, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHotelsForCityBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the default component and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsForCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, the inflated view is detached and takes no layout parameters from a
    // container.
    return ViewDataBinding.<ActivityHotelsForCityBinding>inflateInternal(inflater, R.layout.activity_hotels_for_city, null, false, component);
  }

  public static ActivityHotelsForCityBinding bind(@NonNull View view) {
    // Binds a view that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHotelsForCityBinding bind(@NonNull View view, @Nullable Object component) {
    // The binder is looked up by this layout id, so the view must be the root of a hierarchy
    // inflated from this layout.
    return (ActivityHotelsForCityBinding)bind(component, view, R.layout.activity_hotels_for_city);
  }
}
