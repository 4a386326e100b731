/*
 * Builds AppUpdateManager instances for Dagger from four providers: an application Context, an
 * OkHttpClient, SessionPreferences and a DiagnosticLogManager. create only stores the providers
 * and does not resolve them. Each get call resolves all four providers and passes the results to
 * newInstance, which calls the constructor. Callers that already hold the four values can call
 * newInstance directly and bypass the providers.
 */
package com.tellemex.app.update;

import android.content.Context;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.core.diagnostics.DiagnosticLogManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class AppUpdateManager_Factory implements Factory<AppUpdateManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<DiagnosticLogManager> diagnosticLogManagerProvider;

  /**
   * The constructor is private, so instances come only through create.
   */
  private AppUpdateManager_Factory(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.diagnosticLogManagerProvider = diagnosticLogManagerProvider;
  }

  @Override
  public AppUpdateManager get() {
    // Each call reads the providers in constructor argument order, and the factory caches nothing.
    // Whether a call yields a fresh dependency or a shared one depends on each provider's scope.
    return newInstance(appContextProvider.get(), okHttpClientProvider.get(), sessionPreferencesProvider.get(), diagnosticLogManagerProvider.get());
  }

  public static AppUpdateManager_Factory create(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    return new AppUpdateManager_Factory(appContextProvider, okHttpClientProvider, sessionPreferencesProvider, diagnosticLogManagerProvider);
  }

  public static AppUpdateManager newInstance(Context appContext, OkHttpClient okHttpClient,
      SessionPreferences sessionPreferences, DiagnosticLogManager diagnosticLogManager) {
    return new AppUpdateManager(appContext, okHttpClient, sessionPreferences, diagnosticLogManager);
  }
}
