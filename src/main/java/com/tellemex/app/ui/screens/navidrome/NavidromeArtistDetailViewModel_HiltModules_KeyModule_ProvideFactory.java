/*
 * Wraps KeyModule.provide() as a Dagger Factory<Boolean>, boxing the constant true on each get().
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

public final class NavidromeArtistDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromeArtistDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromeArtistDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy-holder idiom: the shared instance is built when create() first touches this class. JVM
   * class initialisation then guarantees a single instance across threads.
   */
  private static final class InstanceHolder {
    static final NavidromeArtistDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromeArtistDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
