/*
 * Supplies the Boolean map value for the NavidromeCustomizeViewModel key by calling
 * KeyModule.provide() in NavidromeCustomizeViewModel_HiltModules.
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

public final class NavidromeCustomizeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromeCustomizeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every create() call returns the same instance, since the factory keeps no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromeCustomizeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building INSTANCE until create() first runs, and class initialization
   * makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final NavidromeCustomizeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromeCustomizeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
