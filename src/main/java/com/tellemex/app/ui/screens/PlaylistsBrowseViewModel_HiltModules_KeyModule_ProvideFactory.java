/*
 * Adapts KeyModule.provide to a Boolean Factory, where get boxes the constant true. create returns
 * a single instance that the nested InstanceHolder builds lazily the first time it is accessed.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class PlaylistsBrowseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlaylistsBrowseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaylistsBrowseViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PlaylistsBrowseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaylistsBrowseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
