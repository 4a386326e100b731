/*
 * Builds DownloadsViewModel objects for Dagger from five providers: the download manager, session
 * preferences, session repository, playback controller and progress action coordinator. create
 * stores the providers, get pulls one value from each and passes them to newInstance, and
 * newInstance calls the constructor with the same argument order.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
import com.tellemex.app.downloads.manager.BookDownloadManager;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DownloadsViewModel_Factory implements Factory<DownloadsViewModel> {
  /**
   * The provider fields are final, fixed by create, and read again on every get.
   */
  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  /**
   * The constructor is private, so callers go through create.
   */
  private DownloadsViewModel_Factory(Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    this.bookDownloadManagerProvider = bookDownloadManagerProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.bookProgressActionCoordinatorProvider = bookProgressActionCoordinatorProvider;
  }

  @Override
  public DownloadsViewModel get() {
    // Arguments are evaluated left to right, so the providers are queried in field order, once
    // each per call. Every call yields a new view model, and any sharing of dependencies comes
    // from the providers' own scopes.
    return newInstance(bookDownloadManagerProvider.get(), sessionPreferencesProvider.get(), sessionRepositoryProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  public static DownloadsViewModel_Factory create(
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    // create only wraps the providers; nothing is fetched from them until get runs.
    return new DownloadsViewModel_Factory(bookDownloadManagerProvider, sessionPreferencesProvider, sessionRepositoryProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  public static DownloadsViewModel newInstance(BookDownloadManager bookDownloadManager,
      SessionPreferences sessionPreferences, SessionRepository sessionRepository,
      PlaybackController playbackController, BookProgressActionCoordinator bookProgressActionCoordinator) {
    // newInstance takes plain dependencies, so a caller already holding the objects can build the
    // view model without providers.
    return new DownloadsViewModel(bookDownloadManager, sessionPreferences, sessionRepository, playbackController, bookProgressActionCoordinator);
  }
}
