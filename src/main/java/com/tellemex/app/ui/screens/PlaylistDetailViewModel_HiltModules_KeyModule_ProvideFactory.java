/*
 * Exposes KeyModule.provide as a Factory of Boolean, and get boxes the true it returns. create
 * always returns the one shared instance in InstanceHolder. The JVM initialises that holder on
 * first access, so the instance is made lazily and only once.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaylistDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
