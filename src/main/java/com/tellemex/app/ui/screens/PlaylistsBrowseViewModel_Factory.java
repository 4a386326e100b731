/*
 * Builds PlaylistsBrowseViewModel from a single SessionRepository provider. create wraps the
 * provider without calling it. Each get() resolves the provider again and passes the repository to
 * newInstance, which calls the constructor. Because nothing is cached, every get() returns a new
 * view model.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaylistsBrowseViewModel_Factory implements Factory<PlaylistsBrowseViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private PlaylistsBrowseViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public PlaylistsBrowseViewModel get() {
    return newInstance(sessionRepositoryProvider.get());
  }

  public static PlaylistsBrowseViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new PlaylistsBrowseViewModel_Factory(sessionRepositoryProvider);
  }

  /**
   * Can be called directly when a repository is already at hand, bypassing the provider.
   */
  public static PlaylistsBrowseViewModel newInstance(SessionRepository sessionRepository) {
    return new PlaylistsBrowseViewModel(sessionRepository);
  }
}
