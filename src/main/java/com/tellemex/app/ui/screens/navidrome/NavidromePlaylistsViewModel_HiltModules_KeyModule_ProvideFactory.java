/*
 * Dagger factory for the KeyModule marker entry: get and the static provide both delegate to
 * KeyModule.provide, and create hands out one shared, stateless instance.
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NavidromePlaylistsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromePlaylistsViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromePlaylistsViewModel_HiltModules.KeyModule.provide();
  }

  // Holder idiom: INSTANCE is built once, when create first touches this class.
  private static final class InstanceHolder {
    static final NavidromePlaylistsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromePlaylistsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
