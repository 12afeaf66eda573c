/*
 * Pairs two Hilt module holders for CardsViewModel: BindsModule maps it to the ViewModel type, and
 * KeyModule returns its fully qualified class name as its lookup key.
 */
package com.privilix.privilix.ui.fragments.task;

import androidx.lifecycle.ViewModel;

public final class CardsViewModel_HiltModules {
  private CardsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(CardsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.privilix.privilix.ui.fragments.task.CardsViewModel";
    }
  }
}
