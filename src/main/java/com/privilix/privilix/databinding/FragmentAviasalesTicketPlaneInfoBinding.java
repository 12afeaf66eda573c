/*
 * Gives typed access to the views of the fragment_aviasales_ticket_plane_info layout and holds
 * seven bindable values for it: a view model, a click handler, a ticket, a search result, a
 * flight, and two strings for handbag and luggage text. Instances come from inflate, which builds
 * the layout from its resource, or from bind, which attaches to a view already built from that
 * layout. Both paths go through ViewDataBinding and use the default binding component unless one
 * is passed in. The setters are abstract, so the concrete subclass decides which values mark views
 * dirty and trigger a rebind, while the getters only return the protected fields those setters
 * fill.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;
import com.privilix.privilix.entities.aviasales.AviasalesFlight;
import com.privilix.privilix.entities.aviasales.AviasalesSearchResult;
import com.privilix.privilix.entities.aviasales.AviasalesTicket;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

/**
 * Abstract, so callers depend on this type while FragmentAviasalesTicketPlaneInfoBindingImpl
 * supplies the view lookup and the binding logic. Every view field is final and is set once in the
 * constructor.
 */
public abstract class FragmentAviasalesTicketPlaneInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionbarContainer;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final AppCompatTextView appCompatTextView3;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayoutScheme;

  @NonNull
  public final ConstraintLayout constraintLayoutStep;

  @NonNull
  public final ConstraintLayout constraintLayoutWidth;

  @NonNull
  public final ConstraintLayout flightInfoContainer;

  @NonNull
  public final AppCompatTextView handbag;

  @NonNull
  public final AppCompatTextView handbagValue;

  @NonNull
  public final ImageView imageView19;

  @NonNull
  public final ImageView imageView20;

  @NonNull
  public final ImageView imageView21;

  @NonNull
  public final AppCompatTextView info;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final AppCompatTextView luggage;

  @NonNull
  public final AppCompatTextView luggageValue;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatTextView planeScheme;

  @NonNull
  public final ImageView planeSchemeImage;

  @NonNull
  public final AppCompatTextView planeStep;

  @NonNull
  public final AppCompatTextView planeWidth;

  @NonNull
  public final AppCompatTextView ratingText;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatTextView textView2;

  @NonNull
  public final AppCompatTextView textView3;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View view;

  /**
   * Protected so the subclass setter can store it. getViewModel returns the last stored value,
   * which is null until one is set.
   */
  @Bindable
  protected AviasalesViewModel mViewModel;

  @Bindable
  protected AviasalesClickHandler mHandler;

  @Bindable
  protected AviasalesTicket mTicket;

  @Bindable
  protected AviasalesSearchResult mResult;

  @Bindable
  protected AviasalesFlight mFlight;

  /**
   * Plain immutable strings, not observables, so new text reaches the layout only by calling
   * setHandbagText or setLuggageText again.
   */
  @Bindable
  protected String mHandbagText;

  @Bindable
  protected String mLuggageText;

  /**
   * Receives every view already looked up and cast by the subclass, in exactly this parameter
   * order. The subclass picks each argument from its bindings array by position, so reordering
   * these parameters without matching it there would wire views to the wrong fields.
   */
  protected FragmentAviasalesTicketPlaneInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actionbarContainer, AppCompatTextView appCompatTextView2,
      AppCompatTextView appCompatTextView3, ConstraintLayout constraintLayout2,
      ConstraintLayout constraintLayoutScheme, ConstraintLayout constraintLayoutStep,
      ConstraintLayout constraintLayoutWidth, ConstraintLayout flightInfoContainer,
      AppCompatTextView handbag, AppCompatTextView handbagValue, ImageView imageView19,
      ImageView imageView20, ImageView imageView21, AppCompatTextView info, ImageView ivExit,
      LinearLayout llHome, AppCompatTextView luggage, AppCompatTextView luggageValue,
      AppCompatTextView name, AppCompatTextView planeScheme, ImageView planeSchemeImage,
      AppCompatTextView planeStep, AppCompatTextView planeWidth, AppCompatTextView ratingText,
      AppCompatTextView textView, AppCompatTextView textView2, AppCompatTextView textView3,
      TextView tvTitle, View view) {
    // ViewDataBinding is built first, and _localFieldCount tells it how many observable fields to
    // track.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionbarContainer = actionbarContainer;
    this.appCompatTextView2 = appCompatTextView2;
    this.appCompatTextView3 = appCompatTextView3;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayoutScheme = constraintLayoutScheme;
    this.constraintLayoutStep = constraintLayoutStep;
    this.constraintLayoutWidth = constraintLayoutWidth;
    this.flightInfoContainer = flightInfoContainer;
    this.handbag = handbag;
    this.handbagValue = handbagValue;
    this.imageView19 = imageView19;
    this.imageView20 = imageView20;
    this.imageView21 = imageView21;
    this.info = info;
    this.ivExit = ivExit;
    this.llHome = llHome;
    this.luggage = luggage;
    this.luggageValue = luggageValue;
    this.name = name;
    this.planeScheme = planeScheme;
    this.planeSchemeImage = planeSchemeImage;
    this.planeStep = planeStep;
    this.planeWidth = planeWidth;
    this.ratingText = ratingText;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.tvTitle = tvTitle;
    this.view = view;
  }

  /**
   * Each setter is implemented in the subclass, which chooses whether storing the value also
   * schedules a view refresh.
   */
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

  public abstract void setTicket(@Nullable AviasalesTicket ticket);

  @Nullable
  public AviasalesTicket getTicket() {
    return mTicket;
  }

  public abstract void setResult(@Nullable AviasalesSearchResult result);

  @Nullable
  public AviasalesSearchResult getResult() {
    return mResult;
  }

  public abstract void setFlight(@Nullable AviasalesFlight flight);

  @Nullable
  public AviasalesFlight getFlight() {
    return mFlight;
  }

  public abstract void setHandbagText(@Nullable String handbagText);

  @Nullable
  public String getHandbagText() {
    return mHandbagText;
  }

  public abstract void setLuggageText(@Nullable String luggageText);

  @Nullable
  public String getLuggageText() {
    return mLuggageText;
  }

  /**
   * The common entry point: it fills in the default binding component and forwards to the
   * four-argument overload.
   */
  @NonNull
  public static FragmentAviasalesTicketPlaneInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAviasalesTicketPlaneInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns its binding. With attachToRoot true
    // the new view is added to root; with false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentAviasalesTicketPlaneInfoBinding>inflateInternal(inflater, R.layout.fragment_aviasales_ticket_plane_info, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must add the returned root view to a hierarchy
   * itself.
   */
  @NonNull
  public static FragmentAviasalesTicketPlaneInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAviasalesTicketPlaneInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so no parent layout parameters are applied.
    return ViewDataBinding.<FragmentAviasalesTicketPlaneInfoBinding>inflateInternal(inflater, R.layout.fragment_aviasales_ticket_plane_info, null, false, component);
  }

  /**
   * For a view that was already inflated from this layout; it uses the default binding component.
   */
  public static FragmentAviasalesTicketPlaneInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAviasalesTicketPlaneInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The general bind result is cast to this type, and the layout id states which layout the view
    // is expected to come from.
    return (FragmentAviasalesTicketPlaneInfoBinding)bind(component, view, R.layout.fragment_aviasales_ticket_plane_info);
  }
}
