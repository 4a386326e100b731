/*
 * Dagger factory for NavidromeRadiosViewModel, which needs only the repository: create wraps the
 * repository provider, and each get asks it for a value and hands that to newInstance, which calls
 * the constructor.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NavidromeRadiosViewModel_Factory implements Factory<NavidromeRadiosViewModel> {
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private NavidromeRadiosViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
  }

  @Override
  public NavidromeRadiosViewModel get() {
    // A fresh view model on each call; the repository may still be one shared instance if its
    // provider is scoped.
    return newInstance(navidromeRepositoryProvider.get());
  }

  public static NavidromeRadiosViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    return new NavidromeRadiosViewModel_Factory(navidromeRepositoryProvider);
  }

  public static NavidromeRadiosViewModel newInstance(NavidromeRepository navidromeRepository) {
    return new NavidromeRadiosViewModel(navidromeRepository);
  }
}
