/*
 * Builds a DownloadStorage from the app Context alone. get() takes a Context from the stored
 * provider on every call and passes it to newInstance(), which runs the constructor.
 * BookDownloadManager's factory takes this storage as one of its inputs.
 */
package com.tellemex.app.downloads.storage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DownloadStorage_Factory implements Factory<DownloadStorage> {
  private final Provider<Context> appContextProvider;

  private DownloadStorage_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DownloadStorage get() {
    return newInstance(appContextProvider.get());
  }

  public static DownloadStorage_Factory create(Provider<Context> appContextProvider) {
    return new DownloadStorage_Factory(appContextProvider);
  }

  public static DownloadStorage newInstance(Context appContext) {
    return new DownloadStorage(appContext);
  }
}
