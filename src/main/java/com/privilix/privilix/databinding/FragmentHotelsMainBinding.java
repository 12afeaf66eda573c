/*
 * Declares typed references to every view of the fragment_hotels_main layout, plus five bindable
 * values: four strings shown in input fields and a HotelViewModel. Getters read the protected
 * fields directly. The abstract setters are implemented by the concrete subclass, which records
 * each change as a dirty flag and schedules a rebind. The static factories inflate the layout or
 * wrap an existing root through ViewDataBinding, which creates that subclass and passes the
 * located views to the protected constructor.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.privilix.privilix.R;
import com.privilix.privilix.ui.activities.hotels.HotelViewModel;

public abstract class FragmentHotelsMainBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llCurrency;

  @NonNull
  public final LinearLayout llDates;

  @NonNull
  public final LinearLayout llDatesMain;

  @NonNull
  public final LinearLayout llFrom;

  @NonNull
  public final LinearLayout llGuests;

  @NonNull
  public final LinearLayout llResidence;

  @NonNull
  public final AppCompatEditText tietCurrency;

  @NonNull
  public final AppCompatEditText tietDateDeparture;

  @NonNull
  public final AppCompatEditText tietDateReturn;

  @NonNull
  public final AppCompatEditText tietDates;

  @NonNull
  public final AppCompatEditText tietFrom;

  @NonNull
  public final AppCompatEditText tietGuests;

  @NonNull
  public final AppCompatEditText tietResidence;

  @NonNull
  public final TextInputLayout tilDateDeparture;

  @NonNull
  public final TextInputLayout tilDateReturn;

  @NonNull
  public final TextInputLayout tilDates;

  @NonNull
  public final TextInputLayout tilDepartFrom;

  @NonNull
  public final TextView tvSearchHotels;

  /**
   * These values change only through the subclass setters. Writing a field directly skips the
   * dirty flag, so the matching view stays stale until some other change triggers a rebind.
   */
  @Bindable
  protected String mCurrency;

  @Bindable
  protected String mGuests;

  @Bindable
  protected String mPlaceFrom;

  @Bindable
  protected String mResidence;

  /**
   * Unlike the four strings, the subclass stores this reference without tying it to any view
   * update.
   */
  @Bindable
  protected HotelViewModel mViewModel;

  /**
   * Many arguments share a type: six LinearLayouts, seven edit texts and four TextInputLayouts.
   * The positional order must match the field order exactly, or views are swapped without any
   * error.
   */
  protected FragmentHotelsMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llCurrency, LinearLayout llDates, LinearLayout llDatesMain, LinearLayout llFrom,
      LinearLayout llGuests, LinearLayout llResidence, AppCompatEditText tietCurrency,
      AppCompatEditText tietDateDeparture, AppCompatEditText tietDateReturn,
      AppCompatEditText tietDates, AppCompatEditText tietFrom, AppCompatEditText tietGuests,
      AppCompatEditText tietResidence, TextInputLayout tilDateDeparture,
      TextInputLayout tilDateReturn, TextInputLayout tilDates, TextInputLayout tilDepartFrom,
      TextView tvSearchHotels) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llCurrency = llCurrency;
    this.llDates = llDates;
    this.llDatesMain = llDatesMain;
    this.llFrom = llFrom;
    this.llGuests = llGuests;
    this.llResidence = llResidence;
    this.tietCurrency = tietCurrency;
    this.tietDateDeparture = tietDateDeparture;
    this.tietDateReturn = tietDateReturn;
    this.tietDates = tietDates;
    this.tietFrom = tietFrom;
    this.tietGuests = tietGuests;
    this.tietResidence = tietResidence;
    this.tilDateDeparture = tilDateDeparture;
    this.tilDateReturn = tilDateReturn;
    this.tilDates = tilDates;
    this.tilDepartFrom = tilDepartFrom;
    this.tvSearchHotels = tvSearchHotels;
  }

  /**
   * Returns whatever was last passed to setViewModel, or null before any call.
   */
  @Nullable
  public HotelViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The subclass implementation only stores the reference; it neither notifies observers nor
   * requests a rebind.
   */
  public abstract void setViewModel(@Nullable HotelViewModel viewModel);

  /**
   * Reflects the last value set, even before the pending rebind has copied it into tietCurrency.
   */
  @Nullable
  public String getCurrency() {
    return mCurrency;
  }

  /**
   * In the subclass this marks flag 0x10, notifies observers and schedules a rebind that rewrites
   * tietCurrency.
   */
  public abstract void setCurrency(@Nullable String currency);

  @Nullable
  public String getGuests() {
    return mGuests;
  }

  /**
   * In the subclass this marks flag 0x4 and causes tietGuests to be rewritten on the next pass.
   */
  public abstract void setGuests(@Nullable String guests);

  @Nullable
  public String getPlaceFrom() {
    return mPlaceFrom;
  }

  /**
   * In the subclass this marks flag 0x2 and causes tietFrom to be rewritten on the next pass.
   */
  public abstract void setPlaceFrom(@Nullable String placeFrom);

  @Nullable
  public String getResidence() {
    return mResidence;
  }

  /**
   * In the subclass this marks flag 0x1 and causes tietResidence to be rewritten on the next pass.
   */
  public abstract void setResidence(@Nullable String residence);

  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentHotelsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHotelsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Resolves the concrete binding from the layout id and the given component.
    return ViewDataBinding.<FragmentHotelsMainBinding>inflateInternal(inflater, R.layout.fragment_hotels_main, root, attachToRoot, component);
  }

  /**
   * Inflates detached and parentless, so the caller must add the root to a container.
   */
  @NonNull
  public static FragmentHotelsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHotelsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHotelsMainBinding>inflateInternal(inflater, R.layout.fragment_hotels_main, null, false, component);
  }

  /**
   * The view must be the root of an already inflated fragment_hotels_main layout.
   */
  public static FragmentHotelsMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHotelsMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the lookup returns a binding for this same layout.
    return (FragmentHotelsMainBinding)bind(component, view, R.layout.fragment_hotels_main);
  }
}
