/*
 * Holds the views of the item_aviasales_ticket_message layout, one leg of a flight shown in a chat
 * message. It has nine text views for cities, dates, times, flight time and two names, plus two
 * plain views. Its only variable is an AviasalesSegmentForChat, so everything the leg shows comes
 * from that one object. The factories inflate the layout or attach to an existing one. setTicket
 * is abstract, so a subclass carries out the view updates.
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
import com.privilix.privilix.entities.aviasales.AviasalesSegmentForChat;

/**
 * One leg of a flight sent to the chat.
 */
public abstract class ItemAviasalesTicketMessageBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView arrivalCity;

  @NonNull
  public final AppCompatTextView arrivalDate;

  @NonNull
  public final AppCompatTextView arrivalTime;

  @NonNull
  public final AppCompatTextView departCity;

  @NonNull
  public final AppCompatTextView departDate;

  @NonNull
  public final AppCompatTextView departTime;

  @NonNull
  public final AppCompatTextView flightTime;

  /**
   * nameFrom and nameTo are separate from departCity and arrivalCity, so each end of the leg has
   * two text views.
   */
  @NonNull
  public final AppCompatTextView nameFrom;

  @NonNull
  public final AppCompatTextView nameTo;

  /**
   * A plain View with no text; nothing in this class writes to it.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  @Bindable
  protected AviasalesSegmentForChat mTicket;

  /**
   * The parameters are in alphabetical order by field name. Nine of them share the
   * AppCompatTextView type, so a call with the order mixed up still compiles but shows text in the
   * wrong place.
   */
  protected ItemAviasalesTicketMessageBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView arrivalCity, AppCompatTextView arrivalDate, AppCompatTextView arrivalTime, AppCompatTextView departCity, AppCompatTextView departDate, AppCompatTextView departTime, AppCompatTextView flightTime, AppCompatTextView nameFrom, AppCompatTextView nameTo, View view, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrivalCity = arrivalCity;
    this.arrivalDate = arrivalDate;
    this.arrivalTime = arrivalTime;
    this.departCity = departCity;
    this.departDate = departDate;
    this.departTime = departTime;
    this.flightTime = flightTime;
    this.nameFrom = nameFrom;
    this.nameTo = nameTo;
    this.view = view;
    this.view2 = view2;
  }

  /**
   * Abstract; null is allowed, and what the views show in that case is decided by the subclass.
   */
  public abstract void setTicket(@Nullable AviasalesSegmentForChat ticket);

  @Nullable
  public AviasalesSegmentForChat getTicket() {
    return mTicket;
  }

  /**
   * Inflates item_aviasales_ticket_message with the default component; root and attachToRoot act
   * as they do in LayoutInflater.inflate.
   */
  @NonNull
  public static ItemAviasalesTicketMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketMessageBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket_message, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent; the result is not attached.
   */
  @NonNull
  public static ItemAviasalesTicketMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketMessageBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket_message, null, false, component);
  }

  /**
   * Wraps an existing view of item_aviasales_ticket_message instead of inflating one.
   */
  public static ItemAviasalesTicketMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component and casts the general bind result to this type.
   */
  @Deprecated
  public static ItemAviasalesTicketMessageBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesTicketMessageBinding)bind(component, view, R.layout.item_aviasales_ticket_message);
  }
}
