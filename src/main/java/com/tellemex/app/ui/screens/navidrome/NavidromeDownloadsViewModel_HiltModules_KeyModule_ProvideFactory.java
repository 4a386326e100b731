/*
 * Supplies the Boolean map value for NavidromeDownloadsViewModel by calling KeyModule.provide(),
 * which returns true.
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

public final class NavidromeDownloadsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromeDownloadsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance; the factory holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromeDownloadsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder defers creating INSTANCE until first use, relying on thread-safe class initialization.
   */
  private static final class InstanceHolder {
    static final NavidromeDownloadsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromeDownloadsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
