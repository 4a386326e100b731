/*
 * Dagger Factory of Boolean with no state that delegates to KeyModule.provide. Callers share one
 * instance obtained through create, and get always yields true.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class BooksBrowseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BooksBrowseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BooksBrowseViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: INSTANCE is created when create first touches this class, and only once.
   */
  private static final class InstanceHolder {
    static final BooksBrowseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BooksBrowseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
