/*
 * Builds NavidromeDownloadsViewModel for Dagger from two providers, a NavidromeDownloadManager and
 * a NavidromeRepository; get() resolves both and passes them to newInstance, which calls the
 * constructor.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.data.repo.NavidromeRepository;
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeDownloadsViewModel_Factory implements Factory<NavidromeDownloadsViewModel> {
  private final Provider<NavidromeDownloadManager> downloadManagerProvider;

  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  /**
   * Private, so create() is the only way to obtain a factory.
   */
  private NavidromeDownloadsViewModel_Factory(
      Provider<NavidromeDownloadManager> downloadManagerProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    this.downloadManagerProvider = downloadManagerProvider;
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
  }

  @Override
  public NavidromeDownloadsViewModel get() {
    // Arguments resolve left to right, download manager first and then repository, and a new view
    // model is built on every call.
    return newInstance(downloadManagerProvider.get(), navidromeRepositoryProvider.get());
  }

  public static NavidromeDownloadsViewModel_Factory create(
      Provider<NavidromeDownloadManager> downloadManagerProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    return new NavidromeDownloadsViewModel_Factory(downloadManagerProvider, navidromeRepositoryProvider);
  }

  /**
   * Static path for callers that already hold both dependencies.
   */
  public static NavidromeDownloadsViewModel newInstance(NavidromeDownloadManager downloadManager,
      NavidromeRepository navidromeRepository) {
    return new NavidromeDownloadsViewModel(downloadManager, navidromeRepository);
  }
}
