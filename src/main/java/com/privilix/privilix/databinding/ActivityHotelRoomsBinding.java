/*
 * Declares the binding for the hotel rooms layout. It exposes eight views as public final fields
 * and holds a HotelViewModel that a subclass assigns through setViewModel. Every static inflate
 * and bind overload ends in a ViewDataBinding call with R.layout.activity_hotel_rooms. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(), and those taking an
 * Object component are deprecated. The constructor receives the views already found in the
 * inflated layout and only stores them.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.privilix.privilix.R;
import com.privilix.privilix.ui.activities.hotels.HotelViewModel;

public abstract class ActivityHotelRoomsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final ConstraintLayout llActions;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final RecyclerView rvRooms;

  @NonNull
  public final TextView tvClearFilter;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvGuest;

  @NonNull
  public final TextView tvTitle;

  /**
   * Written only by the subclass's setViewModel, so it is null until a model is set.
   */
  @Bindable
  protected HotelViewModel mViewModel;

  /**
   * The view parameters follow alphabetical field order. Because four are TextViews, a caller that
   * swaps two of them still compiles but binds the wrong views.
   */
  protected ActivityHotelRoomsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivExit, ConstraintLayout llActions, LinearLayout llHome, RecyclerView rvRooms,
      TextView tvClearFilter, TextView tvDate, TextView tvGuest, TextView tvTitle) {
    // _localFieldCount passes straight to ViewDataBinding; ActivityHotelRoomsBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivExit = ivExit;
    this.llActions = llActions;
    this.llHome = llHome;
    this.rvRooms = rvRooms;
    this.tvClearFilter = tvClearFilter;
    this.tvDate = tvDate;
    this.tvGuest = tvGuest;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewModel(@Nullable HotelViewModel viewModel);

  @Nullable
  public HotelViewModel getViewModel() {
    // Returns the last model set, which may be null.
    return mViewModel;
  }

  @NonNull
  public static ActivityHotelRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows LayoutInflater rules: attachToRoot only takes effect when root is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHotelRoomsBinding>inflateInternal(inflater, R.layout.activity_hotel_rooms, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHotelRoomsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, through the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityHotelRoomsBinding>inflateInternal(inflater, R.layout.activity_hotel_rooms, null, false, component);
  }

  public static ActivityHotelRoomsBinding bind(@NonNull View view) {
    // Binds an existing view that was inflated from activity_hotel_rooms, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHotelRoomsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityHotelRoomsBinding)bind(component, view, R.layout.activity_hotel_rooms);
  }
}
