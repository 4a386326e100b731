/*
 * Creates NavidromeApi instances for Dagger by resolving an OkHttpClient from the stored provider
 * and passing it to the constructor through newInstance.
 */
package com.tellemex.app.data.api;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class NavidromeApi_Factory implements Factory<NavidromeApi> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private NavidromeApi_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public NavidromeApi get() {
    return newInstance(okHttpClientProvider.get());
  }

  public static NavidromeApi_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new NavidromeApi_Factory(okHttpClientProvider);
  }

  // Lets code that already holds an OkHttpClient build the API directly, bypassing the provider;
  // get uses this same path.
  public static NavidromeApi newInstance(OkHttpClient okHttpClient) {
    return new NavidromeApi(okHttpClient);
  }
}
