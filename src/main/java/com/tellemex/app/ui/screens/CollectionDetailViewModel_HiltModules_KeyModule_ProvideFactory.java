/*
 * Stateless Dagger Factory of Boolean that delegates to KeyModule.provide. One instance is shared
 * by every caller through create, and get always returns true.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class CollectionDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CollectionDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CollectionDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is initialized on the first create call, so INSTANCE is built once and shared.
   */
  private static final class InstanceHolder {
    static final CollectionDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CollectionDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
