/*
 * Creates AchievementsLocalDataSource objects, which need no dependencies. create returns the one
 * factory held in InstanceHolder, while get() and newInstance construct a new data source on each
 * call.
 */
package com.privilix.privilix.data.source.local;

import javax.inject.Provider;

public final class AchievementsLocalDataSource_Factory implements Provider<AchievementsLocalDataSource> {
  @Override
  public AchievementsLocalDataSource get() {
    return newInstance();
  }

  public static AchievementsLocalDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AchievementsLocalDataSource newInstance() {
    return new AchievementsLocalDataSource();
  }

  /**
   * The nested holder class creates the shared factory on first use of create.
   */
  private static final class InstanceHolder {
    private static final AchievementsLocalDataSource_Factory INSTANCE = new AchievementsLocalDataSource_Factory();
  }
}
