/*
 * Exposes the four views of the activity_room_booking layout, an action bar of root row, title and
 * exit icon plus a WebView, as final fields set once by the protected constructor. A subclass
 * resolves the views and passes them in field-name order. The inflate overloads reach
 * inflateInternal with this layout id, using DataBindingUtil's default component when none is
 * given. The bind overloads wrap an already inflated view, and no bindable variables are declared.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.privilix.privilix.R;

/**
 * Base type for the activity_room_booking binding: the action bar over the booking or payment page.
 */
public abstract class ActivityRoomBookingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final TextView tvTitle;

  /**
   * A WebView; this binding neither configures it nor loads content into it.
   */
  @NonNull
  public final WebView wvDescription;

  /**
   * Field-name order is ivExit, llHome, tvTitle, wvDescription; the subclass passes slots 3, 1, 2
   * and 4 to match.
   */
  protected ActivityRoomBookingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivExit, LinearLayout llHome, TextView tvTitle, WebView wvDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivExit = ivExit;
    this.llHome = llHome;
    this.tvTitle = tvTitle;
    this.wvDescription = wvDescription;
  }

  /**
   * root supplies layout parameters, and the view is added to it only when attachToRoot is true.
   */
  @NonNull
  public static ActivityRoomBookingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRoomBookingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRoomBookingBinding>inflateInternal(inflater, R.layout.activity_room_booking, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is attached to no view group.
   */
  @NonNull
  public static ActivityRoomBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRoomBookingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityRoomBookingBinding>inflateInternal(inflater, R.layout.activity_room_booking, null, false, component);
  }

  /**
   * Wraps an existing view of this layout rather than inflating.
   */
  public static ActivityRoomBookingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRoomBookingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRoomBookingBinding)bind(component, view, R.layout.activity_room_booking);
  }
}
