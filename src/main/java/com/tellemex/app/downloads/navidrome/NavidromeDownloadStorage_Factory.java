/*
 * Builds a NavidromeDownloadStorage from the app Context alone. get() resolves the Context
 * provider on every call and passes the result to newInstance(), which calls the constructor.
 */
package com.tellemex.app.downloads.navidrome;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeDownloadStorage_Factory implements Factory<NavidromeDownloadStorage> {
  private final Provider<Context> appContextProvider;

  private NavidromeDownloadStorage_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public NavidromeDownloadStorage get() {
    return newInstance(appContextProvider.get());
  }

  public static NavidromeDownloadStorage_Factory create(Provider<Context> appContextProvider) {
    return new NavidromeDownloadStorage_Factory(appContextProvider);
  }

  public static NavidromeDownloadStorage newInstance(Context appContext) {
    return new NavidromeDownloadStorage(appContext);
  }
}
