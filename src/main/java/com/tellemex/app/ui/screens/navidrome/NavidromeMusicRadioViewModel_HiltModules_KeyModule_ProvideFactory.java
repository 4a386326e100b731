/*
 * Exposes the true marker from the radio KeyModule as a Dagger Factory of Boolean. create()
 * returns one instance held in a nested class that the JVM initialises on first use. get() boxes
 * the value from provide().
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

public final class NavidromeMusicRadioViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromeMusicRadioViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromeMusicRadioViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NavidromeMusicRadioViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromeMusicRadioViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
