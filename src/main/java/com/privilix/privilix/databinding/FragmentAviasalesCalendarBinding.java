/*
 * Declares the typed handle for the fragment_aviasales_calendar layout. It has a final field for
 * each view with an id, plus five @Bindable variables (dateFrom, handler, isDateTo, viewModel,
 * dateTo) that drive the date-picker screen. Callers get an instance through inflate or bind,
 * which pass the layout id to ViewDataBinding so the concrete FragmentAviasalesCalendarBindingImpl
 * is built. They then assign values through the abstract setters. The getters simply return the
 * protected m-fields that the subclass's setters write, so a getter called right after a setter
 * returns the new value even before the views refresh.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.privilix.privilix.R;
import com.privilix.privilix.customView.calendarView.CalendarPickerView;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

public abstract class FragmentAviasalesCalendarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionbarContainer;

  @NonNull
  public final AppCompatTextView btnOk;

  @NonNull
  public final CalendarPickerView calendarView;

  @NonNull
  public final FrameLayout flDateTo;

  @NonNull
  public final LinearLayout headersDay;

  @NonNull
  public final ImageView imageView17;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final TextInputEditText tietDateFrom;

  @NonNull
  public final TextInputEditText tietDateTo;

  @NonNull
  public final TextInputLayout tilDateFrom;

  @NonNull
  public final TextInputLayout tilDateTo;

  @NonNull
  public final TextView tvTitle;

  /**
   * These are the bindable variables. Each is null until its setter runs, and each getter below
   * returns the field as is, with no default.
   */
  @Bindable
  protected String mDateFrom;

  @Bindable
  protected AviasalesClickHandler mHandler;

  /**
   * Boxed so it can be null. The binding treats null like false when it decides which date input
   * is visible.
   */
  @Bindable
  protected Boolean mIsDateTo;

  @Bindable
  protected AviasalesViewModel mViewModel;

  @Bindable
  protected String mDateTo;

  /**
   * Stores the views that the subclass has already found in the inflated tree. _localFieldCount is
   * the number of observable fields the binding tracks, and it is passed straight to
   * ViewDataBinding.
   */
  protected FragmentAviasalesCalendarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actionbarContainer, AppCompatTextView btnOk,
      CalendarPickerView calendarView, FrameLayout flDateTo, LinearLayout headersDay,
      ImageView imageView17, ImageView ivExit, LinearLayout llHome,
      TextInputEditText tietDateFrom, TextInputEditText tietDateTo, TextInputLayout tilDateFrom,
      TextInputLayout tilDateTo, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionbarContainer = actionbarContainer;
    this.btnOk = btnOk;
    this.calendarView = calendarView;
    this.flDateTo = flDateTo;
    this.headersDay = headersDay;
    this.imageView17 = imageView17;
    this.ivExit = ivExit;
    this.llHome = llHome;
    this.tietDateFrom = tietDateFrom;
    this.tietDateTo = tietDateTo;
    this.tilDateFrom = tilDateFrom;
    this.tilDateTo = tilDateTo;
    this.tvTitle = tvTitle;
  }

  public abstract void setDateFrom(@Nullable String dateFrom);

  @Nullable
  public String getDateFrom() {
    return mDateFrom;
  }

  public abstract void setHandler(@Nullable AviasalesClickHandler handler);

  @Nullable
  public AviasalesClickHandler getHandler() {
    return mHandler;
  }

  public abstract void setIsDateTo(@Nullable Boolean isDateTo);

  @Nullable
  public Boolean getIsDateTo() {
    return mIsDateTo;
  }

  public abstract void setViewModel(@Nullable AviasalesViewModel viewModel);

  @Nullable
  public AviasalesViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setDateTo(@Nullable String dateTo);

  @Nullable
  public String getDateTo() {
    return mDateTo;
  }

  /**
   * Inflates the layout under root with the default binding component. When attachToRoot is false,
   * root only supplies layout params and the caller adds the view itself.
   */
  @NonNull
  public static FragmentAviasalesCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Resolves R.layout.fragment_aviasales_calendar through ViewDataBinding so that the matching
   * binding subclass is created for the inflated tree. The explicit component replaces the default
   * one.
   */
  @Deprecated
  @NonNull
  public static FragmentAviasalesCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAviasalesCalendarBinding>inflateInternal(inflater, R.layout.fragment_aviasales_calendar, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must attach the returned root view itself, and the
   * XML root's layout params are not resolved against any container.
   */
  @NonNull
  public static FragmentAviasalesCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAviasalesCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAviasalesCalendarBinding>inflateInternal(inflater, R.layout.fragment_aviasales_calendar, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_aviasales_calendar instead of inflating a
   * new one, using the default component.
   */
  public static FragmentAviasalesCalendarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAviasalesCalendarBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAviasalesCalendarBinding)bind(component, view, R.layout.fragment_aviasales_calendar);
  }
}
