/*
 * Gives typed access to the views of the fragment_aviasales_tickets layout: a recycler list, a
 * filter button, route, date and passenger text, and a set of image views. It also holds seven
 * bindable values: a view model, a click handler, a ticket, and four strings for placeFrom,
 * placeTo, date and passenger. inflate builds the layout from its resource, and bind attaches to a
 * view already built from it; both go through ViewDataBinding with the default binding component
 * unless one is passed in. The setters are abstract for a subclass to implement, while the getters
 * only return the protected fields those setters fill.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.privilix.privilix.R;
import com.privilix.privilix.entities.aviasales.AviasalesTicket;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

/**
 * Abstract, so callers hold this type while a subclass supplies the view lookup and binding. All
 * view fields are final and are set once in the constructor.
 */
public abstract class FragmentAviasalesTicketsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat actionBar;

  @NonNull
  public final AppCompatTextView dates;

  @NonNull
  public final AppCompatTextView emptyText;

  @NonNull
  public final FloatingActionButton fabFilter;

  @NonNull
  public final AppCompatTextView fromName;

  @NonNull
  public final ImageView imageView18;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView ivBg2;

  @NonNull
  public final ImageView ivCloud;

  @NonNull
  public final ImageView ivFr;

  @NonNull
  public final ImageView ivIt;

  @NonNull
  public final ImageView ivMoon;

  @NonNull
  public final ImageView ivPath1;

  @NonNull
  public final ImageView ivPath2;

  @NonNull
  public final ImageView ivPath3;

  @NonNull
  public final ImageView ivPlane;

  @NonNull
  public final ImageView ivRu;

  @NonNull
  public final ImageView ivSun;

  @NonNull
  public final ImageView ivUk;

  @NonNull
  public final ImageView ivUs;

  @NonNull
  public final RelativeLayout layoutAnimation;

  /**
   * Typed as ImageView, so only image view methods are available on it without a cast.
   */
  @NonNull
  public final ImageView llHome;

  @NonNull
  public final AppCompatTextView passengers;

  /**
   * This class sets no adapter or layout manager on the list; the owning code has to attach them
   * before items can show.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlPlane;

  @NonNull
  public final AppCompatTextView toName;

  @NonNull
  public final TextView tvAviaText;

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

  /**
   * Immutable strings, so new text reaches the layout only by calling the matching setter again,
   * never by changing a string in place.
   */
  @Bindable
  protected String mPlaceFrom;

  @Bindable
  protected String mPlaceTo;

  @Bindable
  protected String mDate;

  @Bindable
  protected String mPassenger;

  /**
   * Receives each view already found and cast by the subclass, in this parameter order. The
   * subclass must match that order position by position, or views land in the wrong fields.
   */
  protected FragmentAviasalesTicketsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayoutCompat actionBar, AppCompatTextView dates,
      AppCompatTextView emptyText, FloatingActionButton fabFilter, AppCompatTextView fromName,
      ImageView imageView18, ImageView imageView2, ImageView ivBg2, ImageView ivCloud, ImageView ivFr,
      ImageView ivIt, ImageView ivMoon, ImageView ivPath1, ImageView ivPath2, ImageView ivPath3,
      ImageView ivPlane, ImageView ivRu, ImageView ivSun, ImageView ivUk, ImageView ivUs,
      RelativeLayout layoutAnimation, ImageView llHome, AppCompatTextView passengers,
      RecyclerView recyclerView, RelativeLayout rlPlane, AppCompatTextView toName,
      TextView tvAviaText) {
    // ViewDataBinding is constructed before the view fields are assigned, and _localFieldCount
    // tells it how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.dates = dates;
    this.emptyText = emptyText;
    this.fabFilter = fabFilter;
    this.fromName = fromName;
    this.imageView18 = imageView18;
    this.imageView2 = imageView2;
    this.ivBg2 = ivBg2;
    this.ivCloud = ivCloud;
    this.ivFr = ivFr;
    this.ivIt = ivIt;
    this.ivMoon = ivMoon;
    this.ivPath1 = ivPath1;
    this.ivPath2 = ivPath2;
    this.ivPath3 = ivPath3;
    this.ivPlane = ivPlane;
    this.ivRu = ivRu;
    this.ivSun = ivSun;
    this.ivUk = ivUk;
    this.ivUs = ivUs;
    this.layoutAnimation = layoutAnimation;
    this.llHome = llHome;
    this.passengers = passengers;
    this.recyclerView = recyclerView;
    this.rlPlane = rlPlane;
    this.toName = toName;
    this.tvAviaText = tvAviaText;
  }

  /**
   * The abstract setters leave it to the subclass whether storing a value also schedules a view
   * refresh.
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

  public abstract void setPlaceFrom(@Nullable String placeFrom);

  @Nullable
  public String getPlaceFrom() {
    return mPlaceFrom;
  }

  public abstract void setPlaceTo(@Nullable String placeTo);

  @Nullable
  public String getPlaceTo() {
    return mPlaceTo;
  }

  public abstract void setDate(@Nullable String date);

  @Nullable
  public String getDate() {
    return mDate;
  }

  public abstract void setPassenger(@Nullable String passenger);

  @Nullable
  public String getPassenger() {
    return mPassenger;
  }

  /**
   * The common entry point: it adds the default binding component and forwards to the
   * four-argument overload.
   */
  @NonNull
  public static FragmentAviasalesTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAviasalesTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentAviasalesTicketsBinding>inflateInternal(inflater, R.layout.fragment_aviasales_tickets, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAviasalesTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAviasalesTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must place the returned root view into a hierarchy.
    return ViewDataBinding.<FragmentAviasalesTicketsBinding>inflateInternal(inflater, R.layout.fragment_aviasales_tickets, null, false, component);
  }

  /**
   * For a view already inflated from this layout; it uses the default binding component.
   */
  public static FragmentAviasalesTicketsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAviasalesTicketsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The general bind result is cast to this type, and the layout id states which layout the view
    // is expected to come from.
    return (FragmentAviasalesTicketsBinding)bind(component, view, R.layout.fragment_aviasales_tickets);
  }
}
