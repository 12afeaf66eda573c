/*
 * Holds the single MediaImageView of the item_aviasales_ticket_logo layout and the two variables
 * it is bound to, a view model and a url string. The factories inflate the layout or attach to an
 * existing view of it. The setters are abstract, so how the url reaches the image is left to a
 * subclass. The getters return whatever was last stored, or null.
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

import com.privilix.privilix.R;
import com.privilix.privilix.customView.MediaImageView;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;

import java.lang.String;

/**
 * One carrier logo of a ticket.
 */
public abstract class ItemAviasalesTicketLogoBinding extends ViewDataBinding {
  /**
   * The only view this layout exposes.
   */
  @NonNull
  public final MediaImageView logo;

  @Bindable
  protected AviasalesViewModel mViewModel;

  /**
   * Stored as plain text; nothing in this class checks that it is well formed.
   */
  @Bindable
  protected String mUrl;

  protected ItemAviasalesTicketLogoBinding(Object _bindingComponent, View _root, int _localFieldCount, MediaImageView logo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logo = logo;
  }

  public abstract void setViewModel(@Nullable AviasalesViewModel viewModel);

  @Nullable
  public AviasalesViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract; it only hands the value to the subclass, which decides how the logo view uses it.
   */
  public abstract void setUrl(@Nullable String url);

  @Nullable
  public String getUrl() {
    return mUrl;
  }

  /**
   * Inflates item_aviasales_ticket_logo with the default component; root and attachToRoot act as
   * they do in LayoutInflater.inflate.
   */
  @NonNull
  public static ItemAviasalesTicketLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketLogoBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket_logo, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the view is not attached.
   */
  @NonNull
  public static ItemAviasalesTicketLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketLogoBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket_logo, null, false, component);
  }

  /**
   * Binds an already inflated view of this layout.
   */
  public static ItemAviasalesTicketLogoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component and casts the general bind result to this type.
   */
  @Deprecated
  public static ItemAviasalesTicketLogoBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesTicketLogoBinding)bind(component, view, R.layout.item_aviasales_ticket_logo);
  }
}
