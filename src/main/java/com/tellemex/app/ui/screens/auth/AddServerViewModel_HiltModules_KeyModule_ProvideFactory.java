/*
 * Serves the KeyModule's constant true as a Dagger factory: create() returns one shared instance,
 * and get() and provide() both delegate to KeyModule.provide(), so every call yields true.
 */
package com.tellemex.app.ui.screens.auth;

import dagger.internal.Factory;

public final class AddServerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddServerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddServerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built once by JVM class initialization, the first time create() touches InstanceHolder.
     */
    static final AddServerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddServerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
