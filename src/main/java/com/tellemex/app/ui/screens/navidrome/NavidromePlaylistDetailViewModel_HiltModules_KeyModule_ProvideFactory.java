/*
 * Exposes the true marker from the playlist detail KeyModule as a Dagger Factory of Boolean.
 * create() returns one instance held in a nested class that the JVM initialises on first access.
 * get() boxes the value from provide().
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

public final class NavidromePlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromePlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromePlaylistDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NavidromePlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromePlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
