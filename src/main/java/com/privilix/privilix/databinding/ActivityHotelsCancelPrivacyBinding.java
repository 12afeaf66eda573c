/*
 * Declares typed view fields and a view-model slot for the activity_hotels_cancel_privacy layout,
 * plus static entry points that inflate that layout or bind an existing view. The overloads
 * without a component fill in DataBindingUtil's default component and hand off to the overloads
 * that take one. Those inflate the layout and return the binding subclass that DataBindingUtil
 * picks for it. Subclasses supply setViewModel.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;
import com.privilix.privilix.ui.activities.hotels.HotelViewModel;

public abstract class ActivityHotelsCancelPrivacyBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivExit;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected HotelViewModel mViewModel;

  protected ActivityHotelsCancelPrivacyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivExit, LinearLayout llHome, TextView tvPrivacy,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivExit = ivExit;
    this.llHome = llHome;
    this.tvPrivacy = tvPrivacy;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewModel(@Nullable HotelViewModel viewModel);

  @Nullable
  public HotelViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityHotelsCancelPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, the parent only supplies layout parameters, and
    // the caller adds the returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsCancelPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding built for it, so the cast
    // type must match this layout's binding class.
    return ViewDataBinding.<ActivityHotelsCancelPrivacyBinding>inflateInternal(inflater, R.layout.activity_hotels_cancel_privacy, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHotelsCancelPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHotelsCancelPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attach, the returned view has no parent and takes no layout
    // parameters from one.
    return ViewDataBinding.<ActivityHotelsCancelPrivacyBinding>inflateInternal(inflater, R.layout.activity_hotels_cancel_privacy, null, false, component);
  }

  public static ActivityHotelsCancelPrivacyBinding bind(@NonNull View view) {
    // Supplies the default component so the caller need not pass one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHotelsCancelPrivacyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binder is looked up by this layout id, so the view must be the root of a hierarchy
    // inflated from this layout.
    return (ActivityHotelsCancelPrivacyBinding)bind(component, view, R.layout.activity_hotels_cancel_privacy);
  }
}
