/*
 * Builds SettingsViewModel instances for dependency injection: get() asks the Application provider
 * and then the AchievementsRepository provider for a value on every call, and hands both to
 * newInstance. The constructor and create() only store the two providers, so neither dependency is
 * resolved until get() is called.
 */
package com.privilix.privilix.ui.fragments.settings;

import android.app.Application;

import com.privilix.privilix.data.repository.AchievementsRepository;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Provider<SettingsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AchievementsRepository> achievementsRepositoryProvider;

  public SettingsViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AchievementsRepository> achievementsRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.achievementsRepositoryProvider = achievementsRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    return newInstance(applicationProvider.get(), achievementsRepositoryProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AchievementsRepository> achievementsRepositoryProvider) {
    return new SettingsViewModel_Factory(applicationProvider, achievementsRepositoryProvider);
  }

  /**
   * Calls the constructor directly when the caller already holds both objects. get() also goes
   * through here, so the argument order is fixed in one place: the Application first, then the
   * AchievementsRepository.
   */
  public static SettingsViewModel newInstance(Application application,
      AchievementsRepository achievementsRepository) {
    return new SettingsViewModel(application, achievementsRepository);
  }
}
