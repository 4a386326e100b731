/*
 * Builds PlaybackController objects from five providers: Context, SessionRepository,
 * SessionPreferences, BookDownloadManager and DiagnosticLogManager. create() stores the providers.
 * Each get() call resolves all five in constructor order and passes them to newInstance(). Because
 * one of the inputs is a BookDownloadManager, obtaining a controller also requires that manager's
 * own dependencies to be available in the graph.
 */
package com.tellemex.app.playback.controller;

import android.content.Context;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.core.diagnostics.DiagnosticLogManager;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.downloads.manager.BookDownloadManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaybackController_Factory implements Factory<PlaybackController> {
  private final Provider<Context> appContextProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  /**
   * Supplies the fully built download manager, rather than its storage, to the controller.
   */
  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  private final Provider<DiagnosticLogManager> diagnosticLogManagerProvider;

  private PlaybackController_Factory(Provider<Context> appContextProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.bookDownloadManagerProvider = bookDownloadManagerProvider;
    this.diagnosticLogManagerProvider = diagnosticLogManagerProvider;
  }

  @Override
  public PlaybackController get() {
    // The providers are resolved left to right in a single expression. If a provider's get()
    // throws, no controller is built and the exception reaches the caller.
    return newInstance(appContextProvider.get(), sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), bookDownloadManagerProvider.get(), diagnosticLogManagerProvider.get());
  }

  public static PlaybackController_Factory create(Provider<Context> appContextProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    return new PlaybackController_Factory(appContextProvider, sessionRepositoryProvider, sessionPreferencesProvider, bookDownloadManagerProvider, diagnosticLogManagerProvider);
  }

  /**
   * Lets callers that already hold all five dependencies build a controller without a factory. The
   * parameter order must match the PlaybackController constructor.
   */
  public static PlaybackController newInstance(Context appContext,
      SessionRepository sessionRepository, SessionPreferences sessionPreferences,
      BookDownloadManager bookDownloadManager, DiagnosticLogManager diagnosticLogManager) {
    return new PlaybackController(appContext, sessionRepository, sessionPreferences, bookDownloadManager, diagnosticLogManager);
  }
}
