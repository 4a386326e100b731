/*
 * Supplies KeyModule's constant true as a boxed Boolean through one shared factory instance held
 * in InstanceHolder.
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

public final class NavidromeAlbumDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromeAlbumDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromeAlbumDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built the first time create() touches InstanceHolder, because the JVM initialises a nested
     * class only then. Class initialisation makes that single creation thread-safe.
     */
    static final NavidromeAlbumDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromeAlbumDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
