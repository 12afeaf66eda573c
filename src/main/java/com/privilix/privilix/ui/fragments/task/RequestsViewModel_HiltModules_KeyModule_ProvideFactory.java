/*
 * Exposes RequestsViewModel_HiltModules.KeyModule.provide() as a Provider<String>. get() and the
 * static provide() return the same key after Dagger's null check, and create() always returns one
 * shared instance.
 */
package com.privilix.privilix.ui.fragments.task;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RequestsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RequestsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RequestsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes this holder only when create() first reads it, so the single shared
   * instance is built lazily and exactly once, even across threads.
   */
  private static final class InstanceHolder {
    private static final RequestsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RequestsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
