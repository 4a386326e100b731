/*
 * Supplies the KeyModule's true flag as a Factory of Boolean. create always hands back the single
 * instance built on first access to InstanceHolder, and get and provide forward to
 * KeyModule.provide.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class AppAppearanceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppAppearanceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppAppearanceViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AppAppearanceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppAppearanceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
