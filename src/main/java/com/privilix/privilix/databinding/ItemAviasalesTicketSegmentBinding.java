/*
 * Declares the binding for the item_aviasales_ticket_segment layout: six text views fixed at
 * construction and one bindable segment, plus static factories that inflate the layout or attach
 * to a view that already exists. A concrete subclass passes in the views and implements
 * setSegment, and getSegment only reads back the stored field. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with this same layout id, so the object returned is the
 * implementation that data binding maps to that layout.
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
import com.privilix.privilix.entities.aviasales.AviasalesTicket.Segment;

/**
 * One segment of a ticket in the search results: departure and arrival, the time on the
 * way and the transfers.
 */
public abstract class ItemAviasalesTicketSegmentBinding extends ViewDataBinding {
  /**
   * The six views are final and set once by the constructor from the layout's mapped views, so a
   * rebind changes their content but never replaces them.
   */
  @NonNull
  public final AppCompatTextView arrivalCode;

  @NonNull
  public final AppCompatTextView arrivalTime;

  @NonNull
  public final AppCompatTextView departCode;

  @NonNull
  public final AppCompatTextView departTime;

  @NonNull
  public final AppCompatTextView flightTime;

  @NonNull
  public final AppCompatTextView transfers;

  /**
   * Written only by the subclass's setSegment; it stays null until a segment is set.
   */
  @Bindable
  protected Segment mSegment;

  /**
   * The subclass calls this with the views already cast from the layout, and the base class keeps
   * them as public fields.
   */
  protected ItemAviasalesTicketSegmentBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView arrivalCode, AppCompatTextView arrivalTime, AppCompatTextView departCode, AppCompatTextView departTime, AppCompatTextView flightTime, AppCompatTextView transfers) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrivalCode = arrivalCode;
    this.arrivalTime = arrivalTime;
    this.departCode = departCode;
    this.departTime = departTime;
    this.flightTime = flightTime;
    this.transfers = transfers;
  }

  /**
   * Implementations store the segment and schedule a rebind, so the views update on the next
   * binding pass rather than at once.
   */
  public abstract void setSegment(@Nullable Segment segment);

  @Nullable
  public Segment getSegment() {
    return mSegment;
  }

  /**
   * Uses the default binding component, which is why the deprecated overloads that take a
   * component are only needed by callers that supply their own.
   */
  @NonNull
  public static ItemAviasalesTicketSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketSegmentBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket_segment, root, attachToRoot, component);
  }

  /**
   * Delegates with a null parent and attachToRoot false, so the caller must add the returned root
   * view to a container itself.
   */
  @NonNull
  public static ItemAviasalesTicketSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketSegmentBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket_segment, null, false, component);
  }

  /**
   * Binds a view that was already inflated from item_aviasales_ticket_segment.
   */
  public static ItemAviasalesTicketSegmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAviasalesTicketSegmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view came from this layout.
    return (ItemAviasalesTicketSegmentBinding)bind(component, view, R.layout.item_aviasales_ticket_segment);
  }
}
