/*
 * Pairs two Hilt module holders for ChatMainVM: BindsModule maps it to the ViewModel type, and
 * KeyModule returns its fully qualified class name to serve as its lookup key.
 */
package com.privilix.privilix.ui.fragments.chat;

import androidx.lifecycle.ViewModel;

public final class ChatMainVM_HiltModules {
  private ChatMainVM_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ChatMainVM vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.privilix.privilix.ui.fragments.chat.ChatMainVM";
    }
  }
}
