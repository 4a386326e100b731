/*
 * Creates SearchViewModel objects from five providers, one for each constructor dependency. create
 * is the only public way to get a factory. get() resolves every provider on each call and passes
 * the values to newInstance, which invokes the constructor. Unlike the detail-screen factories, it
 * takes no SavedStateHandle, so the first argument is the SessionRepository. Every get() builds a
 * new view model, and sharing of dependencies is left to the providers.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
import com.tellemex.app.downloads.manager.BookDownloadManager;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  /**
   * Held as providers so that resolution is deferred until get() and repeated on every call.
   */
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  /**
   * Private, so the field assignments here are reached only through create.
   */
  private SearchViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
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
  public SearchViewModel get() {
    // The providers are called left to right in parameter order. An exception from any one of them
    // stops the remaining ones from being called and leaves get() without a result.
    return newInstance(sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), bookDownloadManagerProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  /**
   * Returns a new factory on each call. Argument order must match the constructor, because all
   * five providers have distinct types but are stored positionally.
   */
  public static SearchViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    return new SearchViewModel_Factory(sessionRepositoryProvider, sessionPreferencesProvider, bookDownloadManagerProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  /**
   * Usable without providers when every dependency has already been resolved, and it passes them
   * straight to the constructor.
   */
  public static SearchViewModel newInstance(SessionRepository sessionRepository,
      SessionPreferences sessionPreferences, BookDownloadManager bookDownloadManager,
      PlaybackController playbackController,
      BookProgressActionCoordinator bookProgressActionCoordinator) {
    return new SearchViewModel(sessionRepository, sessionPreferences, bookDownloadManager, playbackController, bookProgressActionCoordinator);
  }
}
