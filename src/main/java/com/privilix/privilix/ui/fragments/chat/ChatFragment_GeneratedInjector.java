/*
 * Declares the one method through which a ChatFragment instance receives its injected
 * dependencies.
 */
package com.privilix.privilix.ui.fragments.chat;

public interface ChatFragment_GeneratedInjector {
  void injectChatFragment(ChatFragment chatFragment);
}
