/*
 * Builds ActiveServerEndpointResolver for Dagger from four dependencies: ServerDao,
 * SessionPreferences, NetworkMonitor and OkHttpClient. The factory keeps the providers passed to
 * create and resolves each one on every get call, so no dependency is fetched until an instance is
 * requested. newInstance offers the same construction path for callers that already hold the four
 * objects.
 */
package com.tellemex.app.core.network;

import com.tellemex.app.core.database.ServerDao;
import com.tellemex.app.core.datastore.SessionPreferences;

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
public final class ActiveServerEndpointResolver_Factory implements Factory<ActiveServerEndpointResolver> {
  private final Provider<ServerDao> serverDaoProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private ActiveServerEndpointResolver_Factory(Provider<ServerDao> serverDaoProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.serverDaoProvider = serverDaoProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ActiveServerEndpointResolver get() {
    // Resolves the providers left to right in field order; if any provider throws, no resolver is
    // constructed and the exception reaches the caller of get.
    return newInstance(serverDaoProvider.get(), sessionPreferencesProvider.get(), networkMonitorProvider.get(), okHttpClientProvider.get());
  }

  public static ActiveServerEndpointResolver_Factory create(Provider<ServerDao> serverDaoProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new ActiveServerEndpointResolver_Factory(serverDaoProvider, sessionPreferencesProvider, networkMonitorProvider, okHttpClientProvider);
  }

  public static ActiveServerEndpointResolver newInstance(ServerDao serverDao,
      SessionPreferences sessionPreferences, NetworkMonitor networkMonitor,
      OkHttpClient okHttpClient) {
    // Plain constructor call with no null checks of its own, unlike the module-backed factories in
    // this graph, which wrap their result in Preconditions.
    return new ActiveServerEndpointResolver(serverDao, sessionPreferences, networkMonitor, okHttpClient);
  }
}
