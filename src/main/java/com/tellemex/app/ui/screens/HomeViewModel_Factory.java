/*
 * Builds HomeViewModel instances for Dagger from six dependency providers. create() stores the
 * providers without resolving them. Each get() then resolves all six in constructor order and
 * passes them to newInstance, which calls the constructor directly. newInstance can also be called
 * with ready-made dependencies, which skips the providers entirely.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.core.network.NetworkMonitor;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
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
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  // There is one provider per constructor parameter. The fields are final and are set once by the
  // private constructor.
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  // This constructor is private, so factories come only through create().
  private HomeViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.bookDownloadManagerProvider = bookDownloadManagerProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.bookProgressActionCoordinatorProvider = bookProgressActionCoordinatorProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call resolves all six providers again before constructing, so the providers are
    // consulted once per view model rather than once per factory. The argument order must match
    // HomeViewModel's constructor.
    return newInstance(sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), networkMonitorProvider.get(), bookDownloadManagerProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  // This static entry point wires the factory. Its parameter order mirrors the constructor and
  // newInstance, and the providers are kept unresolved until get().
  public static HomeViewModel_Factory create(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    return new HomeViewModel_Factory(sessionRepositoryProvider, sessionPreferencesProvider, networkMonitorProvider, bookDownloadManagerProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  // Calls the HomeViewModel constructor with the given dependencies and does no checking of its
  // own, so any null passes straight through.
  public static HomeViewModel newInstance(SessionRepository sessionRepository,
      SessionPreferences sessionPreferences, NetworkMonitor networkMonitor,
      BookDownloadManager bookDownloadManager, PlaybackController playbackController,
      BookProgressActionCoordinator bookProgressActionCoordinator) {
    return new HomeViewModel(sessionRepository, sessionPreferences, networkMonitor, bookDownloadManager, playbackController, bookProgressActionCoordinator);
  }
}
