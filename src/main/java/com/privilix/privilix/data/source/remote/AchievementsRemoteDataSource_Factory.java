package com.privilix.privilix.data.source.remote;

import com.privilix.privilix.api.PrivilixApi;

import javax.inject.Provider;

/**
 * Every get() fetches a PrivilixApi from the provider and wraps it in a new
 * AchievementsRemoteDataSource. Repeated calls never share one.
 */
public final class AchievementsRemoteDataSource_Factory implements Provider<AchievementsRemoteDataSource> {
  private final Provider<PrivilixApi> privilixApiProvider;

  public AchievementsRemoteDataSource_Factory(Provider<PrivilixApi> privilixApiProvider) {
    this.privilixApiProvider = privilixApiProvider;
  }

  @Override
  public AchievementsRemoteDataSource get() {
    return newInstance(privilixApiProvider.get());
  }

  public static AchievementsRemoteDataSource_Factory create(
      Provider<PrivilixApi> privilixApiProvider) {
    return new AchievementsRemoteDataSource_Factory(privilixApiProvider);
  }

  public static AchievementsRemoteDataSource newInstance(PrivilixApi privilixApi) {
    return new AchievementsRemoteDataSource(privilixApi);
  }
}
