/*
 * Exposes GenresBrowseViewModel_HiltModules.KeyModule.provide, which returns true, as a Dagger
 * Factory of Boolean; create returns one shared instance, and get boxes provide's result.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class GenresBrowseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GenresBrowseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GenresBrowseViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder defers building INSTANCE until create first touches it.
   */
  private static final class InstanceHolder {
    static final GenresBrowseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GenresBrowseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
