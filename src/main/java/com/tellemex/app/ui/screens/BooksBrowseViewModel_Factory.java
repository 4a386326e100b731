/*
 * Builds BooksBrowseViewModel for Dagger from five providers: repository, preferences, download
 * manager, playback controller and progress coordinator. create only records the providers. get
 * resolves all five on each call and passes them to newInstance, which invokes the constructor.
 * Apart from the stored providers, no state is kept between calls.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
import com.tellemex.app.downloads.manager.BookDownloadManager;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BooksBrowseViewModel_Factory implements Factory<BooksBrowseViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  /**
   * Private: use create, which forwards the providers without checking them.
   */
  private BooksBrowseViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.bookDownloadManagerProvider = bookDownloadManagerProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.bookProgressActionCoordinatorProvider = bookProgressActionCoordinatorProvider;
  }

  @Override
  public BooksBrowseViewModel get() {
    // Each call resolves every provider afresh, left to right, and yields a new view model. If any
    // provider's get throws, no view model is built.
    return newInstance(sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), bookDownloadManagerProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  public static BooksBrowseViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    // Only wraps the providers; no dependency is obtained until get.
    return new BooksBrowseViewModel_Factory(sessionRepositoryProvider, sessionPreferencesProvider, bookDownloadManagerProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  public static BooksBrowseViewModel newInstance(SessionRepository sessionRepository,
      SessionPreferences sessionPreferences, BookDownloadManager bookDownloadManager,
      PlaybackController playbackController,
      BookProgressActionCoordinator bookProgressActionCoordinator) {
    // The argument order must follow the BooksBrowseViewModel constructor exactly: repository,
    // preferences, download manager, controller, coordinator. Swapping two arguments of the same
    // type would not be caught by the compiler.
    return new BooksBrowseViewModel(sessionRepository, sessionPreferences, bookDownloadManager, playbackController, bookProgressActionCoordinator);
  }
}
