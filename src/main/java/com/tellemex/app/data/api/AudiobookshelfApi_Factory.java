/*
 * Creates AudiobookshelfApi instances for Dagger, each wired to the OkHttpClient obtained from the
 * single provider passed to create.
 */
package com.tellemex.app.data.api;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class AudiobookshelfApi_Factory implements Factory<AudiobookshelfApi> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private AudiobookshelfApi_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public AudiobookshelfApi get() {
    // The client is requested at get time rather than at create time, so building the factory does
    // not force the HTTP client to be built.
    return newInstance(okHttpClientProvider.get());
  }

  public static AudiobookshelfApi_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new AudiobookshelfApi_Factory(okHttpClientProvider);
  }

  public static AudiobookshelfApi newInstance(OkHttpClient okHttpClient) {
    return new AudiobookshelfApi(okHttpClient);
  }
}
