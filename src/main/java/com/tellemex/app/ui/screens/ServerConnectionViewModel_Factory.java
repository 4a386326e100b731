/*
 * Builds ServerConnectionViewModel instances for Dagger: create wraps a SessionRepository
 * provider, and each get call asks that provider for a repository and passes it to newInstance.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServerConnectionViewModel_Factory implements Factory<ServerConnectionViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private ServerConnectionViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public ServerConnectionViewModel get() {
    // The repository is requested again on every call, so whether view models share one repository
    // depends on how the provider itself is scoped.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static ServerConnectionViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new ServerConnectionViewModel_Factory(sessionRepositoryProvider);
  }

  public static ServerConnectionViewModel newInstance(SessionRepository sessionRepository) {
    return new ServerConnectionViewModel(sessionRepository);
  }
}
