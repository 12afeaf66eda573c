/*
 * Builds RequestsViewModel instances from a single RequestsRepository provider. get() asks that
 * provider for a value on every call and passes it to newInstance. Unlike the other view model
 * factories here, no Application is supplied.
 */
package com.privilix.privilix.ui.fragments.task;

import com.privilix.privilix.data.repository.RequestsRepository;

import javax.inject.Provider;

public final class RequestsViewModel_Factory implements Provider<RequestsViewModel> {
  private final Provider<RequestsRepository> requestsRepositoryProvider;

  public RequestsViewModel_Factory(Provider<RequestsRepository> requestsRepositoryProvider) {
    this.requestsRepositoryProvider = requestsRepositoryProvider;
  }

  @Override
  public RequestsViewModel get() {
    return newInstance(requestsRepositoryProvider.get());
  }

  public static RequestsViewModel_Factory create(
      Provider<RequestsRepository> requestsRepositoryProvider) {
    return new RequestsViewModel_Factory(requestsRepositoryProvider);
  }

  /**
   * Calls the constructor directly with a repository the caller already holds; get() also routes
   * through here.
   */
  public static RequestsViewModel newInstance(RequestsRepository requestsRepository) {
    return new RequestsViewModel(requestsRepository);
  }
}
