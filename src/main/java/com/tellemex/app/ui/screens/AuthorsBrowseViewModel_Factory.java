/*
 * Builds AuthorsBrowseViewModel instances from a single SessionRepository provider. create wraps
 * it, and get reads it on every call and forwards the value to newInstance, which runs the
 * constructor.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthorsBrowseViewModel_Factory implements Factory<AuthorsBrowseViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private AuthorsBrowseViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public AuthorsBrowseViewModel get() {
    return newInstance(sessionRepositoryProvider.get());
  }

  public static AuthorsBrowseViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new AuthorsBrowseViewModel_Factory(sessionRepositoryProvider);
  }

  /**
   * Static path that takes a repository directly instead of a provider.
   */
  public static AuthorsBrowseViewModel newInstance(SessionRepository sessionRepository) {
    return new AuthorsBrowseViewModel(sessionRepository);
  }
}
