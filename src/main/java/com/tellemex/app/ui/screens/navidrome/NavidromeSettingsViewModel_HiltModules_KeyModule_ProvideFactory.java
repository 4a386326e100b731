/*
 * Dagger factory for the KeyModule marker entry: get and the static provide both delegate to
 * KeyModule.provide, and create returns one shared, stateless instance.
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NavidromeSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromeSettingsViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromeSettingsViewModel_HiltModules.KeyModule.provide();
  }

  // Holder idiom: INSTANCE is built once, when create first touches this class.
  private static final class InstanceHolder {
    static final NavidromeSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromeSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
