/*
 * Builds AchievementsRepository objects from three providers: a remote achievements source, a
 * local achievements source and a Context. get() takes one value from each provider in that order
 * and passes them to newInstance, so each call constructs a new repository. create wraps the three
 * providers in a new factory. newInstance lets a caller that already holds the dependencies skip
 * the providers.
 */
package com.privilix.privilix.data.repository;

import android.content.Context;

import com.privilix.privilix.data.source.local.AchievementsLocalDataSource;
import com.privilix.privilix.data.source.remote.AchievementsRemoteDataSource;

import javax.inject.Provider;

public final class AchievementsRepository_Factory implements Provider<AchievementsRepository> {
  /**
   * The providers are stored unresolved, so no dependency is fetched until get() runs.
   */
  private final Provider<AchievementsRemoteDataSource> achievementsRemoteDataSourceProvider;

  private final Provider<AchievementsLocalDataSource> achievementsLocalDataSourceProvider;

  private final Provider<Context> appContextProvider;

  public AchievementsRepository_Factory(
      Provider<AchievementsRemoteDataSource> achievementsRemoteDataSourceProvider,
      Provider<AchievementsLocalDataSource> achievementsLocalDataSourceProvider,
      Provider<Context> appContextProvider) {
    this.achievementsRemoteDataSourceProvider = achievementsRemoteDataSourceProvider;
    this.achievementsLocalDataSourceProvider = achievementsLocalDataSourceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AchievementsRepository get() {
    // Each provider is asked once per call. Whether repeated calls receive the same source objects
    // depends on the providers, not on this class.
    return newInstance(achievementsRemoteDataSourceProvider.get(), achievementsLocalDataSourceProvider.get(), appContextProvider.get());
  }

  public static AchievementsRepository_Factory create(
      Provider<AchievementsRemoteDataSource> achievementsRemoteDataSourceProvider,
      Provider<AchievementsLocalDataSource> achievementsLocalDataSourceProvider,
      Provider<Context> appContextProvider) {
    return new AchievementsRepository_Factory(achievementsRemoteDataSourceProvider, achievementsLocalDataSourceProvider, appContextProvider);
  }

  public static AchievementsRepository newInstance(AchievementsRemoteDataSource achievementsRemoteDataSource, AchievementsLocalDataSource achievementsLocalDataSource, Context appContext) {
    // The arguments keep the constructor's order: remote, local, then context.
    return new AchievementsRepository(achievementsRemoteDataSource, achievementsLocalDataSource, appContext);
  }
}
