package com.privilix.privilix.di;

import com.privilix.privilix.api.PrivilixApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory for the PrivilixApi binding. It holds no instance, so every get() resolves a
 * Retrofit and asks NetworkModule again.
 */
public final class NetworkModule_ProvidePrivilixApiFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidePrivilixApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PrivilixApi get() {
    return providePrivilixApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvidePrivilixApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidePrivilixApiFactory(retrofitProvider);
  }

  /**
   * Throws if the module method returns null, so callers never receive a null PrivilixApi.
   */
  public static PrivilixApi providePrivilixApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(
        NetworkModule.INSTANCE.providePrivilixApi(retrofit));
  }
}
