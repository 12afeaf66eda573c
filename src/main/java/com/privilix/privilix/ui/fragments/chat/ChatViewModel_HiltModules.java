/*
 * Pairs two Hilt module holders for ChatViewModel: BindsModule maps it to the ViewModel type, and
 * KeyModule returns its fully qualified class name as its lookup key.
 */
package com.privilix.privilix.ui.fragments.chat;

import androidx.lifecycle.ViewModel;

public final class ChatViewModel_HiltModules {
  private ChatViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ChatViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.privilix.privilix.ui.fragments.chat.ChatViewModel";
    }
  }
}
