/*
 * Supplies ActiveEndpointHealthMonitor to Dagger, built from an ActiveServerEndpointResolver, a
 * NetworkMonitor and an OkHttpClient. create stores the three providers, and each get call
 * resolves all of them in that fixed order before handing the values to newInstance, which invokes
 * the constructor. The NetworkMonitor and OkHttpClient types also feed
 * ActiveServerEndpointResolver, so whether both objects share one instance depends on how those
 * providers are scoped.
 */
package com.tellemex.app.core.network;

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
public final class ActiveEndpointHealthMonitor_Factory implements Factory<ActiveEndpointHealthMonitor> {
  private final Provider<ActiveServerEndpointResolver> activeServerEndpointResolverProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private ActiveEndpointHealthMonitor_Factory(
      Provider<ActiveServerEndpointResolver> activeServerEndpointResolverProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.activeServerEndpointResolverProvider = activeServerEndpointResolverProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ActiveEndpointHealthMonitor get() {
    // The argument order must match the parameter list of newInstance; the three types differ, so
    // a swap would fail to compile rather than pass a dependency to the wrong parameter.
    return newInstance(activeServerEndpointResolverProvider.get(), networkMonitorProvider.get(), okHttpClientProvider.get());
  }

  public static ActiveEndpointHealthMonitor_Factory create(
      Provider<ActiveServerEndpointResolver> activeServerEndpointResolverProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new ActiveEndpointHealthMonitor_Factory(activeServerEndpointResolverProvider, networkMonitorProvider, okHttpClientProvider);
  }

  public static ActiveEndpointHealthMonitor newInstance(
      ActiveServerEndpointResolver activeServerEndpointResolver, NetworkMonitor networkMonitor,
      OkHttpClient okHttpClient) {
    return new ActiveEndpointHealthMonitor(activeServerEndpointResolver, networkMonitor, okHttpClient);
  }
}
