/*
 * Exposes the true marker from KeyModule as a Dagger Factory of Boolean. create() returns one
 * shared instance held in a nested class, which the JVM sets up only on first access. get() boxes
 * the value that provide() returns.
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

public final class NavidromeHomeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromeHomeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromeHomeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NavidromeHomeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromeHomeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
