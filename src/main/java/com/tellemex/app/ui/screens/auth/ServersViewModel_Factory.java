/*
 * Builds ServersViewModel instances for Dagger from a SessionRepository provider: create() wraps
 * the provider, and each get() takes a repository from it and passes it to the static newInstance,
 * which runs the constructor.
 */
package com.tellemex.app.ui.screens.auth;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServersViewModel_Factory implements Factory<ServersViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private ServersViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public ServersViewModel get() {
    // The provider is called on each get(), so every call returns a new view model.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static ServersViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new ServersViewModel_Factory(sessionRepositoryProvider);
  }

  public static ServersViewModel newInstance(SessionRepository sessionRepository) {
    return new ServersViewModel(sessionRepository);
  }
}
