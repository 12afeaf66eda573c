/*
 * Builds ChatViewModel instances for dependency injection: get() asks the Application provider and
 * then the RequestsRepository provider for a value on every call, and forwards both to
 * newInstance. create() and the constructor only keep the providers, so resolution is deferred
 * until get() runs.
 */
package com.privilix.privilix.ui.fragments.chat;

import android.app.Application;

import com.privilix.privilix.data.repository.RequestsRepository;

import javax.inject.Provider;

public final class ChatViewModel_Factory implements Provider<ChatViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<RequestsRepository> requestsRepositoryProvider;

  public ChatViewModel_Factory(Provider<Application> applicationProvider,
      Provider<RequestsRepository> requestsRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.requestsRepositoryProvider = requestsRepositoryProvider;
  }

  @Override
  public ChatViewModel get() {
    return newInstance(applicationProvider.get(), requestsRepositoryProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<RequestsRepository> requestsRepositoryProvider) {
    return new ChatViewModel_Factory(applicationProvider, requestsRepositoryProvider);
  }

  /**
   * Calls the constructor with ready objects, skipping the providers. Because get() routes through
   * here, a change to ChatViewModel's constructor parameters is mirrored in this one place.
   */
  public static ChatViewModel newInstance(Application application,
      RequestsRepository requestsRepository) {
    return new ChatViewModel(application, requestsRepository);
  }
}
