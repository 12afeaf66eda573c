/*
 * Pairs two Hilt module holders for SettingsViewModel: BindsModule maps it to the ViewModel type,
 * and KeyModule returns its fully qualified class name to serve as its lookup key.
 */
package com.privilix.privilix.ui.fragments.settings;

import androidx.lifecycle.ViewModel;

public final class SettingsViewModel_HiltModules {
  private SettingsViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(SettingsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.privilix.privilix.ui.fragments.settings.SettingsViewModel";
    }
  }
}
