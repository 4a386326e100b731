/*
 * Exposes KeyModule's constant true map value as a Dagger Factory, with both get and the static
 * provide delegating to KeyModule.provide.
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

public final class NavidromeSongsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromeSongsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromeSongsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single stateless factory is created on the first create call, and class initialization
   * rules make that creation thread-safe.
   */
  private static final class InstanceHolder {
    static final NavidromeSongsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromeSongsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
