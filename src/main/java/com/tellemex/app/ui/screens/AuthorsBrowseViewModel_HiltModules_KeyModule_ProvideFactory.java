/*
 * Exposes KeyModule.provide as a stateless Dagger Factory of Boolean. One shared instance is
 * returned by create. Both get and the static provide return true.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class AuthorsBrowseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AuthorsBrowseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AuthorsBrowseViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on the first create call, so INSTANCE is built lazily and only
   * once, even under concurrent first calls.
   */
  private static final class InstanceHolder {
    static final AuthorsBrowseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthorsBrowseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
