/*
 * Builds PlayerViewModel instances for Dagger from five providers. create() stores them
 * unresolved, and each get() resolves them and passes the results to newInstance, which calls the
 * constructor. Here the order is saved state handle, playback controller, repository, preferences,
 * download manager. That differs from the other screen factories, so keep it in step with
 * PlayerViewModel's constructor rather than copying from them.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.downloads.manager.BookDownloadManager;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  // Each provider backs one constructor parameter. All are final and set once by the private
  // constructor.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  // This constructor is private, so factories come only from create().
  private PlayerViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.bookDownloadManagerProvider = bookDownloadManagerProvider;
  }

  @Override
  public PlayerViewModel get() {
    // All five providers are consulted anew on every call, so each view model gets dependencies
    // resolved at that moment, as far as the providers' own scoping allows.
    return newInstance(savedStateHandleProvider.get(), playbackControllerProvider.get(), sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), bookDownloadManagerProvider.get());
  }

  public static PlayerViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider) {
    return new PlayerViewModel_Factory(savedStateHandleProvider, playbackControllerProvider, sessionRepositoryProvider, sessionPreferencesProvider, bookDownloadManagerProvider);
  }

  // Constructs directly from the supplied dependencies, skipping the providers entirely. Any null
  // passes straight through to the constructor.
  public static PlayerViewModel newInstance(SavedStateHandle savedStateHandle,
      PlaybackController playbackController, SessionRepository sessionRepository,
      SessionPreferences sessionPreferences, BookDownloadManager bookDownloadManager) {
    return new PlayerViewModel(savedStateHandle, playbackController, sessionRepository, sessionPreferences, bookDownloadManager);
  }
}
