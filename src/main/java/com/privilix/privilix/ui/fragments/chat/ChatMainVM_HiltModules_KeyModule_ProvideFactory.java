/*
 * Exposes ChatMainVM_HiltModules.KeyModule.provide() as a Provider<String>. get() and the static
 * provide() return the same key after Dagger's null check, and create() always returns one shared
 * instance.
 */
package com.privilix.privilix.ui.fragments.chat;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChatMainVM_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChatMainVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ChatMainVM_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes this holder class only when create() first touches it, so the single
   * instance is built lazily and exactly once, even across threads.
   */
  private static final class InstanceHolder {
    private static final ChatMainVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChatMainVM_HiltModules_KeyModule_ProvideFactory();
  }
}
