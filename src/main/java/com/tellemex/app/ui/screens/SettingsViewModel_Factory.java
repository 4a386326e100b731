/*
 * Builds SettingsViewModel instances for Dagger from five dependency providers: a session
 * repository, session preferences, an active endpoint health monitor, an app update manager and a
 * diagnostic log manager. create stores the providers, and each get call draws one value from
 * every provider and hands them to newInstance.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.core.diagnostics.DiagnosticLogManager;
import com.tellemex.app.core.network.ActiveEndpointHealthMonitor;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.update.AppUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  // The five provider fields are set once in the constructor and never reassigned; their order
  // matches the SettingsViewModel constructor parameters.
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<ActiveEndpointHealthMonitor> activeEndpointHealthMonitorProvider;

  private final Provider<AppUpdateManager> appUpdateManagerProvider;

  private final Provider<DiagnosticLogManager> diagnosticLogManagerProvider;

  private SettingsViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<ActiveEndpointHealthMonitor> activeEndpointHealthMonitorProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.activeEndpointHealthMonitorProvider = activeEndpointHealthMonitorProvider;
    this.appUpdateManagerProvider = appUpdateManagerProvider;
    this.diagnosticLogManagerProvider = diagnosticLogManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Every provider is queried on each call, left to right in constructor order, so whether a new
    // view model gets fresh or shared dependencies depends on how each provider is scoped.
    return newInstance(sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), activeEndpointHealthMonitorProvider.get(), appUpdateManagerProvider.get(), diagnosticLogManagerProvider.get());
  }

  // The constructor is private, so factories are built only through this method.
  public static SettingsViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<ActiveEndpointHealthMonitor> activeEndpointHealthMonitorProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    return new SettingsViewModel_Factory(sessionRepositoryProvider, sessionPreferencesProvider, activeEndpointHealthMonitorProvider, appUpdateManagerProvider, diagnosticLogManagerProvider);
  }

  // Constructs directly from ready values without any providers, for callers that already hold all
  // five dependencies.
  public static SettingsViewModel newInstance(SessionRepository sessionRepository,
      SessionPreferences sessionPreferences, ActiveEndpointHealthMonitor activeEndpointHealthMonitor,
      AppUpdateManager appUpdateManager, DiagnosticLogManager diagnosticLogManager) {
    return new SettingsViewModel(sessionRepository, sessionPreferences, activeEndpointHealthMonitor, appUpdateManager, diagnosticLogManager);
  }
}
