package com.privilix.privilix.data.source;

import com.privilix.privilix.api.PrivilixApi;

import javax.inject.Provider;

/**
 * Each get() wraps whatever PrivilixApi the provider returns at that moment in a new
 * RequestsDataSource. Nothing is cached here.
 */
public final class RequestsDataSource_Factory implements Provider<RequestsDataSource> {
  private final Provider<PrivilixApi> privilixApiProvider;

  public RequestsDataSource_Factory(Provider<PrivilixApi> privilixApiProvider) {
    this.privilixApiProvider = privilixApiProvider;
  }

  @Override
  public RequestsDataSource get() {
    return newInstance(privilixApiProvider.get());
  }

  public static RequestsDataSource_Factory create(Provider<PrivilixApi> privilixApiProvider) {
    return new RequestsDataSource_Factory(privilixApiProvider);
  }

  public static RequestsDataSource newInstance(PrivilixApi privilixApi) {
    return new RequestsDataSource(privilixApi);
  }
}
