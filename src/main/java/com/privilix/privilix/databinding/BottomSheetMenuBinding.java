/*
 * Holds the three text items of R.layout.bottom_sheet_menu as final fields and offers static ways
 * to obtain a binding. The inflate overloads build the view tree through
 * ViewDataBinding.inflateInternal, while bind wraps a view that is already inflated. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() on to the ones that take
 * one.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

/**
 * Typed view holder for R.layout.bottom_sheet_menu: the camera, photo and file items of the
 * attachment menu. The layout declares no variables.
 */
public abstract class BottomSheetMenuBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView tvCamera;

  @NonNull
  public final AppCompatTextView tvFile;

  @NonNull
  public final AppCompatTextView tvPhoto;

  /**
   * Takes the views already resolved by the implementing class. _localFieldCount is passed to
   * ViewDataBinding unchanged.
   */
  protected BottomSheetMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView tvCamera, AppCompatTextView tvFile, AppCompatTextView tvPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCamera = tvCamera;
    this.tvFile = tvFile;
    this.tvPhoto = tvPhoto;
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated root is added to root or only uses it for layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_menu, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the root gets no layout params from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false here is what the single-argument inflate relies on.
    return ViewDataBinding.<BottomSheetMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_menu, null, false, component);
  }

  public static BottomSheetMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetMenuBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomSheetMenuBinding)bind(component, view, R.layout.bottom_sheet_menu);
  }
}
