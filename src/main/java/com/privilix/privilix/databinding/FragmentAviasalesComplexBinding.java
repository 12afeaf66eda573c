/*
 * Declares the typed handle for the fragment_aviasales_complex layout. It has a final field for
 * each view with an id, among them a RecyclerView, a checkbox, and currency and passenger inputs.
 * It also holds six @Bindable variables (viewModel, handler, title, currency, passengers,
 * isDirect). Instances come from inflate or bind, which pass the layout id to ViewDataBinding so
 * it builds the matching concrete subclass, and callers then assign the variables through the
 * abstract setters. Each getter returns its protected m-field directly, so it gives back the last
 * stored value, or null.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.privilix.privilix.R;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

public abstract class FragmentAviasalesComplexBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionbarContainer;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final RecyclerView rvTickets;

  @NonNull
  public final TextView tabOrders;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextInputEditText tietCurrency;

  @NonNull
  public final TextInputEditText tietPassengers;

  @NonNull
  public final TextInputLayout tilCurrency;

  @NonNull
  public final TextInputLayout tilPassengers;

  @NonNull
  public final AppCompatTextView tvSearch;

  @NonNull
  public final TextView tvTitle;

  /**
   * These are typed only as View, so callers can change visibility or layout but get no
   * widget-specific methods without a cast.
   */
  @NonNull
  public final View view11;

  @NonNull
  public final View view3;

  @NonNull
  public final View view5;

  @NonNull
  public final View view6;

  @NonNull
  public final View view7;

  /**
   * All the variables start null. mIsDirect is a boxed Boolean, so it can stay unset, which a
   * primitive could not.
   */
  @Bindable
  protected AviasalesViewModel mViewModel;

  @Bindable
  protected AviasalesClickHandler mHandler;

  @Bindable
  protected String mTitle;

  @Bindable
  protected String mCurrency;

  @Bindable
  protected String mPassengers;

  @Bindable
  protected Boolean mIsDirect;

  /**
   * Stores the views that the subclass found in the inflated tree. The parameter order must match
   * the order the subclass passes them, because several parameters share a type, such as the five
   * plain View ones, and a swap would still compile.
   */
  protected FragmentAviasalesComplexBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actionbarContainer, TextView btnAdd, CheckBox checkBox,
      ImageView ivExit, LinearLayout llHome, RecyclerView rvTickets, TextView tabOrders,
      TextView textView13, TextInputEditText tietCurrency, TextInputEditText tietPassengers,
      TextInputLayout tilCurrency, TextInputLayout tilPassengers, AppCompatTextView tvSearch,
      TextView tvTitle, View view11, View view3, View view5, View view6, View view7) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionbarContainer = actionbarContainer;
    this.btnAdd = btnAdd;
    this.checkBox = checkBox;
    this.ivExit = ivExit;
    this.llHome = llHome;
    this.rvTickets = rvTickets;
    this.tabOrders = tabOrders;
    this.textView13 = textView13;
    this.tietCurrency = tietCurrency;
    this.tietPassengers = tietPassengers;
    this.tilCurrency = tilCurrency;
    this.tilPassengers = tilPassengers;
    this.tvSearch = tvSearch;
    this.tvTitle = tvTitle;
    this.view11 = view11;
    this.view3 = view3;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
  }

  public abstract void setViewModel(@Nullable AviasalesViewModel viewModel);

  @Nullable
  public AviasalesViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setHandler(@Nullable AviasalesClickHandler handler);

  @Nullable
  public AviasalesClickHandler getHandler() {
    return mHandler;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setCurrency(@Nullable String currency);

  @Nullable
  public String getCurrency() {
    return mCurrency;
  }

  public abstract void setPassengers(@Nullable String passengers);

  @Nullable
  public String getPassengers() {
    return mPassengers;
  }

  /**
   * Abstract, so the subclass chosen at inflate time decides how isDirect reaches the views.
   * getIsDirect returns null until a value has been set.
   */
  public abstract void setIsDirect(@Nullable Boolean isDirect);

  @Nullable
  public Boolean getIsDirect() {
    return mIsDirect;
  }

  /**
   * Uses the default binding component. When attachToRoot is false, root only supplies layout
   * params and the caller must add the view.
   */
  @NonNull
  public static FragmentAviasalesComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The explicit component replaces the default one. The layout id tells ViewDataBinding which
   * binding subclass to build.
   */
  @Deprecated
  @NonNull
  public static FragmentAviasalesComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAviasalesComplexBinding>inflateInternal(inflater, R.layout.fragment_aviasales_complex, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller attaches the returned root view itself.
   */
  @NonNull
  public static FragmentAviasalesComplexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAviasalesComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAviasalesComplexBinding>inflateInternal(inflater, R.layout.fragment_aviasales_complex, null, false, component);
  }

  /**
   * Binds to a view already inflated from fragment_aviasales_complex instead of inflating a new
   * one.
   */
  public static FragmentAviasalesComplexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAviasalesComplexBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAviasalesComplexBinding)bind(component, view, R.layout.fragment_aviasales_complex);
  }
}
