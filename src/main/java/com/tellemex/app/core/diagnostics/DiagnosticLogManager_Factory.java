/*
 * Produces DiagnosticLogManager instances for Dagger from an application Context and a
 * SessionPreferences object. The two providers are kept unchanged from create, and each get call
 * resolves them in declaration order, context first, before passing both to the constructor
 * through newInstance.
 */
package com.tellemex.app.core.diagnostics;

import android.content.Context;

import com.tellemex.app.core.datastore.SessionPreferences;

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
public final class DiagnosticLogManager_Factory implements Factory<DiagnosticLogManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private DiagnosticLogManager_Factory(Provider<Context> appContextProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.appContextProvider = appContextProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public DiagnosticLogManager get() {
    // Because SessionPreferences is resolved on every call, a new instance is passed in unless its
    // own provider is scoped.
    return newInstance(appContextProvider.get(), sessionPreferencesProvider.get());
  }

  public static DiagnosticLogManager_Factory create(Provider<Context> appContextProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new DiagnosticLogManager_Factory(appContextProvider, sessionPreferencesProvider);
  }

  public static DiagnosticLogManager newInstance(Context appContext,
      SessionPreferences sessionPreferences) {
    // Lets code that already holds both dependencies build the manager without going through the
    // providers.
    return new DiagnosticLogManager(appContext, sessionPreferences);
  }
}
