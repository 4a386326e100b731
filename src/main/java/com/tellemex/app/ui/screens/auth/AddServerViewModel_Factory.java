/*
 * Builds AddServerViewModel instances for Dagger from a SessionRepository provider: create() wraps
 * the provider, and each get() pulls a repository from it and hands it to the static newInstance,
 * which runs the constructor.
 */
package com.tellemex.app.ui.screens.auth;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddServerViewModel_Factory implements Factory<AddServerViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private AddServerViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public AddServerViewModel get() {
    // The provider is called on every get(), so each call yields a new view model rather than a
    // cached one.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static AddServerViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new AddServerViewModel_Factory(sessionRepositoryProvider);
  }

  public static AddServerViewModel newInstance(SessionRepository sessionRepository) {
    return new AddServerViewModel(sessionRepository);
  }
}
