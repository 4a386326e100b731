/*
 * Builds AboutViewModel instances from an OkHttpClient provider and a Context provider. create
 * stores both. get reads both on every call, and newInstance runs the constructor with the client
 * first and the context second.
 */
package com.tellemex.app.ui.screens;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class AboutViewModel_Factory implements Factory<AboutViewModel> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Context> appContextProvider;

  private AboutViewModel_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Context> appContextProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AboutViewModel get() {
    return newInstance(okHttpClientProvider.get(), appContextProvider.get());
  }

  public static AboutViewModel_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Context> appContextProvider) {
    return new AboutViewModel_Factory(okHttpClientProvider, appContextProvider);
  }

  /**
   * Takes the two dependencies directly, without going through providers.
   */
  public static AboutViewModel newInstance(OkHttpClient okHttpClient, Context appContext) {
    return new AboutViewModel(okHttpClient, appContext);
  }
}
