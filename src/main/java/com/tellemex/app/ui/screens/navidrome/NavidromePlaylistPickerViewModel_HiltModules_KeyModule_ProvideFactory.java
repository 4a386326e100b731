/*
 * Dagger factory for the KeyModule marker entry: get and the static provide both forward to
 * KeyModule.provide, and create returns one shared instance because the factory holds no state.
 */
package com.tellemex.app.ui.screens.navidrome;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NavidromePlaylistPickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavidromePlaylistPickerViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavidromePlaylistPickerViewModel_HiltModules.KeyModule.provide();
  }

  // Holder idiom: the JVM initializes INSTANCE once, on the first access from create, with no
  // explicit locking.
  private static final class InstanceHolder {
    static final NavidromePlaylistPickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavidromePlaylistPickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
