/*
 * Exposes the true marker from the login KeyModule as a Dagger Factory of Boolean. create()
 * returns a single instance held in a lazily initialised nested class. get() boxes the result of
 * provide().
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

public final class NavidromeLoginViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromeLoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromeLoginViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NavidromeLoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromeLoginViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
