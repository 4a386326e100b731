package com.tellemex.app.ui.screens.auth;

import dagger.internal.Factory;

/**
 * Exposes the KeyModule's constant true as a Dagger factory: create() returns a single shared
 * instance, and both get() and provide() delegate to KeyModule.provide(), so each call returns
 * true.
 */
public final class LibraryPickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LibraryPickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LibraryPickerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created exactly once through JVM class initialization, when create() first loads
     * InstanceHolder.
     */
    static final LibraryPickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LibraryPickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
