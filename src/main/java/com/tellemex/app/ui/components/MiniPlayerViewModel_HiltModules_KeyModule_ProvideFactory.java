/*
 * Supplies the KeyModule's true flag as a Factory of Boolean. create always returns the single
 * instance in InstanceHolder, which Java builds on first access, and get and provide delegate
 * straight to KeyModule.provide.
 */
package com.tellemex.app.ui.components;

import dagger.internal.Factory;

public final class MiniPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MiniPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MiniPlayerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MiniPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MiniPlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
