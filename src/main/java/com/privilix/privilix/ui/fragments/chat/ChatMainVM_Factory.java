/*
 * Builds ChatMainVM instances for dependency injection: get() asks the stored Application provider
 * and then the AchievementsRepository provider for a value on every call, and passes both to
 * newInstance. create() and the constructor only store the two providers, so no dependency is
 * resolved until get() runs.
 */
package com.privilix.privilix.ui.fragments.chat;

import android.app.Application;

import com.privilix.privilix.data.repository.AchievementsRepository;

import javax.inject.Provider;

public final class ChatMainVM_Factory implements Provider<ChatMainVM> {
  private final Provider<Application> applicationProvider;

  private final Provider<AchievementsRepository> achievementsRepositoryProvider;

  public ChatMainVM_Factory(Provider<Application> applicationProvider,
      Provider<AchievementsRepository> achievementsRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.achievementsRepositoryProvider = achievementsRepositoryProvider;
  }

  @Override
  public ChatMainVM get() {
    return newInstance(applicationProvider.get(), achievementsRepositoryProvider.get());
  }

  public static ChatMainVM_Factory create(Provider<Application> applicationProvider,
      Provider<AchievementsRepository> achievementsRepositoryProvider) {
    return new ChatMainVM_Factory(applicationProvider, achievementsRepositoryProvider);
  }

  /**
   * Calls the constructor directly with objects the caller already holds. get() routes through
   * here, so a change to ChatMainVM's constructor parameters only needs updating in this one
   * place.
   */
  public static ChatMainVM newInstance(Application application,
      AchievementsRepository achievementsRepository) {
    return new ChatMainVM(application, achievementsRepository);
  }
}
