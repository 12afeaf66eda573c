/*
 * Declares the binding for the hotel booking layout. It exposes twenty-seven views as public final
 * fields, among them two MediaImageViews, a DotPagerIndicatorView, a RatingBar and a ViewPager. It
 * also holds a HotelViewModel that a subclass assigns through the abstract setViewModel. The
 * constructor only stores the views it is given. The static inflate overloads all reach
 * ViewDataBinding.inflateInternal with R.layout.activity_hotels_booking, and the bind overloads
 * pass that same layout id to ViewDataBinding.bind. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(), and those taking an Object component are deprecated.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.MediaImageView;
import com.privilix.privilix.customView.pageIndicator.DotPagerIndicatorView;
import com.privilix.privilix.ui.activities.hotels.HotelViewModel;

public abstract class ActivityHotelsBookingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flNoSearch;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final MediaImageView ivContent;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final MediaImageView ivPlace;

  @NonNull
  public final LinearLayout llCommon;

  @NonNull
  public final LinearLayout llCommonInfo;

  @NonNull
  public final LinearLayout llDescription;

  @NonNull
  public final LinearLayout llDone;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final LinearLayout llImportant;

  @NonNull
  public final LinearLayout llMap;

  /**
   * llNewsAbout is typed FrameLayout, unlike the other ll fields, which are LinearLayouts.
   */
  @NonNull
  public final FrameLayout llNewsAbout;

  @NonNull
  public final LinearLayout llPrivacy;

  @NonNull
  public final DotPagerIndicatorView pageIndicator;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvCommon;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvImportant;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNight;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Written only by the subclass's setViewModel, so it stays null until a model is set.
   */
  @Bindable
  protected HotelViewModel mViewModel;

  /**
   * The view parameters follow alphabetical field order, not layout order. Since ten are TextViews
   * and nine are LinearLayouts, swapping two arguments of one type, such as tvName and tvNight,
   * still compiles but wires the wrong views.
   */
  protected ActivityHotelsBookingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flNoSearch, FrameLayout flProgress, MediaImageView ivContent, ImageView ivExit,
      MediaImageView ivPlace, LinearLayout llCommon, LinearLayout llCommonInfo,
      LinearLayout llDescription, LinearLayout llDone, LinearLayout llHome,
      LinearLayout llImportant, LinearLayout llMap, FrameLayout llNewsAbout,
      LinearLayout llPrivacy, DotPagerIndicatorView pageIndicator, RatingBar ratingBar,
      TextView tvAddress, TextView tvCommon, TextView tvCount, TextView tvDescription,
      TextView tvError, TextView tvImportant, TextView tvName, TextView tvNight, TextView tvPrice,
      TextView tvTitle, ViewPager viewPager) {
    // _localFieldCount passes straight to ViewDataBinding, which sizes its field tracking from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.flNoSearch = flNoSearch;
    this.flProgress = flProgress;
    this.ivContent = ivContent;
    this.ivExit = ivExit;
    this.ivPlace = ivPlace;
    this.llCommon = llCommon;
    this.llCommonInfo = llCommonInfo;
    this.llDescription = llDescription;
    this.llDone = llDone;
    this.llHome = llHome;
    this.llImportant = llImportant;
    this.llMap = llMap;
    this.llNewsAbout = llNewsAbout;
    this.llPrivacy = llPrivacy;
    this.pageIndicator = pageIndicator;
    this.ratingBar = ratingBar;
    this.tvAddress = tvAddress;
    this.tvCommon = tvCommon;
    this.tvCount = tvCount;
    this.tvDescription = tvDescription;
    this.tvError = tvError;
    this.tvImportant = tvImportant;
    this.tvName = tvName;
    this.tvNight = tvNight;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  /**
   * Abstract, so the concrete binding decides what happens when a model is assigned.
   */
  public abstract void setViewModel(@Nullable HotelViewModel viewModel);

  @Nullable
  public HotelViewModel getViewModel() {
    // Returns the last model set, which may be null.
    return mViewModel;
  }

  @NonNull
  public static ActivityHotelsBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. As with LayoutInflater, attachToRoot only matters when
    // root is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHotelsBookingBinding>inflateInternal(inflater, R.layout.activity_hotels_booking, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHotelsBookingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, through the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attach set to false, the caller must add the returned binding's root
    // view to a parent itself.
    return ViewDataBinding.<ActivityHotelsBookingBinding>inflateInternal(inflater, R.layout.activity_hotels_booking, null, false, component);
  }

  public static ActivityHotelsBookingBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHotelsBookingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_hotels_booking.
    return (ActivityHotelsBookingBinding)bind(component, view, R.layout.activity_hotels_booking);
  }
}
