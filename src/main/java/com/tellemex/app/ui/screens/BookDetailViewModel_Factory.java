/*
 * Builds BookDetailViewModel for Dagger from four providers. create only stores the providers. get
 * pulls one value from each provider and hands them to newInstance, which runs the constructor.
 * The stored providers are the only state, and newInstance can also be called directly with
 * ready-made arguments.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.downloads.manager.BookDownloadManager;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BookDetailViewModel_Factory implements Factory<BookDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  /**
   * Private: instances come only through create, which passes the providers through unchecked.
   */
  private BookDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.bookDownloadManagerProvider = bookDownloadManagerProvider;
  }

  @Override
  public BookDetailViewModel get() {
    // Every call asks each provider again, in constructor order, and returns a new view model.
    // Whether the dependencies are also new depends on each provider's own scope.
    return newInstance(savedStateHandleProvider.get(), sessionRepositoryProvider.get(), playbackControllerProvider.get(), bookDownloadManagerProvider.get());
  }

  public static BookDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider) {
    // Nothing is resolved here; the providers are first used when get runs.
    return new BookDetailViewModel_Factory(savedStateHandleProvider, sessionRepositoryProvider, playbackControllerProvider, bookDownloadManagerProvider);
  }

  public static BookDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionRepository sessionRepository, PlaybackController playbackController,
      BookDownloadManager bookDownloadManager) {
    // The argument order must match the BookDetailViewModel constructor: handle, repository,
    // controller, then download manager.
    return new BookDetailViewModel(savedStateHandle, sessionRepository, playbackController, bookDownloadManager);
  }
}
