/*
 * Builds SecureTokenStorage instances for Dagger from an Android Context and a
 * DiagnosticLogManager, each fetched from its own provider. create stores both providers once, and
 * get resolves them and hands the values to newInstance, which calls the constructor directly.
 */
package com.tellemex.app.core.datastore;

import android.content.Context;

import com.tellemex.app.core.diagnostics.DiagnosticLogManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SecureTokenStorage_Factory implements Factory<SecureTokenStorage> {
  private final Provider<Context> contextProvider;

  private final Provider<DiagnosticLogManager> diagnosticLogManagerProvider;

  private SecureTokenStorage_Factory(Provider<Context> contextProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    this.contextProvider = contextProvider;
    this.diagnosticLogManagerProvider = diagnosticLogManagerProvider;
  }

  @Override
  public SecureTokenStorage get() {
    // Nothing is cached here: every get call asks both providers again and constructs a new
    // storage object, so any single-instance behaviour must come from scoping outside this
    // factory.
    return newInstance(contextProvider.get(), diagnosticLogManagerProvider.get());
  }

  public static SecureTokenStorage_Factory create(Provider<Context> contextProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    return new SecureTokenStorage_Factory(contextProvider, diagnosticLogManagerProvider);
  }

  public static SecureTokenStorage newInstance(Context context,
      DiagnosticLogManager diagnosticLogManager) {
    return new SecureTokenStorage(context, diagnosticLogManager);
  }
}
