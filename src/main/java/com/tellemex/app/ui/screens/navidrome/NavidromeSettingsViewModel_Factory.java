/*
 * Dagger factory for NavidromeSettingsViewModel, which depends on six services: the repository,
 * session preferences, download manager, player controller, app update manager and diagnostic log
 * manager. create keeps one provider per service; each get resolves all six and passes them to
 * newInstance, which calls the constructor with them in the same order.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.core.diagnostics.DiagnosticLogManager;
import com.tellemex.app.data.repo.NavidromeRepository;
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager;
import com.tellemex.app.playback.navidrome.NavidromePlayerController;
import com.tellemex.app.update.AppUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NavidromeSettingsViewModel_Factory implements Factory<NavidromeSettingsViewModel> {
  // One provider field per constructor parameter; get reads them in the same order the constructor
  // declares its parameters.
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<NavidromeDownloadManager> downloadManagerProvider;

  private final Provider<NavidromePlayerController> playerControllerProvider;

  private final Provider<AppUpdateManager> appUpdateManagerProvider;

  private final Provider<DiagnosticLogManager> diagnosticLogManagerProvider;

  // Private, so instances are made only through create.
  private NavidromeSettingsViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NavidromeDownloadManager> downloadManagerProvider,
      Provider<NavidromePlayerController> playerControllerProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.playerControllerProvider = playerControllerProvider;
    this.appUpdateManagerProvider = appUpdateManagerProvider;
    this.diagnosticLogManagerProvider = diagnosticLogManagerProvider;
  }

  @Override
  public NavidromeSettingsViewModel get() {
    // Resolves all six providers in constructor order on every call, so each call returns a new
    // view model; because every parameter has a distinct type, an argument put in the wrong
    // position fails to compile instead of silently swapping values.
    return newInstance(navidromeRepositoryProvider.get(), sessionPreferencesProvider.get(), downloadManagerProvider.get(), playerControllerProvider.get(), appUpdateManagerProvider.get(), diagnosticLogManagerProvider.get());
  }

  // Takes the providers without resolving them, so no dependency is created until get runs.
  public static NavidromeSettingsViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NavidromeDownloadManager> downloadManagerProvider,
      Provider<NavidromePlayerController> playerControllerProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    return new NavidromeSettingsViewModel_Factory(navidromeRepositoryProvider, sessionPreferencesProvider, downloadManagerProvider, playerControllerProvider, appUpdateManagerProvider, diagnosticLogManagerProvider);
  }

  // Direct constructor call with ready instances; adding a dependency to the view model means
  // changing this signature, the fields, the private constructor, create and get together.
  public static NavidromeSettingsViewModel newInstance(NavidromeRepository navidromeRepository,
      SessionPreferences sessionPreferences, NavidromeDownloadManager downloadManager,
      NavidromePlayerController playerController, AppUpdateManager appUpdateManager,
      DiagnosticLogManager diagnosticLogManager) {
    return new NavidromeSettingsViewModel(navidromeRepository, sessionPreferences, downloadManager, playerController, appUpdateManager, diagnosticLogManager);
  }
}
