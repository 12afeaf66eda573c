/*
 * Holds references to the two views of fragment_hotels_order, a list and the custom swipe-refresh
 * layout that serves as its root, plus a bindable HotelViewModel. The getter reads the protected
 * field and the abstract setter is implemented by the concrete subclass. The static factories
 * inflate the layout or wrap an existing root through ViewDataBinding, which creates that subclass
 * and supplies the views to the constructor.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.swipeLayout.CustomSwipeRefreshLayout;
import com.privilix.privilix.ui.activities.hotels.HotelViewModel;

public abstract class FragmentHotelsOrderBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final CustomSwipeRefreshLayout srlOrders;

  /**
   * Written only by the subclass setter. No view in this layout reads it back.
   */
  @Bindable
  protected HotelViewModel mViewModel;

  /**
   * Both views are passed in already located by mapping. srlOrders receives the root view itself.
   */
  protected FragmentHotelsOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvOrders, CustomSwipeRefreshLayout srlOrders) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvOrders = rvOrders;
    this.srlOrders = srlOrders;
  }

  @Nullable
  public HotelViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The subclass implementation stores the reference without marking anything dirty or scheduling
   * a rebind.
   */
  public abstract void setViewModel(@Nullable HotelViewModel viewModel);

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout parameters.
   */
  @NonNull
  public static FragmentHotelsOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHotelsOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHotelsOrderBinding>inflateInternal(inflater, R.layout.fragment_hotels_order, root, attachToRoot, component);
  }

  /**
   * Inflates detached and parentless, so the caller must add the root to a container.
   */
  @NonNull
  public static FragmentHotelsOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHotelsOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHotelsOrderBinding>inflateInternal(inflater, R.layout.fragment_hotels_order, null, false, component);
  }

  /**
   * The view must be the swipe-refresh root of an already inflated fragment_hotels_order layout.
   */
  public static FragmentHotelsOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHotelsOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the lookup returns a binding for this same layout.
    return (FragmentHotelsOrderBinding)bind(component, view, R.layout.fragment_hotels_order);
  }
}
