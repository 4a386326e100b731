/*
 * Builds HomeMenuViewModel instances for Dagger. Each get() pulls a SessionRepository from the
 * stored provider and hands it to newInstance, so every call yields a new view model.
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
public final class HomeMenuViewModel_Factory implements Factory<HomeMenuViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private HomeMenuViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public HomeMenuViewModel get() {
    // The repository is fetched when get() runs, not when the factory is built, so the provider's
    // own scoping decides whether view models share one.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static HomeMenuViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new HomeMenuViewModel_Factory(sessionRepositoryProvider);
  }

  public static HomeMenuViewModel newInstance(SessionRepository sessionRepository) {
    return new HomeMenuViewModel(sessionRepository);
  }
}
