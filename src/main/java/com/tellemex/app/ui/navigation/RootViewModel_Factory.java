/*
 * Builds RootViewModel instances from six providers: the session repository, session preferences,
 * token storage, two playback controllers and the diagnostic log manager. create stores the
 * providers. get reads four of them at once, wraps the two controller providers in Lazy handles,
 * and passes everything to newInstance in declaration order. So a get call does not itself call
 * the PlaybackController or NavidromePlayerController provider. Those run only when the view model
 * first calls get on its Lazy handle.
 */
package com.tellemex.app.ui.navigation;

import com.tellemex.app.core.datastore.SecureTokenStorage;
import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.core.diagnostics.DiagnosticLogManager;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.playback.controller.PlaybackController;
import com.tellemex.app.playback.navidrome.NavidromePlayerController;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RootViewModel_Factory implements Factory<RootViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<SecureTokenStorage> secureTokenStorageProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<NavidromePlayerController> navidromePlayerControllerProvider;

  private final Provider<DiagnosticLogManager> diagnosticLogManagerProvider;

  private RootViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<SecureTokenStorage> secureTokenStorageProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<NavidromePlayerController> navidromePlayerControllerProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.secureTokenStorageProvider = secureTokenStorageProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.navidromePlayerControllerProvider = navidromePlayerControllerProvider;
    this.diagnosticLogManagerProvider = diagnosticLogManagerProvider;
  }

  @Override
  public RootViewModel get() {
    // DoubleCheck.lazy calls the wrapped provider at most once, on the first Lazy.get, and returns
    // the cached object afterwards, even across threads. Each RootViewModel gets its own pair of
    // Lazy handles, so that cache is per view model. Replacing one with a plain provider get would
    // build that controller eagerly, together with the view model.
    return newInstance(sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), secureTokenStorageProvider.get(), DoubleCheck.lazy(playbackControllerProvider), DoubleCheck.lazy(navidromePlayerControllerProvider), diagnosticLogManagerProvider.get());
  }

  public static RootViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<SecureTokenStorage> secureTokenStorageProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<NavidromePlayerController> navidromePlayerControllerProvider,
      Provider<DiagnosticLogManager> diagnosticLogManagerProvider) {
    return new RootViewModel_Factory(sessionRepositoryProvider, sessionPreferencesProvider, secureTokenStorageProvider, playbackControllerProvider, navidromePlayerControllerProvider, diagnosticLogManagerProvider);
  }

  /**
   * Parameter order must match RootViewModel's constructor. The two controllers are typed Lazy, so
   * direct callers pass Lazy handles rather than controller instances.
   */
  public static RootViewModel newInstance(SessionRepository sessionRepository,
      SessionPreferences sessionPreferences, SecureTokenStorage secureTokenStorage,
      Lazy<PlaybackController> playbackController,
      Lazy<NavidromePlayerController> navidromePlayerController,
      DiagnosticLogManager diagnosticLogManager) {
    return new RootViewModel(sessionRepository, sessionPreferences, secureTokenStorage, playbackController, navidromePlayerController, diagnosticLogManager);
  }
}
