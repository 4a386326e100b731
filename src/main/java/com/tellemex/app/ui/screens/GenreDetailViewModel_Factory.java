/*
 * Builds GenreDetailViewModel objects for Dagger from six providers: a SavedStateHandle, the
 * session repository, session preferences, download manager, playback controller and progress
 * action coordinator. create stores them, get pulls one value from each and passes them to
 * newInstance, and newInstance calls the constructor in that same order.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
import com.tellemex.app.downloads.manager.BookDownloadManager;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GenreDetailViewModel_Factory implements Factory<GenreDetailViewModel> {
  /**
   * The SavedStateHandle comes through a provider like the other dependencies, so each get
   * receives whatever handle the provider supplies at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  /**
   * The constructor is private; callers go through create, which keeps the six providers in the
   * order listed.
   */
  private GenreDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.bookDownloadManagerProvider = bookDownloadManagerProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.bookProgressActionCoordinatorProvider = bookProgressActionCoordinatorProvider;
  }

  @Override
  public GenreDetailViewModel get() {
    // Arguments are evaluated left to right, so the providers are queried in field order, once
    // each per call, and each call constructs a new view model.
    return newInstance(savedStateHandleProvider.get(), sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), bookDownloadManagerProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  public static GenreDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    // No provider is called here; dependencies are resolved only when get runs.
    return new GenreDetailViewModel_Factory(savedStateHandleProvider, sessionRepositoryProvider, sessionPreferencesProvider, bookDownloadManagerProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  public static GenreDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionRepository sessionRepository, SessionPreferences sessionPreferences,
      BookDownloadManager bookDownloadManager, PlaybackController playbackController,
      BookProgressActionCoordinator bookProgressActionCoordinator) {
    // The argument order differs from DownloadsViewModel_Factory, with the handle first and the
    // repository before preferences; keep it matched to the GenreDetailViewModel constructor when
    // either changes.
    return new GenreDetailViewModel(savedStateHandle, sessionRepository, sessionPreferences, bookDownloadManager, playbackController, bookProgressActionCoordinator);
  }
}
