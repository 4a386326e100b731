/*
 * Builds MiniPlayerViewModel instances from three providers: the session repository, the playback
 * controller and the session preferences. create stores the providers once. Each get call then
 * pulls a value from all three and hands them to newInstance, which runs the constructor with them
 * in the same order.
 */
package com.tellemex.app.ui.components;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MiniPlayerViewModel_Factory implements Factory<MiniPlayerViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private MiniPlayerViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public MiniPlayerViewModel get() {
    // Each call asks every provider again and builds a new view model. Whether the three
    // dependencies are shared between view models depends on how those providers were built, not
    // on this factory.
    return newInstance(sessionRepositoryProvider.get(), playbackControllerProvider.get(), sessionPreferencesProvider.get());
  }

  public static MiniPlayerViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new MiniPlayerViewModel_Factory(sessionRepositoryProvider, playbackControllerProvider, sessionPreferencesProvider);
  }

  /**
   * Static entry point that skips the providers, for callers that already hold the dependencies.
   */
  public static MiniPlayerViewModel newInstance(SessionRepository sessionRepository,
      PlaybackController playbackController, SessionPreferences sessionPreferences) {
    return new MiniPlayerViewModel(sessionRepository, playbackController, sessionPreferences);
  }
}
