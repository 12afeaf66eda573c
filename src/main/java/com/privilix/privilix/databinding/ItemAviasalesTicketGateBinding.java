/*
 * Holds the views and variables of the item_aviasales_ticket_gate layout, one flight in a ticket's
 * details. It exposes sixteen views: twelve text views, the layoutTransfer frame, a logo image and
 * two plain views. The bindable variables are the view model, the handler, the flight and the
 * search result, plus four strings (url, time, handbag text and luggage text). Callers therefore
 * format those four strings before binding. The factories inflate the layout or bind to an
 * existing one. The abstract setters leave the view updates to a subclass.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.MediaImageView;
import com.privilix.privilix.entities.aviasales.AviasalesFlight;
import com.privilix.privilix.entities.aviasales.AviasalesSearchResult;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

import java.lang.String;

/**
 * One flight of a ticket in the ticket info: cities, dates, times, baggage, carrier logo
 * and the transfer time before it.
 */
public abstract class ItemAviasalesTicketGateBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView arrivalCity;

  @NonNull
  public final AppCompatTextView arrivalDate;

  @NonNull
  public final AppCompatTextView arrivalTime;

  @NonNull
  public final AppCompatTextView baggage;

  @NonNull
  public final AppCompatTextView departCity;

  @NonNull
  public final AppCompatTextView departDate;

  @NonNull
  public final AppCompatTextView departTime;

  @NonNull
  public final AppCompatTextView flightTime;

  @NonNull
  public final AppCompatTextView handbag;

  @NonNull
  public final FrameLayout layoutTransfer;

  /**
   * The same view type as the only view of ItemAviasalesTicketLogoBinding, which is also paired
   * with a url variable.
   */
  @NonNull
  public final MediaImageView logo;

  @NonNull
  public final AppCompatTextView moreInfo;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatTextView plane;

  /**
   * A plain View with no text, so nothing here writes to it.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  @Bindable
  protected AviasalesViewModel mViewModel;

  @Bindable
  protected AviasalesClickHandler mHandler;

  /**
   * Held as an object next to mFlight, unlike the four String variables below it.
   */
  @Bindable
  protected AviasalesSearchResult mResult;

  @Bindable
  protected AviasalesFlight mFlight;

  @Bindable
  protected String mUrl;

  /**
   * mTime, mHandbagText and mLuggageText arrive as finished strings; this class never formats or
   * checks them.
   */
  @Bindable
  protected String mTime;

  @Bindable
  protected String mHandbagText;

  @Bindable
  protected String mLuggageText;

  /**
   * The views must be passed in this order, which is alphabetical by field name. Twelve of the
   * parameters share the AppCompatTextView type, so swapping two of them still compiles but puts
   * text in the wrong view.
   */
  protected ItemAviasalesTicketGateBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView arrivalCity, AppCompatTextView arrivalDate, AppCompatTextView arrivalTime, AppCompatTextView baggage, AppCompatTextView departCity, AppCompatTextView departDate, AppCompatTextView departTime, AppCompatTextView flightTime, AppCompatTextView handbag, FrameLayout layoutTransfer, MediaImageView logo, AppCompatTextView moreInfo, AppCompatTextView name, AppCompatTextView plane, View view, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrivalCity = arrivalCity;
    this.arrivalDate = arrivalDate;
    this.arrivalTime = arrivalTime;
    this.baggage = baggage;
    this.departCity = departCity;
    this.departDate = departDate;
    this.departTime = departTime;
    this.flightTime = flightTime;
    this.handbag = handbag;
    this.layoutTransfer = layoutTransfer;
    this.logo = logo;
    this.moreInfo = moreInfo;
    this.name = name;
    this.plane = plane;
    this.view = view;
    this.view2 = view2;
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

  public abstract void setResult(@Nullable AviasalesSearchResult result);

  @Nullable
  public AviasalesSearchResult getResult() {
    return mResult;
  }

  /**
   * Abstract; it records the flight, and the subclass decides which views it feeds.
   */
  public abstract void setFlight(@Nullable AviasalesFlight flight);

  @Nullable
  public AviasalesFlight getFlight() {
    return mFlight;
  }

  public abstract void setUrl(@Nullable String url);

  @Nullable
  public String getUrl() {
    return mUrl;
  }

  public abstract void setTime(@Nullable String time);

  @Nullable
  public String getTime() {
    return mTime;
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
   * Inflates item_aviasales_ticket_gate with the default component; root and attachToRoot act as
   * they do in LayoutInflater.inflate.
   */
  @NonNull
  public static ItemAviasalesTicketGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketGateBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket_gate, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and leaves the result unattached.
   */
  @NonNull
  public static ItemAviasalesTicketGateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketGateBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket_gate, null, false, component);
  }

  /**
   * Wraps an existing view of this layout instead of inflating one.
   */
  public static ItemAviasalesTicketGateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component and casts the general bind result to this type.
   */
  @Deprecated
  public static ItemAviasalesTicketGateBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesTicketGateBinding)bind(component, view, R.layout.item_aviasales_ticket_gate);
  }
}
