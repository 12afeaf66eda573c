/*
 * Holds the sticker RecyclerView of R.layout.bottom_sheet_stickers and offers static factories.
 * The inflate overloads build the view tree through ViewDataBinding.inflateInternal and bind wraps
 * an existing root. The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.privilix.privilix.R;

/**
 * Typed view holder for R.layout.bottom_sheet_stickers: the sticker grid. The layout declares no
 * variables.
 */
public abstract class BottomSheetStickersBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvStickers;

  /**
   * The implementing class passes the RecyclerView it resolved; no adapter or layout manager is
   * set here.
   */
  protected BottomSheetStickersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvStickers) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvStickers = rvStickers;
  }

  @NonNull
  public static BottomSheetStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated root is added to root or only uses it for layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetStickersBinding>inflateInternal(inflater, R.layout.bottom_sheet_stickers, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetStickersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the root to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetStickersBinding>inflateInternal(inflater, R.layout.bottom_sheet_stickers, null, false, component);
  }

  public static BottomSheetStickersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetStickersBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomSheetStickersBinding)bind(component, view, R.layout.bottom_sheet_stickers);
  }
}
