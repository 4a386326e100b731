/*
 * Supplies the KeyModule marker as a Factory of Boolean, with each get delegating to
 * KeyModule.provide, which returns true.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServerConnectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ServerConnectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance, created by the holder class on first use; the factory keeps no
    // state, so sharing it is harmless.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ServerConnectionViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ServerConnectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerConnectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
