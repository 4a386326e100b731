/*
 * Builds NavidromePlayerController objects from five providers: Context, SessionPreferences,
 * NavidromeDownloadManager, NavidromeRepository and DiagnosticLogManager. create() stores the
 * providers. Each get() call resolves all five, in the order newInstance() expects, and
 * newInstance() calls the constructor. The player depends on the Navidrome download manager rather
 * than on the book download manager.
 */
package com.tellemex.app.playback.navidrome;

import android.content.Context;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.core.diagnostics.DiagnosticLogManager;
import com.tellemex.app.data.repo.NavidromeRepository;
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromePlayerController_Factory implements Factory<NavidromePlayerController> {
  private final Provider<Context> appContextProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  /**
   * Despite its generic name, this provider supplies the NavidromeDownloadManager.
   */
  private final Provider<NavidromeDownloadManager> downloadManagerProvider;

  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private final Provider<DiagnosticLogManager> diagnosticLogManagerProvider;

  private NavidromePlayerController_Factory(Provider<Context> appContextProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NavidromeDownloadManager> downloadManagerProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
    this.diagnosticLogManagerProvider = diagnosticLogManagerProvider;
  }

  @Override
  public NavidromePlayerController get() {
    // The argument order here differs from PlaybackController's factory: SessionPreferences comes
    // second and the download manager third. Changes must follow this constructor's own order.
    // Every call asks each provider again.
    return newInstance(appContextProvider.get(), sessionPreferencesProvider.get(), downloadManagerProvider.get(), navidromeRepositoryProvider.get(), diagnosticLogManagerProvider.get());
  }

  public static NavidromePlayerController_Factory create(Provider<Context> appContextProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NavidromeDownloadManager> downloadManagerProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    return new NavidromePlayerController_Factory(appContextProvider, sessionPreferencesProvider, downloadManagerProvider, navidromeRepositoryProvider, diagnosticLogManagerProvider);
  }

  /**
   * Usable directly when the five dependencies are already at hand. Swapping arguments of
   * different types fails to compile, so the order is checked by the compiler.
   */
  public static NavidromePlayerController newInstance(Context appContext,
      SessionPreferences sessionPreferences, NavidromeDownloadManager downloadManager,
      NavidromeRepository navidromeRepository, DiagnosticLogManager diagnosticLogManager) {
    return new NavidromePlayerController(appContext, sessionPreferences, downloadManager, navidromeRepository, diagnosticLogManager);
  }
}
