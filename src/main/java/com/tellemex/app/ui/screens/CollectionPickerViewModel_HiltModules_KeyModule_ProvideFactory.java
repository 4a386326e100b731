/*
 * Exposes CollectionPickerViewModel_HiltModules.KeyModule.provide as a Dagger Factory of Boolean;
 * create returns one shared instance, and get delegates to that method.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class CollectionPickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CollectionPickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CollectionPickerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder defers building INSTANCE until create first touches it.
   */
  private static final class InstanceHolder {
    static final CollectionPickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CollectionPickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
