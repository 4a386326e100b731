/*
 * Builds AuthorDetailViewModel instances from six providers: a SavedStateHandle, the session
 * repository and preferences, the book download manager, the playback controller and the book
 * progress action coordinator. create stores the providers. get reads all six eagerly on every
 * call and hands them to newInstance, which calls the constructor in the same order. Unlike the
 * Lazy handles used elsewhere, each dependency provider is therefore asked once before the view
 * model exists.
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

public final class AuthorDetailViewModel_Factory implements Factory<AuthorDetailViewModel> {
  /**
   * Read anew on each get, so every view model receives whatever handle the provider returns at
   * that moment. The factory keeps no handle of its own.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  private AuthorDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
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
  public AuthorDetailViewModel get() {
    // Argument order must line up with newInstance and the constructor. All six parameter types
    // differ, so a mismatch fails to compile rather than silently swapping values.
    return newInstance(savedStateHandleProvider.get(), sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), bookDownloadManagerProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  public static AuthorDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    return new AuthorDetailViewModel_Factory(savedStateHandleProvider, sessionRepositoryProvider, sessionPreferencesProvider, bookDownloadManagerProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  /**
   * Direct path for callers that already hold all six dependencies.
   */
  public static AuthorDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionRepository sessionRepository, SessionPreferences sessionPreferences,
      BookDownloadManager bookDownloadManager, PlaybackController playbackController,
      BookProgressActionCoordinator bookProgressActionCoordinator) {
    return new AuthorDetailViewModel(savedStateHandle, sessionRepository, sessionPreferences, bookDownloadManager, playbackController, bookProgressActionCoordinator);
  }
}
