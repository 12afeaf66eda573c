/*
 * Builds CardsViewModel instances for dependency injection from three providers. get() asks each
 * of them for a value on every call and passes the results to newInstance, which calls the
 * constructor. create() and the constructor only store the providers, so nothing is resolved until
 * get() runs.
 */
package com.privilix.privilix.ui.fragments.task;

import android.app.Application;

import com.privilix.privilix.data.repository.AchievementsRepository;
import com.privilix.privilix.data.repository.RequestsRepository;

import javax.inject.Provider;

public final class CardsViewModel_Factory implements Provider<CardsViewModel> {
  private final Provider<RequestsRepository> requestsRepositoryProvider;

  private final Provider<AchievementsRepository> achievementsRepositoryProvider;

  private final Provider<Application> applicationProvider;

  public CardsViewModel_Factory(Provider<RequestsRepository> requestsRepositoryProvider,
      Provider<AchievementsRepository> achievementsRepositoryProvider,
      Provider<Application> applicationProvider) {
    this.requestsRepositoryProvider = requestsRepositoryProvider;
    this.achievementsRepositoryProvider = achievementsRepositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CardsViewModel get() {
    // The order is RequestsRepository, AchievementsRepository, then Application. This differs from
    // the other view model factories, which take the Application first, so the order must match
    // CardsViewModel's constructor exactly.
    return newInstance(requestsRepositoryProvider.get(), achievementsRepositoryProvider.get(), applicationProvider.get());
  }

  public static CardsViewModel_Factory create(
      Provider<RequestsRepository> requestsRepositoryProvider,
      Provider<AchievementsRepository> achievementsRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new CardsViewModel_Factory(requestsRepositoryProvider, achievementsRepositoryProvider, applicationProvider);
  }

  /**
   * Calls the constructor directly with objects the caller already holds. Because get() routes
   * through here, a change to CardsViewModel's parameters needs updating only in this method,
   * create() and the fields.
   */
  public static CardsViewModel newInstance(RequestsRepository requestsRepository,
      AchievementsRepository achievementsRepository, Application application) {
    return new CardsViewModel(requestsRepository, achievementsRepository, application);
  }
}
