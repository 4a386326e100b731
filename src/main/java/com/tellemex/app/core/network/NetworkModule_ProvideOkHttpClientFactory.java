/*
 * Provides an OkHttpClient to Dagger by delegating to the provideOkHttpClient method on the
 * NetworkModule INSTANCE, with the DiagnosticLogManager resolved from the held provider as its
 * only input.
 */
package com.tellemex.app.core.network;

import com.tellemex.app.core.diagnostics.DiagnosticLogManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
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
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<DiagnosticLogManager> diagnosticLogManagerProvider;

  private NetworkModule_ProvideOkHttpClientFactory(
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    this.diagnosticLogManagerProvider = diagnosticLogManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get runs the module method again, so reuse of a single client depends on scoping
    // applied outside this factory.
    return provideOkHttpClient(diagnosticLogManagerProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(diagnosticLogManagerProvider);
  }

  public static OkHttpClient provideOkHttpClient(DiagnosticLogManager diagnosticLogManager) {
    // A null from the module method raises an exception here instead of a null client being handed
    // to any consumer of get.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(diagnosticLogManager));
  }
}
