/*
 * Stateless Dagger Factory of Boolean that forwards to KeyModule.provide. Callers share one
 * instance obtained through create, and every get returns true.
 */
package com.tellemex.app.ui.screens;

import dagger.internal.Factory;

public final class BookmarksBrowseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BookmarksBrowseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BookmarksBrowseViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization runs once, on the first create call, so every caller receives the same
   * INSTANCE.
   */
  private static final class InstanceHolder {
    static final BookmarksBrowseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BookmarksBrowseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
