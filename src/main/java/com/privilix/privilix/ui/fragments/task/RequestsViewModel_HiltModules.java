/*
 * Pairs two Hilt module holders for RequestsViewModel: BindsModule maps it to the ViewModel type,
 * and KeyModule returns its fully qualified class name to serve as its lookup key.
 */
package com.privilix.privilix.ui.fragments.task;

import androidx.lifecycle.ViewModel;

public final class RequestsViewModel_HiltModules {
  private RequestsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(RequestsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.privilix.privilix.ui.fragments.task.RequestsViewModel";
    }
  }
}
