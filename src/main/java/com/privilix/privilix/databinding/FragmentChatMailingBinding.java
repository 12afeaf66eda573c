/*
 * Exposes typed references to the views of the fragment_chat_mailing layout, along with static
 * factories that either inflate that layout or wrap a root that is already inflated. Every factory
 * passes through ViewDataBinding, which creates the concrete subclass and hands the located views
 * to the protected constructor. That constructor is the only place the final fields are set. The
 * layout declares no bindable variables, so callers use this class only to reach the views.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privilix.privilix.R;

public abstract class FragmentChatMailingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat actionbarContainer;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final AppCompatTextView btnMailing;

  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final AppCompatTextView mailingTitle;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final SwipeRefreshLayout srlChat;

  @NonNull
  public final AppCompatTextView titleTv;

  /**
   * Receives views already found in the inflated hierarchy and assigns them by position. Several
   * arguments share a type: two image views and three text views. If the order changes, a view
   * such as closeIv would silently land in backIv with no error.
   */
  protected FragmentChatMailingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat actionbarContainer, AppCompatImageView backIv,
      AppCompatTextView btnMailing, AppCompatImageView closeIv, AppCompatTextView mailingTitle,
      RecyclerView rvChat, SwipeRefreshLayout srlChat, AppCompatTextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionbarContainer = actionbarContainer;
    this.backIv = backIv;
    this.btnMailing = btnMailing;
    this.closeIv = closeIv;
    this.mailingTitle = mailingTitle;
    this.rvChat = rvChat;
    this.srlChat = srlChat;
    this.titleTv = titleTv;
  }

  /**
   * Uses the process-wide default binding component. When attachToRoot is true, the new root is
   * added to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentChatMailingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the explicit component through to inflateInternal, which picks the concrete binding
   * from the layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentChatMailingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChatMailingBinding>inflateInternal(inflater, R.layout.fragment_chat_mailing, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching. The root's XML layout parameters are therefore
   * not resolved against any container until the caller adds the view.
   */
  @NonNull
  public static FragmentChatMailingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentChatMailingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChatMailingBinding>inflateInternal(inflater, R.layout.fragment_chat_mailing, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_chat_mailing, using the default
   * component.
   */
  public static FragmentChatMailingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChatMailingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the lookup returns a binding made for this same layout id.
    return (FragmentChatMailingBinding)bind(component, view, R.layout.fragment_chat_mailing);
  }
}
