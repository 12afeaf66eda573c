/*
 * Holds the views of R.layout.bottom_sheet_passengers (a minus button, a plus button and a count
 * text for each passenger group, plus an OK button) together with the three counts the layout
 * shows. The counts live in protected @Bindable Integer fields with concrete getters. The setters
 * are abstract so that the implementing class can mark its dirty bits and schedule a rebind when a
 * count changes. Static inflate and bind methods create or wrap the view tree and fall back to
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

import java.lang.Integer;

/**
 * The passengers sheet of the flight search: adults, children and infants with their
 * minus and plus buttons.
 */
public abstract class BottomSheetPassengersBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView adultMinus;

  @NonNull
  public final AppCompatTextView adultPlus;

  @NonNull
  public final AppCompatTextView btnOk;

  @NonNull
  public final AppCompatTextView childrenMinus;

  @NonNull
  public final AppCompatTextView childrenPlus;

  @NonNull
  public final AppCompatTextView infantMinus;

  @NonNull
  public final AppCompatTextView infantPlus;

  @NonNull
  public final AppCompatTextView tvAdults;

  @NonNull
  public final AppCompatTextView tvChildren;

  @NonNull
  public final AppCompatTextView tvInfants;

  /**
   * The counts may be null; the implementing class shows a null count as 0.
   */
  @Bindable
  protected Integer mAdultCount;

  @Bindable
  protected Integer mChildrenCount;

  @Bindable
  protected Integer mInfantCount;

  /**
   * Stores the views in the order they are passed, which the implementing class matches slot by
   * slot. Nothing is checked for null here.
   */
  protected BottomSheetPassengersBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView adultMinus, AppCompatTextView adultPlus, AppCompatTextView btnOk, AppCompatTextView childrenMinus, AppCompatTextView childrenPlus, AppCompatTextView infantMinus, AppCompatTextView infantPlus, AppCompatTextView tvAdults, AppCompatTextView tvChildren, AppCompatTextView tvInfants) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adultMinus = adultMinus;
    this.adultPlus = adultPlus;
    this.btnOk = btnOk;
    this.childrenMinus = childrenMinus;
    this.childrenPlus = childrenPlus;
    this.infantMinus = infantMinus;
    this.infantPlus = infantPlus;
    this.tvAdults = tvAdults;
    this.tvChildren = tvChildren;
    this.tvInfants = tvInfants;
  }

  /**
   * Implementations store the value, mark its dirty bit and request a rebind, so getAdultCount
   * returns the new value at once while the text updates on the next pass.
   */
  public abstract void setAdultCount(@Nullable Integer adultCount);

  @Nullable
  public Integer getAdultCount() {
    return mAdultCount;
  }

  public abstract void setChildrenCount(@Nullable Integer childrenCount);

  @Nullable
  public Integer getChildrenCount() {
    return mChildrenCount;
  }

  public abstract void setInfantCount(@Nullable Integer infantCount);

  @Nullable
  public Integer getInfantCount() {
    return mInfantCount;
  }

  @NonNull
  public static BottomSheetPassengersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated root is added to root or only uses it for layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetPassengersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetPassengersBinding>inflateInternal(inflater, R.layout.bottom_sheet_passengers, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetPassengersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetPassengersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root carries no container layout params.
    return ViewDataBinding.<BottomSheetPassengersBinding>inflateInternal(inflater, R.layout.bottom_sheet_passengers, null, false, component);
  }

  public static BottomSheetPassengersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetPassengersBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (BottomSheetPassengersBinding)bind(component, view, R.layout.bottom_sheet_passengers);
  }
}
