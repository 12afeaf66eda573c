/*
 * Builds RequestsRepository objects from a single RequestsDataSource provider. get() asks the
 * provider for a data source and passes it to newInstance, which constructs a new repository on
 * every call. create only wraps a provider in a new factory.
 */
package com.privilix.privilix.data.repository;

import com.privilix.privilix.data.source.RequestsDataSource;

import javax.inject.Provider;

public final class RequestsRepository_Factory implements Provider<RequestsRepository> {
  private final Provider<RequestsDataSource> requestsDataSourceProvider;

  public RequestsRepository_Factory(Provider<RequestsDataSource> requestsDataSourceProvider) {
    this.requestsDataSourceProvider = requestsDataSourceProvider;
  }

  @Override
  public RequestsRepository get() {
    return newInstance(requestsDataSourceProvider.get());
  }

  public static RequestsRepository_Factory create(
      Provider<RequestsDataSource> requestsDataSourceProvider) {
    return new RequestsRepository_Factory(requestsDataSourceProvider);
  }

  public static RequestsRepository newInstance(RequestsDataSource requestsDataSource) {
    return new RequestsRepository(requestsDataSource);
  }
}
